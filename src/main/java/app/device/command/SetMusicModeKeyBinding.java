/*
 * Encodes a key binding in the same three-byte layout as SetCallModeKeyBinding, but with
 * ReaderAction codes 6 and 1. The payload holds the tap gesture, then the channel mode, then the
 * key action, each as a byte. The constructor rejects null for all three and takes them in payload
 * order. Equality compares each value by reference.
 */
package app.device.command;

import action.ReaderAction;
import app.device.settings.ChannelMode;
import app.device.settings.KeyAction;
import app.device.settings.TapGesture;
import kotlin.jvm.internal.Intrinsics;

public final class SetMusicModeKeyBinding extends ReaderAction {
    public final ChannelMode keyBind;
    public final KeyAction keyAction;
    public final TapGesture keyValue;

    public SetMusicModeKeyBinding(TapGesture keyValue, ChannelMode keyBind, KeyAction keyAction) {
        super(6, 1);
        Intrinsics.checkNotNullParameter(keyValue, "keyValue");
        Intrinsics.checkNotNullParameter(keyBind, "keyBind");
        Intrinsics.checkNotNullParameter(keyAction, "keyAction");
        this.keyValue = keyValue;
        this.keyBind = keyBind;
        this.keyAction = keyAction;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // Each value is cast to a byte, so only low eight bits are sent. The receiver reads by
        // position, so this order must match the constructor's.
        return new byte[]{(byte) this.keyValue.getValue(), (byte) this.keyBind.getValue(), (byte) this.keyAction.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetMusicModeKeyBinding)) {
            return false;
        }
        SetMusicModeKeyBinding setMusicModeKeyBinding = (SetMusicModeKeyBinding) other;
        if (this.keyValue != setMusicModeKeyBinding.keyValue) {
            return false;
        }
        if (this.keyBind != setMusicModeKeyBinding.keyBind) {
            return false;
        }
        return this.keyAction == setMusicModeKeyBinding.keyAction;
    }

    @Override
    public final int hashCode() {
        // Folds the hashes in payload order: (keyValue * 31 + keyBind) * 31 + keyAction, the same
        // formula as the call-mode binding.
        return this.keyAction.hashCode() + ((this.keyBind.hashCode() + (this.keyValue.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SetMusicModeKeyBindingImpl(keyValue=" + this.keyValue + ", keyBind=" + this.keyBind + ", keyAction=" + this.keyAction + ")";
    }
}
