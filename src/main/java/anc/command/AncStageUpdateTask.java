/*
 * Builds and sends one user-trigger coefficient-stage command, then checks its reply. The
 * constructors pick direct or relay routing by mode. The second constructor also enables a
 * coefficient payload taken from an AncCallback. buildPacket builds the payload, queues the packet
 * and records it in respMap under the task name. onResp later looks the packet up there to set its
 * status and store the returned filter value.
 */
package anc.command;

import com.lorvevel.liblogger.LorvevelLogger;
import packet.CommandPacket;
import packet.PacketStatus;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import ancdata.AncCallback;
import ancdata.AncFilterConstants;
import relay.ChainedPacket;
import role.DeviceRole2;
import util.ByteUtils;

import java.util.LinkedHashMap;

public final class AncStageUpdateTask extends AncCommand {
    /**
     * Rebuilt on each buildPacket call: 10 bytes without coefficients, 202 bytes with them.
     */
    public byte[] payload;
    /**
     * In the constructors, 1 selects relay routing and any other value selects direct routing; in
     * buildPacket, 0 sends directly and every other value wraps the packet.
     */
    public final int mode;
    /**
     * Written at payload byte 1 and compared with response byte 7; both constructors set it to 2.
     */
    public final byte expectedMode;
    /**
     * Only the coefficient constructor sets this to true; it selects the 202-byte payload.
     */
    public final boolean coefEnabled;
    public AncCallback coefParams;

    /**
     * Builds a task without coefficients. Mode 1 sets the relay fields (response event 3329,
     * command type 93, inner ids 3604 and 91); any other mode sets the direct ones.
     */
    public AncStageUpdateTask(AncManager manager, int mode) {
        super(manager);
        this.mode = mode;
        if (mode != 1) {
            this.name = "AncStageUpdateAncUserTriggerCoef";
            this.respEvent = 3604;
            this.commandType = 91;
            this.expectedMode = 2;
            this.maxRetries = 0;
            DeviceRole2 role = DeviceRole2.AGENT;
            this.coefEnabled = false;
            return;
        }

        this.name = "AncStageUpdateAncUserTriggerCoefRelay";
        this.respEvent = 3329;
        this.commandType = 93;
        this.relayRespId = 3604;
        this.relaySubId = 91;
        this.expectedMode = 2;
        this.maxRetries = 0;
        this.isRelay = true;
        DeviceRole2 role = DeviceRole2.AGENT;
        this.coefEnabled = false;
    }

    @Override
    public final void buildPacket() {
        switch (this.mode) {
            case 0:
                if (this.coefEnabled) {
                    // Layout: 10 header bytes, the 4-byte left offset at 10 to 13, then 188 bytes
                    // of left data at 14 to 201 (10 + 4 + 188 = 202). If leftAncData has fewer
                    // than 188 bytes, arraycopy throws.
                    this.payload = new byte[202];
                    byte[] coefPayload = this.payload;
                    coefPayload[0] = 0;
                    coefPayload[1] = this.expectedMode;
                    coefPayload[2] = 17;
                    coefPayload[3] = 2;
                    coefPayload[4] = 0;
                    coefPayload[5] = 0;
                    coefPayload[6] = 0;
                    coefPayload[7] = 18;
                    coefPayload[8] = -64;
                    coefPayload[9] = 0;
                    System.arraycopy(ByteUtils.intToBytes(this.coefParams.leftAncOffset), 0, this.payload, 10, 4);
                    System.arraycopy(this.coefParams.leftAncData, 0, this.payload, 14, 188);
                } else {
                    this.payload = new byte[10];
                    byte[] shortPayload = this.payload;
                    shortPayload[0] = 0;
                    shortPayload[1] = this.expectedMode;
                    // Byte 2 is 19 here and 17 in the coefficient layout; byte 8 is 0 here and -64
                    // there.
                    shortPayload[2] = 19;
                    shortPayload[3] = 0;
                    shortPayload[4] = 0;
                    shortPayload[5] = 0;
                    shortPayload[6] = 0;
                    shortPayload[7] = 18;
                    shortPayload[8] = 0;
                    shortPayload[9] = 0;
                }

                // Mode 0 took the direct constructor branch, so respEvent here is 3604.
                CommandPacket packet = new CommandPacket((byte) 90, this.respEvent, this.payload);
                this.cmdQueue.offer(packet);
                this.respMap.put(this.name, packet);
                return;
            default:
                if (this.coefEnabled) {
                    // Same 202-byte layout as mode 0, but filled from the right-side offset and
                    // data.
                    this.payload = new byte[202];
                    byte[] coefPayload = this.payload;
                    coefPayload[0] = 0;
                    coefPayload[1] = this.expectedMode;
                    coefPayload[2] = 17;
                    coefPayload[3] = 2;
                    coefPayload[4] = 0;
                    coefPayload[5] = 0;
                    coefPayload[6] = 0;
                    coefPayload[7] = 18;
                    coefPayload[8] = -64;
                    coefPayload[9] = 0;
                    System.arraycopy(ByteUtils.intToBytes(this.coefParams.rightAncOffset), 0, this.payload, 10, 4);
                    System.arraycopy(this.coefParams.rightAncData, 0, this.payload, 14, 188);
                } else {
                    this.payload = new byte[10];
                    byte[] shortPayload = this.payload;
                    shortPayload[0] = 0;
                    shortPayload[1] = this.expectedMode;
                    shortPayload[2] = 19;
                    shortPayload[3] = 0;
                    shortPayload[4] = 0;
                    shortPayload[5] = 0;
                    shortPayload[6] = 0;
                    shortPayload[7] = 18;
                    shortPayload[8] = 0;
                    shortPayload[9] = 0;
                }

                // The inner event is fixed at 3604, the same value the relay branch stores in
                // relayRespId.
                ChainedPacket chained = this.wrapCmd(new CommandPacket((byte) 90, 3604, this.payload));
                this.cmdQueue.offer(chained);
                this.respMap.put(this.name, chained);
                return;
        }
    }

