/*
 * Sends one three-byte command with the same id and payload layout as the integrity check,
 * registered under stageName, and records the outcome in skipType. Status 0 marks the command
 * received and sets skipType to None. Any other status sets WritePartnerStateCheckIntegrity_stages
 * and errorOccurred.
 */
package app.fota;

import java.io.ByteArrayOutputStream;

import stage.BaseFotaStage;
import stage.FotaStage;
import app.fota6.FotaConnection;
import race.RaceCommand;

public final class PartnerWriteStep extends BaseFotaStage {

    /**
     * No raceId, raceType, stageName or totalCount is set here, so the key and ids come from
     * BaseFotaStage.
     */
    public PartnerWriteStep(FotaConnection connection) {
        super(connection);
    }

    /**
     * Has no initializer, so it is 0 unless a caller assigns it before enqueueRequest writes it as
     * the second payload byte.
     */
    public byte recipient;

    public boolean completed;

    @Override
    public void enqueueRequest() {
        RaceCommand cmd = new RaceCommand((byte) 90, 7169, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(1);
        baos.write(this.recipient);
        baos.write(this.connection.getStorageType());
        cmd.setPayload(baos.toByteArray());
        this.sendQueue.offer(cmd);
        this.pendingCommands.put(this.stageName, cmd);
    }

    @Override
    public boolean isCompleted() {
        return this.completed;
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        RaceCommand cmd = this.pendingCommands.get(this.stageName);
        if (cmd != null) {
            // completed turns true whenever the pending command exists, whatever the status. A
            // repeated reply then returns false.
            completed = true;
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
        if (status == 0) {
            cmd.setRespReceived();
            this.skipType = FotaStage.None;
        } else {
            // Unlike CheckIntegrityStep, a failing status is an error whatever the recipient byte,
            // and the command stays unmarked.
            this.skipType = FotaStage.WritePartnerStateCheckIntegrity_stages;
            this.errorOccurred = true;
        }
        return true;
    }
}
