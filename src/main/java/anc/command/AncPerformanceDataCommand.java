/*
 * Requests a block of full adaptive ANC performance data for a targetId and dataType, either
 * directly or relayed, and passes the returned bytes to the listeners. Variant 1 marks the command
 * as relayed and wraps the request with wrapCmd into a ChainedPacket; any other variant sends a
 * plain CommandPacket. buildPacket stores whichever packet it queues in respMap under name, and
 * onResp checks the reply's echoed bytes and length field before copying the data out.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import role.DeviceRole2;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AncPerformanceDataCommand extends AncCommand {
    // Selects which stage this command implements
    public final int variant;
    public final byte subCommand;
    public final byte targetId;
    public final byte dataType;

    /**
     * Direct requests use respEvent 3622 and commandType 91. The relayed form waits on respEvent
     * 3329 with commandType 93, keeps 3622 and 91 as relayRespId and relaySubId for the inner
     * request, and sets isRelay, which makes onResp report the PARTNER role.
     */
    public AncPerformanceDataCommand(AncManager ancManagerBlockFilterLegacy, byte targetId, byte dataType, int variant) {
        super(ancManagerBlockFilterLegacy);
        this.variant = variant;
        if (variant != 1) {
            this.subCommand = 15;
            this.name = "AncStageGetFullAdaptiveAncPerformanceData";
            this.respEvent = 3622;
            this.commandType = 91;
            DeviceRole2 role = DeviceRole2.AGENT;
            this.targetId = targetId;
            this.dataType = dataType;
            return;
        }
        this.subCommand = 15;
        this.name = "AncStageGetFullAdaptiveAncPerformanceDataRelay";
        this.respEvent = 3329;
        this.commandType = 93;
        DeviceRole2 role = DeviceRole2.AGENT;
        this.relayRespId = 3622;
        this.relaySubId = 91;
        this.isRelay = true;
        this.targetId = targetId;
        this.dataType = dataType;
    }

    @Override // anc.command.AncCommand
    public final void buildPacket() {
        Map map = this.respMap;
        ConcurrentLinkedQueue concurrentLinkedQueue = this.cmdQueue;
        switch (this.variant) {
            case 0:
                // Both forms send {0, 15, 2, 0, targetId, dataType}; the relayed one gives the
                // inner packet relayRespId as its event before wrapping it.
                CommandPacket commandPacket = new CommandPacket((byte) 90, this.respEvent, new byte[]{0, this.subCommand, 2, 0, this.targetId, this.dataType});
                concurrentLinkedQueue.offer(commandPacket);
                map.put(this.name, commandPacket);
                return;
            default:
                ChainedPacket chainedPacket = wrapCmd(new CommandPacket((byte) 90, this.relayRespId, new byte[]{0, this.subCommand, 2, 0, this.targetId, this.dataType}));
                concurrentLinkedQueue.offer(chainedPacket);
                map.put(this.name, chainedPacket);
                return;
        }
    }

    @Override // anc.command.AncCommand
    public final void onResp(int responseId, byte[] packet, byte status, int commandType) {
        switch (this.variant) {
            case 0:
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket = (CommandPacket) this.respMap.get(this.name);
                // Requires responseId 3622 in both branches, at least 12 bytes, byte 7 equal to
                // 15, and bytes 10 and 11 echoing targetId and dataType.
                if (responseId == 3622 && packet.length >= 12 && packet[7] == this.subCommand && packet[10] == this.targetId && packet[11] == this.dataType) {
                    // Bytes 9 and 8, in that order, give the data length, which must be positive
                    // and fit in the bytes from offset 10 on: a 20-byte reply accepts lengths 1 to
                    // 10. The copy starts at byte 10, so it includes the echoed targetId and
                    // dataType.
                    int dataLength = ByteUtils.toInt(packet[9], packet[8]);
                    if (dataLength > 0 && dataLength <= packet.length - 10) {
                        commandPacket.status = PacketStatus.Success;
                        this.respSuccess = true;
                        this.statusCode = 0;
                        byte[] data = new byte[dataLength];
                        System.arraycopy(packet, 10, data, 0, dataLength);
                        // PARTNER only when isRelay is set, which only the relay branch of the
                        // constructor does here; otherwise AGENT.
                        this.listenerMgr.notifyFullAdaptiveAncPerformanceData(this.isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT, this.dataType, data);
                        return;
                    }
                    // A length of 0, or one running past the end of the reply, is logged and then
                    // handled as a failed reply below.
                    androidx.activity.h_2.y("data_len = ", dataLength, this.logger, this.name);
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket.status = PacketStatus.NotSend;
                return;
            default:
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket2 = (CommandPacket) this.respMap.get(this.name);
                // Same checks, length rule and copy as variant 0.
                if (responseId == 3622 && packet.length >= 12 && packet[7] == this.subCommand && packet[10] == this.targetId && packet[11] == this.dataType) {
                    int relayDataLength = ByteUtils.toInt(packet[9], packet[8]);
                    if (relayDataLength > 0 && relayDataLength <= packet.length - 10) {
                        commandPacket2.status = PacketStatus.Success;
                        this.respSuccess = true;
                        this.statusCode = 0;
                        byte[] relayData = new byte[relayDataLength];
                        System.arraycopy(packet, 10, relayData, 0, relayDataLength);
                        this.listenerMgr.notifyFullAdaptiveAncPerformanceData(this.isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT, this.dataType, relayData);
                        return;
                    }
                    androidx.activity.h_2.y("data_len = ", relayDataLength, this.logger, this.name);
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket2.status = PacketStatus.NotSend;
                return;
        }
    }
}
