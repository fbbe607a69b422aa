/*
 * Holds one decoded battery report as final fields that the constructor assigns unchanged. Levels
 * are not range-checked, and null values are accepted for every object field. Only toString is
 * overridden, so equals and hashCode stay identity-based, and two reports with the same values are
 * not equal.
 */
package connection.model;

import app.device.settings.BooleanFlag;
import app.device.settings.ChargingState;
import app.device.settings.ConnectionState;
import app.device.settings.EarbudInsertion;

/**
 * The battery reply and report: per earbud its connection, charging state and level, then the
 * case level, the mic boom insertion and whether each earbud sits in the case.
 */
public final class BatteryState {
    /**
     * The imported app.device.settings.ConnectionState shadows the same-package ConnectionState,
     * so these two fields hold the settings type, not the connection reply.
     */
    public final ConnectionState leftConnectState;
    public final ChargingState leftCharging;
    public final int leftBattery;
    public final ConnectionState rightConnectState;
    public final ChargingState rightCharging;
    public final int rightBattery;
    public final int caseBattery;
    public final EarbudInsertion micBoomState;
    public final BooleanFlag leftInCase;
    public final BooleanFlag rightInCase;

    public BatteryState(ConnectionState leftConnectState, ChargingState leftCharging, int leftBattery, ConnectionState rightConnectState,
                        ChargingState rightCharging, int rightBattery, int caseBattery, EarbudInsertion micBoomState,
                        BooleanFlag leftInCase, BooleanFlag rightInCase) {
        this.leftConnectState = leftConnectState;
        this.leftCharging = leftCharging;
        this.leftBattery = leftBattery;
        this.rightConnectState = rightConnectState;
        this.rightCharging = rightCharging;
        this.rightBattery = rightBattery;
        this.caseBattery = caseBattery;
        this.micBoomState = micBoomState;
        this.leftInCase = leftInCase;
        this.rightInCase = rightInCase;
    }

    @Override
    public String toString() {
        // Each earbud prints as connection/charging/level and the in-case flags print as a
        // left/right pair. A null field prints as null instead of throwing.
        return "BatteryState(left=" + leftConnectState + "/" + leftCharging + "/" + leftBattery + ", right=" + rightConnectState + "/"
                + rightCharging + "/" + rightBattery + ", case=" + caseBattery + ", micBoom=" + micBoomState + ", inCase="
                + leftInCase + "/" + rightInCase + ')';
    }
}
