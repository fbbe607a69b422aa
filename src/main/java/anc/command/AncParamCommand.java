/*
 * Sends ANC parameters taken from its public fields and, once the reply echoes the mode, reports
 * those same fields as an AdaptiveAncStatus. The constructor assigns nothing, so the caller must
 * set mode, category, target and the levels before buildPacket; this class never assigns name or
 * respEvent. buildPacket queues the packet and stores it under name in respMap, where onResp reads
 * it back.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import ancmodel.AdaptiveAncStatus;
import com.lorvevel.liblogger.LorvevelLogger;
import packet.CommandPacket;
import packet.PacketStatus;

public final class AncParamCommand extends AncCommand {
    public byte category;
    /**
     * Selects the payload layout: 12 gives a four-byte request, 10 fills three levels, 11 one
     * level, and any other value sends only the header bytes and extraLevel.
     */
    public byte mode;
    public byte target;
    public byte primaryLevel;
    public byte secondaryLevel;
    public byte tertiaryLevel;
    public byte singleLevel;
    public byte extraLevel;

    @Override // anc.command.AncCommand
    public final void buildPacket() {
        CommandPacket commandPacket;
        byte currentMode = this.mode;
        // Mode 12 sends just {0, 12, 0, 0}; the category, target and level fields are not sent.
        if (currentMode == 12) {
            byte[] shortPayload = new byte[4];
            for (int i = 0; i < 4; i++) {
                shortPayload[i] = 0;
            }
            shortPayload[1] = currentMode;
            commandPacket = new CommandPacket((byte) 90, this.respEvent, shortPayload);
        } else {
            byte[] payload = new byte[15];
            for (int i = 0; i < 15; i++) {
                payload[i] = 0;
            }
            payload[1] = 10;
            payload[2] = this.category;
            payload[3] = 5;
            payload[4] = this.target;
            payload[5] = 0;
            payload[6] = currentMode;
            // Mode 10 puts primary in byte 7, tertiary in byte 9 and secondary in byte 10, leaving
            // byte 8 zero; mode 11 puts singleLevel in byte 7. Bytes 12 to 14 stay zero in every
            // mode.
            if (currentMode == 10) {
                payload[7] = this.primaryLevel;
                payload[9] = this.tertiaryLevel;
                payload[10] = this.secondaryLevel;
            } else if (currentMode == 11) {
                payload[7] = this.singleLevel;
            }
            payload[11] = this.extraLevel;
            commandPacket = new CommandPacket((byte) 90, this.respEvent, payload);
        }
        this.cmdQueue.offer(commandPacket);
        this.respMap.put(this.name, commandPacket);
    }

    @Override // anc.command.AncCommand
    public final void onResp(int responseId, byte[] packet, byte status, int commandType) {
        LorvevelLogger lorvevelLogger = this.logger;
        String stage = this.name;
        StringBuilder sb = new StringBuilder("resp packet: ");
        MessageUtils.logBytes("", packet, sb, lorvevelLogger, stage);
        CommandPacket commandPacket = (CommandPacket) this.respMap.get(this.name);
        byte currentMode = this.mode;
        // Mode 12 replies need 9 bytes with byte 7 echoing 12; other modes need 13 bytes with byte
        // 12 echoing the mode. Byte 6 must be 0 in both, so the listener's first argument is
        // always 0.
        if (currentMode == 12) {
            if (responseId != this.respEvent || packet.length < 9 || packet[6] != 0 || packet[7] != currentMode) {
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket.status = PacketStatus.NotSend;
                return;
            }
        } else if (responseId != this.respEvent || packet.length < 13 || packet[6] != 0 || packet[12] != currentMode) {
            this.respSuccess = false;
            this.statusCode = -1;
            commandPacket.status = PacketStatus.NotSend;
            return;
        }
        // The reported status is built from the values sent, not from the reply. Mode 11 sends
        // only singleLevel, reported as the adaptive level with the three other levels zeroed.
        AdaptiveAncStatus adaptiveAncStatus = new AdaptiveAncStatus(currentMode, this.primaryLevel, this.secondaryLevel, this.tertiaryLevel, this.extraLevel);
        if (currentMode == 11) {
            adaptiveAncStatus.primaryLevel = 0;
            adaptiveAncStatus.secondaryLevel = 0;
            adaptiveAncStatus.tertiaryLevel = 0;
            adaptiveAncStatus.adaptiveLevel = this.singleLevel;
        }
        commandPacket.status = PacketStatus.Success;
        this.respSuccess = true;
        this.statusCode = 0;
        this.listenerMgr.notifyFullAdaptiveAncStatus(packet[6], adaptiveAncStatus);
    }

    public AncParamCommand(AncManager ancManagerBlockFilterLegacy) {
        super(ancManagerBlockFilterLegacy);
    }
}
