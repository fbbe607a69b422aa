/*
 * Wraps an opcode and an untyped value as a one-argument Kotlin function that returns a copy of a
 * DeviceState with the value written into the slot the opcode selects. update casts the value to
 * the type that opcode expects and calls DeviceState.copy$default, whose mask keeps every slot
 * whose bit is set. Each mask is therefore 67108863 minus the bits being written. Opcodes 16 and
 * 19 instead hand the whole update to BleSession.buildParams, and several opcodes repeat another
 * opcode's update exactly.
 */
package app.ble.device;

import connection.model.BatteryState;
import connection.model.ConnectionState;
import connection.model.CustomEqParams;
import connection.model.LorviRioState;
import connection.model.FirmwareVersion;
import connection.model.KeyState;
import connection.model.PlayControlParams;
import app.device.settings.FeatureState;
import app.device.settings.Language;
import app.device.settings.OnOffState;
import app.device.settings.PlaybackState;
import app.device.settings.Side;
import app.device.settings.SoundEffect;
import app.device.settings.SoundMode;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ValueStateUpdateLambda extends Lambda implements Function1 {
    // Selects which state field the value is written to.
    public final int $opcode;
    /**
     * Payload cast per opcode. A value of the wrong type throws ClassCastException when the
     * function runs, not at construction.
     */
    public final Object value;

    /**
     * Takes the opcode first and the value second, the reverse order of the action-based lambda's
     * constructor.
     */
    public ValueStateUpdateLambda(int i, Object obj) {
        super(1);
        this.$opcode = i;
        this.value = obj;
    }

    /**
     * Opcodes 21, 22 and 23 give the same result as 0, 1 and 2. Opcode 19 matches 16 and opcode 20
     * matches 17. Any opcode below 0 or above 23 acts like 9 and writes an int to slot 20.
     */
    public final DeviceState update(DeviceState state) {
        switch (this.$opcode) {
            case 0:
                // Number.intValue accepts any boxed numeric type and narrows it, so a Long or
                // Double payload also works. Mask 55 = 63 - 8 replaces only that one params field.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, PlayControlParams.copy$default(state.playControlState, ((Number) this.value).intValue(), null, null, 55), null, null, null, 0, null, null, null, null, null, 67043327);
            case 1:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, PlayControlParams.copy$default(state.playControlState, 0, (PlaybackState) this.value, null, 47), null, null, null, 0, null, null, null, null, null, 67043327);
            case 2:
                // Mask 31 = 63 - 32 clears bit 5, the third value argument, and leaves the other
                // two params fields as they were.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, PlayControlParams.copy$default(state.playControlState, 0, null, (OnOffState) this.value, 31), null, null, null, 0, null, null, null, null, null, 67043327);
            case 3:
                // Slot 14 receives a SoundEffect; the action-based lambda writes its eqMode into
                // this same slot.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, (SoundEffect) this.value, null, null, null, null, null, 0, null, null, null, null, null, 67092479);
            case 4:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, (CustomEqParams) this.value, null, null, null, null, 0, null, null, null, null, null, 67076095);
            case 5:
                // Only the enabled flag of the LorviRioState is stored, in slot 19 (67108863 -
                // 524288 = 66584575).
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, ((LorviRioState) this.value).enabled, 0, null, null, null, null, null, 66584575);
            case 6:
                // Slot 23: 58720255 = 67108863 - 8388608.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, (FirmwareVersion) this.value, null, null, 58720255);
            case 7:
                // Slot 17 is replaced by a whole KeyState; no per-gesture merge is done here,
                // unlike the key-binding actions.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, (KeyState) this.value, null, null, 0, null, null, null, null, null, 66977791);
            case 8:
                // Slot 18, whole KeyState, with the same rule as the case above.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, (KeyState) this.value, null, 0, null, null, null, null, null, 66846719);
            case 9:
                // Slot 20 is the one int slot written: 66060287 = 67108863 - 1048576.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, ((Number) this.value).intValue(), null, null, null, null, null, 66060287);
            case 10:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, null, (SoundMode) this.value, null, 50331647);
            case 11:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, null, null, (FeatureState) this.value, 33554431);
            case 12:
                // Slot 21 is replaced by the given list as a whole, rather than having a single
                // record removed.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, (List) this.value, null, null, null, null, 65011711);
            case 13:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, (Language) this.value, null, null, null, 62914559);
            case 14:
                // Slot 0 is the first value argument; mask 67108862 clears only bit 0.
                return DeviceState.copy$default(state, (String) this.value, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, 67108862);
            case 15:
                GattClient gattClient = BleSession.client;
                ConnectionState connectionState2 = (ConnectionState) this.value;
                Side side = connectionState2.side;
                // The qualified name is needed because the payload is
                // connection.model.ConnectionState, while its per-earbud states use the settings
                // type of the same simple name.
                app.device.settings.ConnectionState connectionState3 = connectionState2.leftState;
                app.device.settings.ConnectionState connectionState4 = connectionState2.rightState;
                // Several fields are supplied together. Mask 67096449 = 67108863 - 12414, where
                // 12414 = 2^13 + 2^12 + 126. That clears bits 1-6 (side, mic boom, both connection
                // states, both colors) and bits 12-13 (both in-case flags).
                return DeviceState.copy$default(state, null, side, connectionState2.micBoomState, connectionState3, connectionState4, connectionState2.leftColor, connectionState2.rightColor, null, null, 0, 0, 0, connectionState2.leftInCase, connectionState2.rightInCase, null, null, null, null, null, null, 0, null, null, null, null, null, 67096449);
            case 16:
                GattClient gattClient2 = BleSession.client;
                // The result comes from BleSession.buildParams with the battery payload; no mask
                // is applied in this class.
                return BleSession.buildParams(state, (BatteryState) this.value);
            case 17:
                // Slot 1 alone: 67108861 = 67108863 - 2. Unlike opcode 15, this keeps the mic
                // boom, colors and in-case flags.
                return DeviceState.copy$default(state, null, (Side) this.value, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, 67108861);
            case 18:
                // Replaces the whole PlayControlParams in slot 16, whereas opcodes 0 to 2 change
                // one field inside it.
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, (PlayControlParams) this.value, null, null, null, 0, null, null, null, null, null, 67043327);
            case 19:
                GattClient gattClient3 = BleSession.client;
                return BleSession.buildParams(state, (BatteryState) this.value);
            case 20:
                return DeviceState.copy$default(state, null, (Side) this.value, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, 67108861);
            case 21:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, PlayControlParams.copy$default(state.playControlState, ((Number) this.value).intValue(), null, null, 55), null, null, null, 0, null, null, null, null, null, 67043327);
            case 22:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, PlayControlParams.copy$default(state.playControlState, 0, (PlaybackState) this.value, null, 47), null, null, null, 0, null, null, null, null, null, 67043327);
            case 23:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, PlayControlParams.copy$default(state.playControlState, 0, null, (OnOffState) this.value, 31), null, null, null, 0, null, null, null, null, null, 67043327);
            default:
                return DeviceState.copy$default(state, null, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, ((Number) this.value).intValue(), null, null, null, null, null, 66060287);
        }
    }

    /**
     * Every branch casts to DeviceState and calls update, so the opcode takes effect only there.
     * Any other argument type throws ClassCastException.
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
            case 10:
                return update((DeviceState) obj);
            case 11:
                return update((DeviceState) obj);
            case 12:
                return update((DeviceState) obj);
            case 13:
                return update((DeviceState) obj);
            case 14:
                return update((DeviceState) obj);
            case 15:
                return update((DeviceState) obj);
            case 16:
                return update((DeviceState) obj);
            case 17:
                return update((DeviceState) obj);
            case 18:
                return update((DeviceState) obj);
            case 19:
                return update((DeviceState) obj);
            case 20:
                return update((DeviceState) obj);
            case 21:
                return update((DeviceState) obj);
            case 22:
                return update((DeviceState) obj);
            case 23:
                return update((DeviceState) obj);
            default:
                return update((DeviceState) obj);
        }
    }
}
