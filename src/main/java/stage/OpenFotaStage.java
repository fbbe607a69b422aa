/*
 * Sends one command with a single flag byte, 0x01 for a pair and 0x00 otherwise, and completes
 * when it is answered with status 0.
 */
package stage;

import app.fota6.FotaConnection;

import race.RaceCommand;

/**
 * Opens an update on the device before the partitions are read: suspends its audio DSP (0x0E01),
 * for a pair on both earbuds.
 */
public final class OpenFotaStage extends BaseFotaStage {
    public final boolean tws;

    public OpenFotaStage(FotaConnection connection, boolean tws) {
        super(connection);
        this.tws = tws;
        this.raceId = 0x0E01;
        this.stageName = "OpenFota";
    }

    @Override
    public void enqueueRequest() {
        RaceCommand command = new RaceCommand((byte) 0x5A, raceId, new byte[]{(byte) (tws ? 0x01 : 0x00)});
        sendQueue.offer(command);
        pendingCommands.put(stageName, command);
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        RaceCommand command = pendingCommands.get(stageName);
        // A non-zero status leaves the command unanswered, so isCompleted stays false until a
        // retry is answered with 0.
        if (status != 0 || command == null || command.isRespReceived()) {
            return false;
        }
        command.setRespReceived();
        return true;
    }
}
