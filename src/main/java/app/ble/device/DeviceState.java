/*
 * Holds one immutable snapshot of a device's reported status in 26 final fields, covering name,
 * host side, per-side connection, charge, battery, colour and in-case state, sound and EQ
 * settings, key states, use time, connection records, language, firmware and two mode states.
 * DeviceStateStore seeds its live data with the no-argument constructor and casts the stored value
 * back to this class in requireValue. copy$default builds a changed snapshot, taking each field
 * from its argument or from an existing instance, with one mask bit per field. equals, hashCode
 * and toString each walk all 26 fields in constructor order, so snapshots with equal values
 * compare equal and hash alike.
 */
package app.ble.device;

import app.device.settings.BooleanFlag;
import app.device.settings.ChargingState;
import app.device.settings.ColorOption;
import app.device.settings.ConnectionState;
import app.device.settings.EarbudInsertion;
import app.device.settings.FeatureState;
import app.device.settings.Language;
import app.device.settings.OnOffState;
import app.device.settings.PlaybackState;
import app.device.settings.Side;
import app.device.settings.SoundEffect;
import app.device.settings.SoundMode;
import app.device.settings.ToggleState;
import kotlin.collections.CollectionsKt;
import connection.model.CustomEqParams;
import connection.model.LorviRioParams;
import connection.model.FirmwareVersion;
import connection.model.KeyState;
import connection.model.PlayControlParams;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * The class is final and every field is public final, so a snapshot's fields never change after
 * construction and an update means building a new instance. Fields that hold objects, such as
 * connectionRecords, point at whatever the caller passed, so the snapshot is only as fixed as
 * those objects.
 */
public final class DeviceState {
    public final LorviRioParams lorviRioParams;
    public final SoundEffect eqMode;
    public final CustomEqParams customEqParams;
    /**
     * A raw List with no element type; equals compares it through the list's own equals, so two
     * snapshots match when their lists hold equal elements in the same order.
     */
    public final List connectionRecords;
    public final PlayControlParams playControlState;
    /**
     * The three battery values are plain ints that the constructor stores without any range check,
     * so any int, negative included, is kept as given.
     */
    public final int chargingCaseBatteryValue;
    public final int leftBatteryValue;
    public final int rightBatteryValue;
    public final KeyState musicModeKeyState;
    public final KeyState callModeKeyState;
    public final FirmwareVersion firmwareVersion;
    public final Side hostRole;
    public final ConnectionState leftConnectState;
    public final ConnectionState rightConnectState;
    public final BooleanFlag leftInChargingCaseState;
    public final BooleanFlag rightInChargingCaseState;
    public final EarbudInsertion micBoomState;
    public final ChargingState leftChargeState;
    public final ChargingState rightChargeState;
    public final ColorOption leftColor;
    public final ColorOption rightColor;
    public final Language voiceLang;
    /**
     * Also an unchecked int; equals compares it exactly and hashCode uses Integer.hashCode, which
     * is the value itself.
     */
    public final int deviceUseTimeInMinute;
    public final String deviceName;
    public final SoundMode spatialAudioMode;
    public final FeatureState highVolumeModeState;

    /**
     * Starting value for DeviceStateStore's live data: empty name, both sides disconnected and not
     * charging, all three battery values 0, use time 0, no connection records, and Invalid for
     * both spatial audio and high-volume mode. Every call builds its own CustomEqParams,
     * PlayControlParams, KeyState and LorviRioParams objects.
     */
    public DeviceState() {
        // Beyond the values the Javadoc names, these defaults set host role Right, mic boom
        // NotInserted, both colours Black, EQ mode Classic, all four LorviRioParams toggles
        // Disabled, voice language English and all three firmware version strings to "0.0.0". The
        // CustomEqParams and PlayControlParams constructors receive their numbers exactly as
        // written here.
        this("", Side.Right, EarbudInsertion.NotInserted, ConnectionState.Disconnected, ConnectionState.Disconnected, ColorOption.Black, ColorOption.Black, ChargingState.NotCharging, ChargingState.NotCharging, 0, 0, 0, BooleanFlag.False, BooleanFlag.False, SoundEffect.Classic, new CustomEqParams(1, "", CollectionsKt.emptyList()), new PlayControlParams(100, 0, 1, 0, PlaybackState.Paused, OnOffState.Enabled), new KeyState(), new KeyState(), new LorviRioParams(ToggleState.Disabled, ToggleState.Disabled, ToggleState.Disabled, ToggleState.Disabled), 0, CollectionsKt.emptyList(), Language.English, new FirmwareVersion("0.0.0", "0.0.0", "0.0.0"), SoundMode.Invalid, FeatureState.Invalid);
    }

