/*
 * Sends a SoundMode value as a one-byte payload with ReaderAction codes 6 and 7. The constructor
 * rejects null, so the payload, equality and hashing can use the field without checks.
 */
package app.device.command;

import action.ReaderAction;
import app.device.settings.SoundMode;
import kotlin.jvm.internal.Intrinsics;

public final class SetSpatialAudioMode extends ReaderAction {
    public final SoundMode spatialAudioMode;

    public SetSpatialAudioMode(SoundMode spatialAudioMode) {
        super(6, 7);
        Intrinsics.checkNotNullParameter(spatialAudioMode, "spatialAudioMode");
        this.spatialAudioMode = spatialAudioMode;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // Only the low eight bits of getValue() are sent.
        return new byte[]{(byte) this.spatialAudioMode.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetSpatialAudioMode)) {
            return false;
        }
        // Compared by reference, so equality requires the same mode instance.
        return this.spatialAudioMode == ((SetSpatialAudioMode) other).spatialAudioMode;
    }

    @Override
    public final int hashCode() {
        return this.spatialAudioMode.hashCode();
    }

    @Override
    public final String toString() {
        return "SetSpatialAudioModeImpl(spatialAudioMode=" + this.spatialAudioMode + ")";
    }
}
