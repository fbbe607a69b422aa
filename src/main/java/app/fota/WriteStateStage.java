package app.fota;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota6.FotaConnection;
import race.RaceCommand;
import race.RaceCommandByType;
import stage.BaseFotaStage;

/**
 * Sends a 16-bit state value. Variant 1 uses raceType 93 and sends the value twice.
 */
public final class WriteStateStage extends BaseFotaStage {
    public final int stageVariant;

    public final int stateValue;

    public WriteStateStage(FotaConnection fotaConnection, int state, int stageId) {
        super(fotaConnection);

        this.stageVariant = stageId;
        this.stateValue = state;

        // Only stageId 1 gets raceType 93 here, while enqueueRequest and handleResponse single out 0. So
        // 0 and 1 are the values that keep the switches consistent.
        switch (stageVariant) {
            default -> {
                this.raceId = 7174;
                this.stageName = "FotaStage_WriteState";
            }
            case 1 -> {
                this.raceType = 93;
                this.stageName = "FotaStageTwsWriteState";
            }
        }
    }

    @Override
    public final void enqueueRequest() {
        switch (stageVariant) {
            // issue command
            case 0 ->  {
                byte[] bytes = new byte[2];
                // Low byte first: 0x0102 becomes 02 01.
                bytes[0] = (byte) (stateValue & 0xFF);
                bytes[1] = (byte) ((stateValue >> 8) & 0xFF);

                RaceCommandByType command = new RaceCommandByType(4, bytes);

                sendQueue.offer(command);
                pendingCommands.put(this.stageName, command);
            }
            default -> {
                byte[] bytes = new byte[4];
                bytes[0] = (byte) (stateValue & 0xFF);
                bytes[1] = (byte) ((stateValue >> 8) & 0xFF);
                // Repeats the pair, so 0x0102 becomes 02 01 02 01.
                bytes[2] = bytes[0];
                bytes[3] = bytes[1];

                RaceCommand command = new RaceCommandByType(11, bytes);

                // raceId is taken from the built command rather than set in the constructor.
                this.raceId = command.raceId;
                sendQueue.offer(command);
                pendingCommands.put(this.stageName, command);
            }
        }
    }

    @Override
    public final boolean handleResponse(byte[] data, byte responseType, int rType) {
        switch (stageVariant) {
            case 0 -> {
                if (responseType != 0) return false;
                // enqueueRequest must run first, since the single pending command is stored under
                // stageName. This variant does not check rType, and a second response returns
                // false.
                RaceCommand command = pendingCommands.get(this.stageName);
                if (!command.isRespReceived()) command.setRespReceived();
                else return false;
            }
            default -> {
                LorvevelLogger logger = this.logger;
                String mLogTag = this.stageName;

                if (rType == 93) {
                    if (responseType != 0) return false;
                    // check against pending map if the command is completed

                    RaceCommand command = pendingCommands.get(this.stageName);
                    if (!command.isRespReceived()) command.setRespReceived();
                    else  return false;
                } else {
                    logger.d(mLogTag, "state = raceType: " + rType);
                    return false;
                }
            }
        }
        return true;
    }
}
