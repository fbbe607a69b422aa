/*
 * Encodes one key binding as a three-byte payload, sent with ReaderAction codes 6 and 2: the tap
 * gesture, then the channel mode, then the key action, each as a byte. The constructor takes the
 * arguments in that same order, although the fields are declared in a different one, and it
 * rejects null for all three. Equality compares the three values by reference.
 */
package app.device.command;

import action.ReaderAction;
import app.device.settings.ChannelMode;
import app.device.settings.KeyAction;
import app.device.settings.TapGesture;
import kotlin.jvm.internal.Intrinsics;

public final class SetCallModeKeyBinding extends ReaderAction {
    public final ChannelMode keyBind;
    public final KeyAction keyAction;
    public final TapGesture keyValue;

    public SetCallModeKeyBinding(TapGesture keyValue, ChannelMode keyBind, KeyAction keyAction) {
        super(6, 2);
        Intrinsics.checkNotNullParameter(keyValue, "keyValue");
        Intrinsics.checkNotNullParameter(keyBind, "keyBind");
        Intrinsics.checkNotNullParameter(keyAction, "keyAction");
        this.keyValue = keyValue;
        this.keyBind = keyBind;
        this.keyAction = keyAction;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // Each getValue() is cast to a byte, so only its low eight bits reach the device. Keep
        // this order, because the receiver reads position, not tags.
        return new byte[]{(byte) this.keyValue.getValue(), (byte) this.keyBind.getValue(), (byte) this.keyAction.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetCallModeKeyBinding)) {
            return false;
        }
        SetCallModeKeyBinding setCallModeKeyBinding = (SetCallModeKeyBinding) other;
        if (this.keyValue != setCallModeKeyBinding.keyValue) {
            return false;
        }
        if (this.keyBind != setCallModeKeyBinding.keyBind) {
            return false;
        }
        return this.keyAction == setCallModeKeyBinding.keyAction;
    }

    @Override
    public final int hashCode() {
        int iHashCode = this.keyValue.hashCode() * 31;
        // Folds the three hashes in payload order: (keyValue * 31 + keyBind) * 31 + keyAction.
        return this.keyAction.hashCode() + ((this.keyBind.hashCode() + iHashCode) * 31);
    }

    @Override
    public final String toString() {
        return "SetCallModeKeyBindingImpl(keyValue=" + this.keyValue + ", keyBind=" + this.keyBind + ", keyAction=" + this.keyAction + ")";
    }
}
