/*
 * Sends one FeatureState value as a single-byte payload with ReaderAction codes 6 and 10. Equality
 * compares the state by reference, and hashing and text use it directly.
 */
package app.device.command;

import action.ReaderAction;
import app.device.settings.FeatureState;

public final class SetHighVolumeModeState extends ReaderAction {
    public final FeatureState highVolumeModeState;

    public SetHighVolumeModeState(FeatureState highVolumeModeState) {
        super(6, 10);
        this.highVolumeModeState = highVolumeModeState;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // The state's getValue() is cast to a byte, so only its low eight bits are sent. A null
        // state, which the constructor does not reject, fails here.
        return new byte[]{(byte) this.highVolumeModeState.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetHighVolumeModeState)) {
            return false;
        }
        return this.highVolumeModeState == ((SetHighVolumeModeState) other).highVolumeModeState;
    }

    @Override
    public final int hashCode() {
        return this.highVolumeModeState.hashCode();
    }

    @Override
    public final String toString() {
        return "SetHighVolumeModeStateImpl(highVolumeModeState=" + this.highVolumeModeState + ")";
    }
}
