/*
 * Sends one cancel command and finishes on its first answer. The command is tracked under the
 * stage's name, and handleResponse marks it answered whatever the status.
 */
package stage;

import app.fota6.FotaConnection;

import race.RaceCommand;

/**
 * Tells the device the update is cancelled by the user: 0x1C03 with 0x07, the target (0x03 for a
 * pair, 0x01 for one device) and reason 0x00.
 */
public final class CancelStage extends BaseFotaStage {
    public final boolean tws;

    public CancelStage(FotaConnection connection, boolean tws) {
        super(connection);
        this.tws = tws;
        this.raceId = 0x1C03;
        this.stageName = "Cancel";
    }

    @Override
    public void enqueueRequest() {
        RaceCommand command = new RaceCommand((byte) 0x5A, raceId, new byte[]{0x07, (byte) (tws ? 0x03 : 0x01), 0x00});
        sendQueue.offer(command);
        pendingCommands.put(stageName, command);
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        RaceCommand command = pendingCommands.get(stageName);
        // A repeated answer, or one arriving after abort cleared the map, is not taken.
        if (command == null || command.isRespReceived()) {
            return false;
        }
        command.setRespReceived();
        return true;
    }
}
