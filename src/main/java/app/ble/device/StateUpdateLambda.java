/*
 * Turns a reader action into a one-argument Kotlin function that maps a DeviceState to an updated
 * copy. The constructor fixes an opcode and the action. invoke casts its argument and calls
 * update. update switches on the opcode, casts the action to the matching command type and calls
 * DeviceState.copy$default. That call keeps the old value of every slot whose bit is set in the
 * final mask, so each mask here is 67108863 (26 low bits set) minus the bit of the single slot
 * being written.
 */
package app.ble.device;

import action.ReaderAction;
import app.device.command.DeleteConnectionRecord;
import app.device.command.SetCallModeKeyBinding;
import app.device.command.SetCustomEqParams;
import app.device.command.SetLorviRioState;
import app.device.command.SetEqMode;
import app.device.command.SetHighVolumeModeState;
import app.device.command.SetMusicModeKeyBinding;
import app.device.command.SetPlayState;
import app.device.command.SetSpatialAudioMode;
import app.device.command.SetVoiceLang;
import app.device.command.SetVolumeValue;
import app.device.settings.ChannelMode;
import app.device.settings.KeyAction;
import app.device.settings.TapGesture;
import connection.model.ConnectionRecord;
import connection.model.KeyState;
import connection.model.PlayControlParams;
import connection.model.SubRecord;
import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StateUpdateLambda extends Lambda implements Function1 {
    // Selects which state update this instance applies.
    public final int $opcode;
    /**
     * Command whose payload is copied into the state; it is read only inside update, after the
     * cast chosen by the opcode.
     */
    public final ReaderAction source;

    /**
     * super(1) gives the Kotlin Lambda base an arity of one. The opcode must match the runtime
     * type of readerAction. Opcodes 0 to 9 each expect one command type, and any other value
     * expects DeleteConnectionRecord; otherwise update throws ClassCastException.
     */
    public StateUpdateLambda(ReaderAction readerAction, int i) {
        super(1);
        this.$opcode = i;
        this.source = readerAction;
    }

    /**
     * Mask arithmetic, for example: case 0 passes 67043327 = 67108863 - 65536, and 65536 = 2^16,
     * so only slot 16, the play-control params, is taken from the arguments.
     */
    public final DeviceState update(DeviceState state) {
        switch (this.$opcode) {
            case 0:
                // PlayControlParams mask 47 = 63 - 16 clears only its bit 4, so the play state
                // changes while the volume and other fields are kept and the 0 beside it is
                // ignored.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, PlayControlParams.copy$default(state.playControlState, 0, ((SetPlayState) this.source).playState, null, 47), null, null, null, 0, null, null, null, null, null, 67043327);
            case 1:
                // Mask 55 = 63 - 8 clears only bit 3, so just the volume is replaced.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, PlayControlParams.copy$default(state.playControlState, ((SetVolumeValue) this.source).volume, null, null, 55), null, null, null, 0, null, null, null, null, null, 67043327);
            case 2:
                // Slot 14 only: 67092479 = 67108863 - 16384.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, ((SetEqMode) this.source).eqMode, null, null, null, null, null, 0, null, null, null, null, null, 67092479);
            case 3:
                // Slot 15 (67108863 - 32768) takes the custom EQ params whole.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, ((SetCustomEqParams) this.source).params, null, null, null, null, 0, null, null, null, null, null, 67076095);
            case 4:
                // Slot 19 (67108863 - 524288) receives the command's params.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, ((SetLorviRioState) this.source).params, 0, null, null, null, null, null, 66584575);
            case 5:
                // Rebuilds the music-mode KeyState gesture by gesture. A slot takes the new
                // keyAction only when keyValue names that gesture and keyBind covers that earbud:
                // LeftOnly or LeftAndRight for left, RightOnly or LeftAndRight for right. Every
                // other slot keeps its old action. For example, DoubleTap with LeftAndRight
                // changes left.doubleTap and right.doubleTap only.
                GattClient gattClient = BleSession.client;
                KeyState keyState = state.musicModeKeyState;
                SetMusicModeKeyBinding setMusicModeKeyBinding = (SetMusicModeKeyBinding) this.source;
                SubRecord subRecord = keyState.left;
                TapGesture tapGesture = setMusicModeKeyBinding.keyValue;
                TapGesture tapGesture2 = TapGesture.SingleTap;
                KeyAction keyAction = setMusicModeKeyBinding.keyAction;
                ChannelMode channelMode = setMusicModeKeyBinding.keyBind;
                KeyAction keyAction2 = (tapGesture == tapGesture2 && (channelMode == ChannelMode.LeftOnly || channelMode == ChannelMode.LeftAndRight)) ? keyAction : subRecord.singleTap;
                KeyAction keyAction3 = (tapGesture == TapGesture.DoubleTap && (channelMode == ChannelMode.LeftOnly || channelMode == ChannelMode.LeftAndRight)) ? keyAction : subRecord.doubleTap;
                KeyAction keyAction4 = (tapGesture == TapGesture.TripleTap && (channelMode == ChannelMode.LeftOnly || channelMode == ChannelMode.LeftAndRight)) ? keyAction : subRecord.tripleTap;
                KeyAction keyAction5 = (tapGesture == TapGesture.LongPress && (channelMode == ChannelMode.LeftOnly || channelMode == ChannelMode.LeftAndRight)) ? keyAction : subRecord.longPress;
                SubRecord left = new SubRecord(keyAction2, keyAction3, keyAction4, keyAction5);
                SubRecord subRecord2 = keyState.right;
                TapGesture tapGesture3 = setMusicModeKeyBinding.keyValue;
                KeyAction keyAction6 = (tapGesture3 == tapGesture2 && (channelMode == ChannelMode.RightOnly || channelMode == ChannelMode.LeftAndRight)) ? keyAction : subRecord2.singleTap;
                KeyAction keyAction7 = (tapGesture3 == TapGesture.DoubleTap && (channelMode == ChannelMode.RightOnly || channelMode == ChannelMode.LeftAndRight)) ? keyAction : subRecord2.doubleTap;
                KeyAction keyAction8 = (tapGesture3 == TapGesture.TripleTap && (channelMode == ChannelMode.RightOnly || channelMode == ChannelMode.LeftAndRight)) ? keyAction : subRecord2.tripleTap;
                // keyAction doubles as the right long-press result. This reassignment has to stay
                // after the left SubRecord and keyAction6 to keyAction8 are built; moved earlier,
                // it would hand the old right long-press action to every slot meant to get the new
                // one.
                if (tapGesture3 != TapGesture.LongPress || (channelMode != ChannelMode.RightOnly && channelMode != ChannelMode.LeftAndRight)) {
                    keyAction = subRecord2.longPress;
                }
                // Slot 17 (66977791 = 67108863 - 131072) takes the rebuilt music-mode KeyState.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, new KeyState(left, new SubRecord(keyAction6, keyAction7, keyAction8, keyAction)), null, null, 0, null, null, null, null, null, 66977791);
            case 6:
                // Same per-gesture, per-earbud rule applied to callModeKeyState. A keyBind other
                // than LeftOnly, RightOnly or LeftAndRight matches neither side, so all eight old
                // actions are kept.
                GattClient gattClient2 = BleSession.client;
                SetCallModeKeyBinding setCallModeKeyBinding = (SetCallModeKeyBinding) this.source;
                KeyState keyState2 = state.callModeKeyState;
                TapGesture tapGesture4 = setCallModeKeyBinding.keyValue;
                TapGesture tapGesture5 = TapGesture.SingleTap;
                KeyAction keyAction9 = setCallModeKeyBinding.keyAction;
                ChannelMode channelMode2 = setCallModeKeyBinding.keyBind;
                KeyAction keyAction10 = (tapGesture4 == tapGesture5 && (channelMode2 == ChannelMode.LeftOnly || channelMode2 == ChannelMode.LeftAndRight)) ? keyAction9 : keyState2.left.singleTap;
                KeyAction keyAction11 = (tapGesture4 == TapGesture.DoubleTap && (channelMode2 == ChannelMode.LeftOnly || channelMode2 == ChannelMode.LeftAndRight)) ? keyAction9 : keyState2.left.doubleTap;
                KeyAction keyAction12 = (tapGesture4 == TapGesture.TripleTap && (channelMode2 == ChannelMode.LeftOnly || channelMode2 == ChannelMode.LeftAndRight)) ? keyAction9 : keyState2.left.tripleTap;
                KeyAction keyAction13 = (tapGesture4 == TapGesture.LongPress && (channelMode2 == ChannelMode.LeftOnly || channelMode2 == ChannelMode.LeftAndRight)) ? keyAction9 : keyState2.left.longPress;
                SubRecord left3 = new SubRecord(keyAction10, keyAction11, keyAction12, keyAction13);
                SubRecord subRecord3 = keyState2.right;
                TapGesture tapGesture6 = setCallModeKeyBinding.keyValue;
                KeyAction keyAction14 = (tapGesture6 == TapGesture.SingleTap && (channelMode2 == ChannelMode.RightOnly || channelMode2 == ChannelMode.LeftAndRight)) ? keyAction9 : subRecord3.singleTap;
                KeyAction keyAction15 = (tapGesture6 == TapGesture.DoubleTap && (channelMode2 == ChannelMode.RightOnly || channelMode2 == ChannelMode.LeftAndRight)) ? keyAction9 : subRecord3.doubleTap;
                KeyAction keyAction16 = (tapGesture6 == TapGesture.TripleTap && (channelMode2 == ChannelMode.RightOnly || channelMode2 == ChannelMode.LeftAndRight)) ? keyAction9 : subRecord3.tripleTap;
                // keyAction9 is reused as the right long-press value, so this step must follow
                // every earlier read of it.
                if (tapGesture6 != TapGesture.LongPress || (channelMode2 != ChannelMode.RightOnly && channelMode2 != ChannelMode.LeftAndRight)) {
                    keyAction9 = subRecord3.longPress;
                }
                // Slot 18 (67108863 - 262144) takes the call-mode KeyState; the music-mode slot 17
                // is left alone.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, new KeyState(left3, new SubRecord(keyAction14, keyAction15, keyAction16, keyAction9)), null, 0, null, null, null, null, null, 66846719);
            case 7:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, null, ((SetSpatialAudioMode) this.source).spatialAudioMode, null, 50331647);
            case 8:
                // Slot 25: 33554431 is 67108863 - 2^25.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, null, null, ((SetHighVolumeModeState) this.source).highVolumeModeState, 33554431);
            case 9:
                // Slot 22 (67108863 - 4194304) takes the voice language.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, ((SetVoiceLang) this.source).voiceLang, null, null, null, 62914559);
            default:
                // Drops only the first record equal to the deleted one.
                ConnectionRecord record = ((DeleteConnectionRecord) this.source).record;
                Iterable connectionRecords = state.connectionRecords;
                // collectionSizeOrDefault uses the source size when it is a Collection and 10
                // otherwise.
                ArrayList remaining = new ArrayList(CollectionsKt.collectionSizeOrDefault(connectionRecords, 10));
                boolean found = false;
                for (Object element : connectionRecords) {
                    boolean keep = true;
                    // Intrinsics.areEqual is a null-aware equals. Once found is true, later equal
                    // records are kept, so [A, B, A] minus A gives [B, A]. With no match, every
                    // element is copied in order.
                    if (!found && Intrinsics.areEqual(element, record)) {
                        found = true;
                        keep = false;
                    }
                    if (keep) {
                        remaining.add(element);
                    }
                }
                // Slot 21 (67108863 - 2097152) takes the new list.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, remaining, null, null, null, null, 65011711);
        }
    }

    /**
     * Function1 entry point. Every branch does the same cast and call, so the opcode only matters
     * inside update. An argument that is not a DeviceState throws ClassCastException here.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.$opcode) {
            case 0:
                return update((DeviceState) obj);
            case 1:
                return update((DeviceState) obj);
            case 2:
                return update((DeviceState) obj);
            case 3:
                return update((DeviceState) obj);
            case 4:
                return update((DeviceState) obj);
            case 5:
                return update((DeviceState) obj);
            case 6:
                return update((DeviceState) obj);
            case 7:
                return update((DeviceState) obj);
            case 8:
                return update((DeviceState) obj);
            case 9:
                return update((DeviceState) obj);
            default:
                return update((DeviceState) obj);
        }
    }
}