    @Override
    public final void onResp(int eventId, byte[] data, byte status, int length) {
        LinkedHashMap respMap = this.respMap;
        LorvevelLogger logger = this.logger;
        switch (this.mode) {
            case 0: {
                androidx.activity.h_2.y("resp status: ", status, logger, this.name);
                CommandPacket packet = (CommandPacket) respMap.get(this.name);
                PacketStatus result;
                if (status != 0 || data.length < 9) {
                    result = PacketStatus.NotSend;
                } else {
                    byte respMode = data[7];
                    androidx.activity.h_2.y("mode = ", respMode, logger, this.name);
                    // On a mode mismatch the method returns before packet.status is written, so
                    // the packet keeps its earlier status.
                    if (respMode != this.expectedMode) {
                        MessageUtils.appendIntAndLog(new StringBuilder("expected mode = "), this.expectedMode, logger, this.name);
                        return;
                    }
                    // This is a static field, so the value is visible to every task and class that
                    // reads it.
                    AncFilterConstants.userTriggerFilter = data[8];
                    this.statusCode = 0;
                    result = PacketStatus.Success;
                }
                packet.status = result;
                return;
            }
            default: {
                androidx.activity.h_2.y("resp status: ", status, logger, this.name);
                CommandPacket packet = (CommandPacket) respMap.get(this.name);
                PacketStatus result;
                if (status != 0 || data.length < 9) {
                    result = PacketStatus.NotSend;
                } else {
                    byte respMode = data[7];
                    androidx.activity.h_2.y("mode = ", respMode, logger, this.name);
                    if (respMode != this.expectedMode) {
                        MessageUtils.appendIntAndLog(new StringBuilder("expected mode = "), this.expectedMode, logger, this.name);
                        return;
                    }
                    AncFilterConstants.userTriggerFilter = data[8];
                    this.statusCode = 0;
                    result = PacketStatus.Success;
                }
                packet.status = result;
                return;
            }
        }
    }

    /**
     * Coefficient variant: same relay or direct setup as the other constructor, but it enables the
     * 202-byte payload built from coefParams.
     */
    public AncStageUpdateTask(AncManager manager, AncCallback coefParams, int mode) {
        super(manager);
        this.mode = mode;
        if (mode != 1) {
            this.name = "AncStageUpdateAncUserTriggerCoef";
            this.respEvent = 3604;
            this.commandType = 91;
            this.expectedMode = 2;
            this.maxRetries = 0;
            DeviceRole2 role = DeviceRole2.AGENT;
            this.coefEnabled = true;
            this.coefParams = coefParams;
            return;
        }

        this.name = "AncStageUpdateAncUserTriggerCoefRelay";
        this.respEvent = 3329;
        this.commandType = 93;
        this.relayRespId = 3604;
        this.relaySubId = 91;
        this.expectedMode = 2;
        this.maxRetries = 0;
        this.isRelay = true;
        DeviceRole2 role = DeviceRole2.AGENT;
        this.coefEnabled = true;
        this.coefParams = coefParams;
    }
}
