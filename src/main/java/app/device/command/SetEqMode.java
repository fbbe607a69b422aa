/*
 * Selects a sound effect, sent with ReaderAction codes 4 and 3 as a single byte taken from the
 * effect's getValue(). Equality compares the effect by reference.
 */
package app.device.command;

import action.ReaderAction;
import app.device.settings.SoundEffect;

public final class SetEqMode extends ReaderAction {
    public final SoundEffect eqMode;

    public SetEqMode(SoundEffect eqMode) {
        super(4, 3);
        this.eqMode = eqMode;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // The constructor has no null check, so a null mode fails here with a
        // NullPointerException. Values above 255 keep only their low byte.
        return new byte[]{(byte) this.eqMode.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetEqMode)) {
            return false;
        }
        return this.eqMode == ((SetEqMode) other).eqMode;
    }

    @Override
    public final int hashCode() {
        return this.eqMode.hashCode();
    }

    @Override
    public final String toString() {
        return "SetEqModeImpl(eqMode=" + this.eqMode + ")";
    }
}
