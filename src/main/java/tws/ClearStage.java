package tws;

import app.fota6.FotaConnection;
import app.fota6.FotaStatus2;

import race.RaceCommand;

import stage.BaseFotaStage;

/**
 * Checks one earbud's battery before the flash is touched: 0x0CD6 with the role; the level comes
 * as an indication (0x5D, as the SDK's other battery reads take it) carrying [7] role and [8] the
 * level in percent. A level under the manager's threshold (getBatteryThreshold) stops
 * the update with BATTERY_LEVEL_LOW. The level goes to the manager (notifyBatteryStatus).
 */
public final class ClearStage extends BaseFotaStage {
    public final byte role;

    public ClearStage(FotaConnection connection, byte role) {
        super(connection);
        this.role = role;
        this.raceId = 0x0CD6;
        this.raceType = 0x5D;
        this.stageName = "CheckBattery_" + role;
    }

    @Override
    public void enqueueRequest() {
        RaceCommand command = new RaceCommand((byte) 0x5A, raceId, new byte[]{role});
        sendQueue.offer(command);
        pendingCommands.put(stageName, command);
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        RaceCommand command = pendingCommands.get(stageName);
        if (status != 0 || command == null || command.isRespReceived()) {
            return false;
        }
        command.setRespReceived();
        int level = packet[8] & 0xFF;
        connection.notifyBatteryStatus(packet[7], level);
        if (level < connection.getBatteryThreshold()) {
            logger.d(stageName, "error = battery " + level + " is lower than " + connection.getBatteryThreshold());
            errorOccurred = true;
            errorStatus = FotaStatus2.BATTERY_LEVEL_LOW;
        }
        return true;
    }
}