    /**
     * Every reference parameter goes through Intrinsics.checkNotNullParameter before any field is
     * set, so a null argument throws an exception naming that parameter and no object is created;
     * the four int parameters have no check.
     */
    public DeviceState(String deviceName, Side hostRole, EarbudInsertion micBoomState, ConnectionState leftConnectState, ConnectionState rightConnectState, ColorOption leftColor, ColorOption rightColor, ChargingState leftChargeState, ChargingState rightChargeState, int leftBatteryValue, int rightBatteryValue, int chargingCaseBatteryValue, BooleanFlag leftInChargingCaseState, BooleanFlag rightInChargingCaseState, SoundEffect eqMode, CustomEqParams customEqParams, PlayControlParams playControlState, KeyState musicModeKeyState, KeyState callModeKeyState, LorviRioParams lorviRioParams, int deviceUseTimeInMinute, List connectionRecords, Language voiceLang, FirmwareVersion firmwareVersion, SoundMode spatialAudioMode, FeatureState highVolumeModeState) {
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");
        Intrinsics.checkNotNullParameter(hostRole, "hostRole");
        Intrinsics.checkNotNullParameter(micBoomState, "micBoomState");
        Intrinsics.checkNotNullParameter(leftConnectState, "leftConnectState");
        Intrinsics.checkNotNullParameter(rightConnectState, "rightConnectState");
        Intrinsics.checkNotNullParameter(leftColor, "leftColor");
        Intrinsics.checkNotNullParameter(rightColor, "rightColor");
        Intrinsics.checkNotNullParameter(leftChargeState, "leftChargeState");
        Intrinsics.checkNotNullParameter(rightChargeState, "rightChargeState");
        Intrinsics.checkNotNullParameter(leftInChargingCaseState, "leftInChargingCaseState");
        Intrinsics.checkNotNullParameter(rightInChargingCaseState, "rightInChargingCaseState");
        Intrinsics.checkNotNullParameter(eqMode, "eqMode");
        Intrinsics.checkNotNullParameter(customEqParams, "customEqParams");
        Intrinsics.checkNotNullParameter(playControlState, "playControlState");
        Intrinsics.checkNotNullParameter(musicModeKeyState, "musicModeKeyState");
        Intrinsics.checkNotNullParameter(callModeKeyState, "callModeKeyState");
        Intrinsics.checkNotNullParameter(lorviRioParams, "lorviRioParams");
        Intrinsics.checkNotNullParameter(connectionRecords, "connectionRecords");
        Intrinsics.checkNotNullParameter(voiceLang, "voiceLang");
        Intrinsics.checkNotNullParameter(firmwareVersion, "firmwareVersion");
        Intrinsics.checkNotNullParameter(spatialAudioMode, "spatialAudioMode");
        Intrinsics.checkNotNullParameter(highVolumeModeState, "highVolumeModeState");
        // References are stored as given and nothing is cloned, so connectionRecords and the
        // parameter objects are shared with the caller.
        this.deviceName = deviceName;
        this.hostRole = hostRole;
        this.micBoomState = micBoomState;
        this.leftConnectState = leftConnectState;
        this.rightConnectState = rightConnectState;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.leftChargeState = leftChargeState;
        this.rightChargeState = rightChargeState;
        this.leftBatteryValue = leftBatteryValue;
        this.rightBatteryValue = rightBatteryValue;
        this.chargingCaseBatteryValue = chargingCaseBatteryValue;
        this.leftInChargingCaseState = leftInChargingCaseState;
        this.rightInChargingCaseState = rightInChargingCaseState;
        this.eqMode = eqMode;
        this.customEqParams = customEqParams;
        this.playControlState = playControlState;
        this.musicModeKeyState = musicModeKeyState;
        this.callModeKeyState = callModeKeyState;
        this.lorviRioParams = lorviRioParams;
        this.deviceUseTimeInMinute = deviceUseTimeInMinute;
        this.connectionRecords = connectionRecords;
        this.voiceLang = voiceLang;
        this.firmwareVersion = firmwareVersion;
        this.spatialAudioMode = spatialAudioMode;
        this.highVolumeModeState = highVolumeModeState;
    }

