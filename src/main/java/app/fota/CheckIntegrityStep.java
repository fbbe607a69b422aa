/*
 * Builds one integrity-check request and turns its reply into the next-stage choice.
 * enqueueRequest puts a single command in the send queue and in pendingCommands under stageName,
 * and handleResponse finds it again under that key. The reply's status and recipient byte then set
 * skipType, which names the stage group to move to. A non-zero status with a recipient other than
 * 0x01 raises errorOccurred instead.
 */
package app.fota;

import java.io.ByteArrayOutputStream;

import stage.BaseFotaStage;
import stage.FotaStage;
import app.fota6.FotaConnection;
import race.RaceCommand;

public final class CheckIntegrityStep extends BaseFotaStage {

    /**
     * Set by handleResponse whenever the pending command is found, before the status is looked at,
     * so isCompleted turns true after a failed reply as well.
     */
    public boolean completed = false;

    public final byte recipient;

    public CheckIntegrityStep(FotaConnection connection, byte recipient) {
        super(connection);
        this.raceType = 93;
        this.raceId = 7169;
        this.recipient = recipient;
        this.stageName = "04_CheckIntegrity";
    }

    @Override
    public void enqueueRequest() {
        // The payload is three bytes: 1, the recipient given at construction, then
        // connection.getStorageType().
        RaceCommand cmd = new RaceCommand((byte) 90, 7169, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(1);
        baos.write(this.recipient);
        baos.write(this.connection.getStorageType());
        cmd.setPayload(baos.toByteArray());
        this.sendQueue.offer(cmd);
        this.pendingCommands.put(this.stageName, cmd);
        // totalCount is the queue size after the offer, so it includes anything already waiting in
        // sendQueue.
        this.totalCount = this.sendQueue.size();
    }

    @Override
    public boolean isCompleted() {
        return this.completed;
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        RaceCommand cmd = this.pendingCommands.get(this.stageName);
        if (cmd != null) {
            completed = true;
            // A second reply for a command already marked received is ignored and returns false.
            if (cmd.isRespReceived()) {
                return false;
            }
        }

        byte recipientCount = packet[7];
        this.logger.d(this.stageName, String.format("state = recipientCount: %02X", recipientCount));
        byte recipientTemp = packet[8]; // 1 byte
        this.logger.d(this.stageName, String.format("state = recipient: %02X", recipientTemp));
        byte storageType = packet[9]; // 1 byte
        this.logger.d(this.stageName, String.format("state = storageType: %02X", storageType));
        FotaStage stage;
        // Status 0 is accepted. The next stage group is WritePartnerStateCheckIntegrity_stages,
        // unless the session is All_stages, in which case it is None.
        if (status == 0) {
            cmd.setRespReceived();
            stage = this.connection.getSession() != FotaStage.All_stages
                    ? FotaStage.WritePartnerStateCheckIntegrity_stages
                    : FotaStage.None;
        } else {
            // A failing status is tolerated only when the reply's recipient byte is 0x01. Any
            // other value flags an error and returns without marking the command received or
            // raising completedCount.
            if (recipientTemp != 0x01) {
                this.skipType = FotaStage.WritePartnerStateCheckIntegrity_stages;
                this.errorOccurred = true;
                return true;
            }
            cmd.setRespReceived();
            stage = FotaStage.WritePartnerStateCheckIntegrity_stages;
        }
        this.skipType = stage;
        this.completedCount++;
        return true;
    }
}
