/*
 * Serialises a custom equaliser preset into a little-endian payload sent with ReaderAction codes 4
 * and 4. The layout is a preset id byte and a band count byte, then five bytes per band (a
 * four-byte frequency and a one-byte gain), then a name length byte and the name encoded in
 * GB18030. Equality, hashing and text use the wrapped params.
 */
package app.device.command;

import action.ReaderAction;
import connection.model.CustomEqParams;
import connection.model.EqBand;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class SetCustomEqParams extends ReaderAction {
    public final CustomEqParams params;

    public SetCustomEqParams(CustomEqParams params) {
        super(4, 4);
        this.params = params;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        CustomEqParams customEqParams = this.params;
        Charset charsetForName = Charset.forName("GB18030");
        Intrinsics.checkNotNullExpressionValue(charsetForName, "forName(charsetName)");
        byte[] bytes = customEqParams.name.getBytes(charsetForName);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        // Sizes the buffer exactly, so array() returns no spare bytes. For example, 3 bands and a
        // 4-byte name give 2 + 3 * 5 + 1 + 4 = 22.
        int size = (customEqParams.bands.size() * 5) + 2 + bytes.length + 1;
        ByteBuffer byteBufferOrder = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        byteBufferOrder.put((byte) customEqParams.presetId);
        // The band count is written as one byte, so it reads back correctly only for up to 255
        // bands.
        byteBufferOrder.put((byte) customEqParams.bands.size());
        Iterator<EqBand> it = customEqParams.bands.iterator();
        while (it.hasNext()) {
            EqBand band = it.next();
            // LITTLE_ENDIAN puts the low byte first, so a frequency of 1000 goes out as E8 03 00
            // 00.
            byteBufferOrder.putInt(band.frequency);
            // gain is sent shifted down by 128
            byteBufferOrder.put((byte) (band.gain - 128));
        }
        // The name length byte comes before the name bytes, so the receiver knows where the name
        // ends.
        byteBufferOrder.put((byte) bytes.length);
        byteBufferOrder.put(bytes);
        byte[] bArrArray = byteBufferOrder.array();
        Intrinsics.checkNotNullExpressionValue(bArrArray, "array(...)");
        return bArrArray;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetCustomEqParams)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.params, ((SetCustomEqParams) other).params)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.params.hashCode();
    }

    @Override
    public final String toString() {
        return "SetCustomEqParamsImpl(params=" + this.params + ")";
    }
}