    // Each set bit in mask keeps the current value of the matching field instead of the given one.
    public static DeviceState copy$default(DeviceState deviceState, String str, Side side, EarbudInsertion earbudInsertion, ConnectionState connectionState, ConnectionState connectionState2, ColorOption colorOption, ColorOption colorOption2, ChargingState chargingState, ChargingState chargingState2, int leftBattery, int rightBattery, int caseBattery, BooleanFlag booleanFlag, BooleanFlag booleanFlag2, SoundEffect soundEffect, CustomEqParams customEqParams, PlayControlParams playControlParams, KeyState keyState, KeyState keyState2, LorviRioParams lorviRioParams, int useTimeInMinute, List list, Language language, FirmwareVersion firmwareVersion, SoundMode soundMode, FeatureState featureState, int mask) {
        // The locals mirror the fields one for one; a mask test below fills each one before the
        // single constructor call at the end.
        String deviceName;
        Side hostRole;
        EarbudInsertion micBoomState;
        ConnectionState leftConnectState;
        ConnectionState rightConnectState;
        ColorOption leftColor;
        ColorOption rightColor;
        ChargingState leftChargeState;
        ChargingState rightChargeState;
        int leftBatteryValue;
        int rightBatteryValue;
        int chargingCaseBatteryValue;
        BooleanFlag leftInChargingCaseState;
        BooleanFlag rightInChargingCaseState;
        SoundEffect eqMode;
        CustomEqParams customEqParams2;
        PlayControlParams playControlState;
        KeyState musicModeKeyState;
        KeyState callModeKeyState;
        LorviRioParams lorviRioParams2;
        List connectionRecords;
        Language voiceLang;
        FirmwareVersion firmwareVersion2;
        SoundMode spatialAudioMode;
        FeatureState highVolumeModeState;
        // Bit n of mask matches the nth constructor parameter, from bit 0 for deviceName to bit 25
        // (33554432) for highVolumeModeState. Example: to change only deviceName, pass mask
        // 67108862. That is all 26 bits set (67108863) minus bit 0, so every other field is kept
        // from deviceState and only str is used. An argument whose bit is set is ignored, so it
        // may be null or any placeholder.
        if ((mask & 1) != 0) {
            deviceName = deviceState.deviceName;
        } else {
            deviceName = str;
        }
        if ((mask & 2) != 0) {
            hostRole = deviceState.hostRole;
        } else {
            hostRole = side;
        }
        if ((mask & 4) != 0) {
            micBoomState = deviceState.micBoomState;
        } else {
            micBoomState = earbudInsertion;
        }
        if ((mask & 8) != 0) {
            leftConnectState = deviceState.leftConnectState;
        } else {
            leftConnectState = connectionState;
        }
        if ((mask & 16) != 0) {
            rightConnectState = deviceState.rightConnectState;
        } else {
            rightConnectState = connectionState2;
        }
        if ((mask & 32) != 0) {
            leftColor = deviceState.leftColor;
        } else {
            leftColor = colorOption;
        }
        if ((mask & 64) != 0) {
            rightColor = deviceState.rightColor;
        } else {
            rightColor = colorOption2;
        }
        if ((mask & 128) != 0) {
            leftChargeState = deviceState.leftChargeState;
        } else {
            leftChargeState = chargingState;
        }
        if ((mask & 256) != 0) {
            rightChargeState = deviceState.rightChargeState;
        } else {
            rightChargeState = chargingState2;
        }
        // Bits 9 to 11 pick the three battery ints. For example, a mask of 512 on its own keeps
        // leftBatteryValue from deviceState and takes every other field, including both other
        // batteries, from the arguments.
        if ((mask & 512) != 0) {
            leftBatteryValue = deviceState.leftBatteryValue;
        } else {
            leftBatteryValue = leftBattery;
        }
        if ((mask & 1024) != 0) {
            rightBatteryValue = deviceState.rightBatteryValue;
        } else {
            rightBatteryValue = rightBattery;
        }
        if ((mask & 2048) != 0) {
            chargingCaseBatteryValue = deviceState.chargingCaseBatteryValue;
        } else {
            chargingCaseBatteryValue = caseBattery;
        }
        if ((mask & 4096) != 0) {
            leftInChargingCaseState = deviceState.leftInChargingCaseState;
        } else {
            leftInChargingCaseState = booleanFlag;
        }
        if ((mask & 8192) != 0) {
            rightInChargingCaseState = deviceState.rightInChargingCaseState;
        } else {
            rightInChargingCaseState = booleanFlag2;
        }
        if ((mask & 16384) != 0) {
            eqMode = deviceState.eqMode;
        } else {
            eqMode = soundEffect;
        }
        if ((mask & 32768) != 0) {
            customEqParams2 = deviceState.customEqParams;
        } else {
            customEqParams2 = customEqParams;
        }
        if ((mask & 65536) != 0) {
            playControlState = deviceState.playControlState;
        } else {
            playControlState = playControlParams;
        }
        if ((mask & 131072) != 0) {
            musicModeKeyState = deviceState.musicModeKeyState;
        } else {
            musicModeKeyState = keyState;
        }
        if ((mask & 262144) != 0) {
            callModeKeyState = deviceState.callModeKeyState;
        } else {
            callModeKeyState = keyState2;
        }
        if ((mask & 524288) != 0) {
            lorviRioParams2 = deviceState.lorviRioParams;
        } else {
            lorviRioParams2 = lorviRioParams;
        }
        // A renamed local only; the value is unchanged.
        LorviRioParams lorviRioParams3 = lorviRioParams2;
        // Unlike the other fields, the use-time parameter is overwritten in place when bit 20 is
        // set, which has the same effect as the if/else used elsewhere.
        if ((mask & 1048576) != 0) {
            useTimeInMinute = deviceState.deviceUseTimeInMinute;
        }
        int deviceUseTimeInMinute = useTimeInMinute;
        if ((mask & 2097152) != 0) {
            connectionRecords = deviceState.connectionRecords;
        } else {
            connectionRecords = list;
        }
        if ((mask & 4194304) != 0) {
            voiceLang = deviceState.voiceLang;
        } else {
            voiceLang = language;
        }
        if ((mask & 8388608) != 0) {
            firmwareVersion2 = deviceState.firmwareVersion;
        } else {
            firmwareVersion2 = firmwareVersion;
        }
        if ((mask & 16777216) != 0) {
            spatialAudioMode = deviceState.spatialAudioMode;
        } else {
            spatialAudioMode = soundMode;
        }
        if ((mask & 33554432) != 0) {
            highVolumeModeState = deviceState.highVolumeModeState;
        } else {
            highVolumeModeState = featureState;
        }
        // These checks run only on the values finally chosen, so a null argument fails here,
        // naming its field, only when its mask bit is clear; the constructor then checks the same
        // values again.
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");
        Intrinsics.checkNotNullParameter(hostRole, "hostRole");
        Intrinsics.checkNotNullParameter(micBoomState, "micBoomState");
        Intrinsics.checkNotNullParameter(leftConnectState, "leftConnectState");
        Intrinsics.checkNotNullParameter(rightConnectState, "rightConnectState");
        Intrinsics.checkNotNullParameter(leftColor, "leftColor");
        Intrinsics.checkNotNullParameter(rightColor, "rightColor");
        Intrinsics.checkNotNullParameter(leftChargeState, "leftChargeState");
        Intrinsics.checkNotNullParameter(rightChargeState, "rightChargeState");
        Intrinsics.checkNotNullParameter(leftInChargingCaseState, "leftInChargingCaseState");
        Intrinsics.checkNotNullParameter(rightInChargingCaseState, "rightInChargingCaseState");
        Intrinsics.checkNotNullParameter(eqMode, "eqMode");
        Intrinsics.checkNotNullParameter(customEqParams2, "customEqParams");
        Intrinsics.checkNotNullParameter(playControlState, "playControlState");
        Intrinsics.checkNotNullParameter(musicModeKeyState, "musicModeKeyState");
        Intrinsics.checkNotNullParameter(callModeKeyState, "callModeKeyState");
        Intrinsics.checkNotNullParameter(lorviRioParams3, "lorviRioParams");
        Intrinsics.checkNotNullParameter(connectionRecords, "connectionRecords");
        Intrinsics.checkNotNullParameter(voiceLang, "voiceLang");
        Intrinsics.checkNotNullParameter(firmwareVersion2, "firmwareVersion");
        Intrinsics.checkNotNullParameter(spatialAudioMode, "spatialAudioMode");
        Intrinsics.checkNotNullParameter(highVolumeModeState, "highVolumeModeState");
        // A new instance is always returned, even when mask keeps every field; in that case the
        // result equals deviceState but is not the same object.
        return new DeviceState(deviceName, hostRole, micBoomState, leftConnectState, rightConnectState, leftColor, rightColor, leftChargeState, rightChargeState, leftBatteryValue, rightBatteryValue, chargingCaseBatteryValue, leftInChargingCaseState, rightInChargingCaseState, eqMode, customEqParams2, playControlState, musicModeKeyState, callModeKeyState, lorviRioParams3, deviceUseTimeInMinute, connectionRecords, voiceLang, firmwareVersion2, spatialAudioMode, highVolumeModeState);
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns at once; otherwise fields are compared in constructor order
        // and the first mismatch returns false.
        if (this == obj) {
            return true;
        }
        // Because the class is final, passing instanceof means the exact class, so the cast below
        // cannot fail.
        if (!(obj instanceof DeviceState)) {
            return false;
        }
        DeviceState deviceState = (DeviceState) obj;
        // Strings and object fields use Intrinsics.areEqual, which is null-safe and delegates to
        // equals. The fields compared with != below match only when both snapshots hold the
        // identical instance.
        if (!Intrinsics.areEqual(this.deviceName, deviceState.deviceName)) {
            return false;
        }
        if (this.hostRole != deviceState.hostRole) {
            return false;
        }
        if (this.micBoomState != deviceState.micBoomState) {
            return false;
        }
        if (this.leftConnectState != deviceState.leftConnectState) {
            return false;
        }
        if (this.rightConnectState != deviceState.rightConnectState) {
            return false;
        }
        if (this.leftColor != deviceState.leftColor) {
            return false;
        }
        if (this.rightColor != deviceState.rightColor) {
            return false;
        }
        if (this.leftChargeState != deviceState.leftChargeState) {
            return false;
        }
        if (this.rightChargeState != deviceState.rightChargeState) {
            return false;
        }
        // The ints are compared by value.
        if (this.leftBatteryValue != deviceState.leftBatteryValue) {
            return false;
        }
        if (this.rightBatteryValue != deviceState.rightBatteryValue) {
            return false;
        }
        if (this.chargingCaseBatteryValue != deviceState.chargingCaseBatteryValue) {
            return false;
        }
        if (this.leftInChargingCaseState != deviceState.leftInChargingCaseState) {
            return false;
        }
        if (this.rightInChargingCaseState != deviceState.rightInChargingCaseState) {
            return false;
        }
        if (this.eqMode != deviceState.eqMode) {
            return false;
        }
        // These five objects are compared through their own equals methods, so whether two
        // snapshots built from separate objects match depends on those methods.
        if (!Intrinsics.areEqual(this.customEqParams, deviceState.customEqParams)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playControlState, deviceState.playControlState)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.musicModeKeyState, deviceState.musicModeKeyState)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.callModeKeyState, deviceState.callModeKeyState)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lorviRioParams, deviceState.lorviRioParams)) {
            return false;
        }
        if (this.deviceUseTimeInMinute != deviceState.deviceUseTimeInMinute) {
            return false;
        }
        // Delegates to List.equals: same size and equal elements in the same order.
        if (!Intrinsics.areEqual(this.connectionRecords, deviceState.connectionRecords)) {
            return false;
        }
        if (this.voiceLang != deviceState.voiceLang) {
            return false;
        }
        if (!Intrinsics.areEqual(this.firmwareVersion, deviceState.firmwareVersion)) {
            return false;
        }
        if (this.spatialAudioMode != deviceState.spatialAudioMode) {
            return false;
        }
        // The last field's comparison is returned directly as the result.
        return this.highVolumeModeState == deviceState.highVolumeModeState;
    }

    @Override
    public final int hashCode() {
        // Builds the usual 31-based polynomial: it starts with deviceName's hash, then for each
        // later field multiplies by 31 and adds that field's hash, with highVolumeModeState added
        // last and not multiplied. Example with only two fields whose hashes are 1 and 2: 1*31 + 2
        // = 33. Int arithmetic wraps silently on overflow. Every field is non-null after
        // construction, so no null guard is needed, and the same fields as equals keep the two
        // consistent.
        return this.highVolumeModeState.hashCode() + ((this.spatialAudioMode.hashCode() + ((this.firmwareVersion.hashCode() + ((this.voiceLang.hashCode() + ((this.connectionRecords.hashCode() + ((Integer.hashCode(this.deviceUseTimeInMinute) + ((this.lorviRioParams.hashCode() + ((this.callModeKeyState.hashCode() + ((this.musicModeKeyState.hashCode() + ((this.playControlState.hashCode() + ((this.customEqParams.hashCode() + ((this.eqMode.hashCode() + ((this.rightInChargingCaseState.hashCode() + ((this.leftInChargingCaseState.hashCode() + ((Integer.hashCode(this.chargingCaseBatteryValue) + ((Integer.hashCode(this.rightBatteryValue) + ((Integer.hashCode(this.leftBatteryValue) + ((this.rightChargeState.hashCode() + ((this.leftChargeState.hashCode() + ((this.rightColor.hashCode() + ((this.leftColor.hashCode() + ((this.rightConnectState.hashCode() + ((this.leftConnectState.hashCode() + ((this.micBoomState.hashCode() + ((this.hostRole.hashCode() + (this.deviceName.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Output has the form "DeviceState(name=value, ...)" with fields in constructor order;
        // each object field prints through its own toString and ints print in decimal.
        StringBuilder sb = new StringBuilder("DeviceState(deviceName=");
        sb.append(this.deviceName);
        sb.append(", hostRole=");
        sb.append(this.hostRole);
        sb.append(", micBoomState=");
        sb.append(this.micBoomState);
        sb.append(", leftConnectState=");
        sb.append(this.leftConnectState);
        sb.append(", rightConnectState=");
        sb.append(this.rightConnectState);
        sb.append(", leftColor=");
        sb.append(this.leftColor);
        sb.append(", rightColor=");
        sb.append(this.rightColor);
        sb.append(", leftChargeState=");
        sb.append(this.leftChargeState);
        sb.append(", rightChargeState=");
        sb.append(this.rightChargeState);
        sb.append(", leftBatteryValue=");
        sb.append(this.leftBatteryValue);
        sb.append(", rightBatteryValue=");
        sb.append(this.rightBatteryValue);
        sb.append(", chargingCaseBatteryValue=");
        sb.append(this.chargingCaseBatteryValue);
        sb.append(", leftInChargingCaseState=");
        sb.append(this.leftInChargingCaseState);
        sb.append(", rightInChargingCaseState=");
        sb.append(this.rightInChargingCaseState);
        sb.append(", eqMode=");
        sb.append(this.eqMode);
        sb.append(", customEqParams=");
        sb.append(this.customEqParams);
        sb.append(", playControlState=");
        sb.append(this.playControlState);
        sb.append(", musicModeKeyState=");
        sb.append(this.musicModeKeyState);
        sb.append(", callModeKeyState=");
        sb.append(this.callModeKeyState);
        sb.append(", lorviRioParams=");
        sb.append(this.lorviRioParams);
        sb.append(", deviceUseTimeInMinute=");
        sb.append(this.deviceUseTimeInMinute);
        sb.append(", connectionRecords=");
        sb.append(this.connectionRecords);
        sb.append(", voiceLang=");
        sb.append(this.voiceLang);
        sb.append(", firmwareVersion=");
        sb.append(this.firmwareVersion);
        sb.append(", spatialAudioMode=");
        sb.append(this.spatialAudioMode);
        sb.append(", highVolumeModeState=");
        sb.append(this.highVolumeModeState);
        // Appended as a char to close the field list.
        sb.append(')');
        return sb.toString();
    }
}
