/*
 * Sends a skip direction as a one-byte payload with ReaderAction codes 3 and 3. The constructor
 * rejects null, so getPayload, equals and hashCode can use the value without further checks.
 */
package app.device.command;

import action.ReaderAction;
import app.device.settings.SkipDirection;
import kotlin.jvm.internal.Intrinsics;

public final class SetPlayControl extends ReaderAction {
    public final SkipDirection playControl;

    public SetPlayControl(SkipDirection playControl) {
        super(3, 3);
        Intrinsics.checkNotNullParameter(playControl, "playControl");
        this.playControl = playControl;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // Only the low eight bits of getValue() are sent.
        return new byte[]{(byte) this.playControl.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetPlayControl)) {
            return false;
        }
        // Compared by reference, so two commands are equal only when they hold the same direction
        // instance.
        return this.playControl == ((SetPlayControl) other).playControl;
    }

    @Override
    public final int hashCode() {
        return this.playControl.hashCode();
    }

    @Override
    public final String toString() {
        return "SetPlayControlImpl(playControl=" + this.playControl + ")";
    }
}
