/*
 * Sends a playback state as a one-byte payload with ReaderAction codes 3 and 2. The constructor
 * rejects null, so the other methods read the field directly.
 */
package app.device.command;

import action.ReaderAction;
import app.device.settings.PlaybackState;
import kotlin.jvm.internal.Intrinsics;

public final class SetPlayState extends ReaderAction {
    public final PlaybackState playState;

    public SetPlayState(PlaybackState playState) {
        super(3, 2);
        Intrinsics.checkNotNullParameter(playState, "playState");
        this.playState = playState;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // Only the low eight bits of getValue() are sent.
        return new byte[]{(byte) this.playState.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetPlayState)) {
            return false;
        }
        // Compared by reference, so equality requires the same state instance.
        return this.playState == ((SetPlayState) other).playState;
    }

    @Override
    public final int hashCode() {
        return this.playState.hashCode();
    }

    @Override
    public final String toString() {
        return "SetPlayStateImpl(playState=" + this.playState + ")";
    }
}
