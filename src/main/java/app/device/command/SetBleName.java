/*
 * Sets the device name, sent with ReaderAction codes 1 and 1 as the name's UTF-8 bytes. Equality,
 * hashing and text use the name string.
 */
package app.device.command;

import action.ReaderAction;
import java.nio.charset.Charset;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class SetBleName extends ReaderAction {
    public final String bleName;

    public SetBleName(String bleName) {
        super(1, 1);
        this.bleName = bleName;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // No length prefix or terminator is added, so the payload length is the encoded byte
        // count. That count can exceed the character count: "é" alone yields two bytes.
        Charset charset = Charsets.UTF_8;
        byte[] bytes = this.bleName.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetBleName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bleName, ((SetBleName) other).bleName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The constructor does not check for null, so a null name fails here and in getPayload
        // with a NullPointerException.
        return this.bleName.hashCode();
    }

    @Override
    public final String toString() {
        return "SetBleNameImpl(bleName=" + this.bleName + ")";
    }
}
