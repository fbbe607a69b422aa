/*
 * Packs four values from the wrapped params into a four-byte payload sent with ReaderAction codes
 * 5 and 2. Equality, hashing and text use the params object.
 */
package app.device.command;

import action.ReaderAction;
import connection.model.LorviRioParams;
import kotlin.jvm.internal.Intrinsics;

public final class SetLorviRioState extends ReaderAction {
    public final LorviRioParams params;

    public SetLorviRioState(LorviRioParams params) {
        super(5, 2);
        this.params = params;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        LorviRioParams lorviRioParams = this.params;
        // The byte order is fixed as first, second, third, fourth, each as the low byte of
        // getValue(). Neither params nor its slots are checked for null before this point.
        return new byte[]{(byte) lorviRioParams.first.getValue(), (byte) lorviRioParams.second.getValue(), (byte) lorviRioParams.third.getValue(), (byte) lorviRioParams.fourth.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetLorviRioState)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.params, ((SetLorviRioState) other).params)) {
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
        return "SetLorviRioStateImpl(params=" + this.params + ")";
    }
}
