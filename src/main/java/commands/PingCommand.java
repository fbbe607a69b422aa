/*
 * Sends one state query per stage and takes the first answer as proof the link is alive, zeroing
 * the shared noResponseCount.
 */
package commands;

import app.fota6.FotaConnection;

import race.RaceCommand;

import stage.BaseFotaStage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the link of an update alive while the manager waits: queries the FOTA state (0x1C04, for a
 * pair 0x1C12 as 0x5D). Any reply resets noResponseCount, which the ping timer counts up.
 */
public final class PingCommand extends BaseFotaStage {
    /**
     * Static, so there is one counter for every PingCommand, and any instance's answer resets it.
     */
    public static final AtomicInteger noResponseCount = new AtomicInteger();

    public final byte target;

    public PingCommand(FotaConnection connection, byte target) {
        super(connection);
        this.target = target;
        // Target 1 asks with 0x1C12 and expects a 0x5D answer; any other target uses 0x1C04.
        if (target == 1) {
            this.raceId = 0x1C12;
            this.raceType = 0x5D;
        } else {
            this.raceId = 0x1C04;
        }
        this.stageName = "Ping";
    }

    @Override
    public void enqueueRequest() {
        RaceCommand command = new RaceCommand((byte) 0x5A, raceId, null);
        sendQueue.offer(command);
        pendingCommands.put(stageName, command);
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        RaceCommand command = pendingCommands.get(stageName);
        // With no command queued, or one already answered, it returns false without touching the
        // counter, so only the first answer counts.
        if (command == null || command.isRespReceived()) {
            return false;
        }
        command.setRespReceived();
        noResponseCount.set(0);
        return true;
    }
}
