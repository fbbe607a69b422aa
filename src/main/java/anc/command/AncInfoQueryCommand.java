/*
 * Requests environment detection data or wind information with a one-byte payload holding
 * infoType, then decodes the reply for the listeners. The constructor picks infoType, name and
 * respEvent from its variant; buildPacket queues the packet and stores it in respMap under name,
 * and onResp reads it back there to record Success or NotSend. Variants 0 and 1 decode environment
 * detection data, while variant 2 and above decode wind info.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ProtocolListener;
import ancdata.EnvironmentDetectionData;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AncInfoQueryCommand extends AncCommand {
    // Selects which stage this command implements
    public final int variant;
    /**
     * Sent as the only payload byte and compared with byte 7 of the reply: 3 for environment
     * detection, 2 for wind info.
     */
    public final int infoType;

    /**
     * Variants 1 and 2 both answer on respEvent 3605; any other variant uses the environment query
     * with the 1562 suffix on respEvent 3608. All use commandType 91.
     */
    public AncInfoQueryCommand(AncManager ancManagerBlockFilterLegacy, int variant) {
        super(ancManagerBlockFilterLegacy);
        this.variant = variant;
        if (variant != 1) {
            if (variant != 2) {
                this.infoType = 3;
                this.name = "AncStageGetEnvironmentDetectionInfo1562";
                this.respEvent = 3608;
                this.commandType = 91;
                return;
            }
            this.infoType = 2;
            this.name = "AncStageGetWindInfo";
            this.respEvent = 3605;
            this.commandType = 91;
            return;
        }
        this.infoType = 3;
        this.name = "AncStageGetEnvironmentDetectionInfo";
        this.respEvent = 3605;
        this.commandType = 91;
    }

    @Override // anc.command.AncCommand
    public final void buildPacket() {
        Map map = this.respMap;
        ConcurrentLinkedQueue concurrentLinkedQueue = this.cmdQueue;
        // Every branch sends the same single byte, infoType, so the variant only matters when the
        // reply is parsed.
        switch (this.variant) {
            case 0:
                CommandPacket commandPacket = new CommandPacket((byte) 90, this.respEvent, new byte[]{(byte) this.infoType});
                concurrentLinkedQueue.offer(commandPacket);
                map.put(this.name, commandPacket);
                return;
            case 1:
                CommandPacket commandPacket2 = new CommandPacket((byte) 90, this.respEvent, new byte[]{(byte) this.infoType});
                concurrentLinkedQueue.offer(commandPacket2);
                map.put(this.name, commandPacket2);
                return;
            default:
                CommandPacket commandPacket3 = new CommandPacket((byte) 90, this.respEvent, new byte[]{(byte) this.infoType});
                concurrentLinkedQueue.offer(commandPacket3);
                map.put(this.name, commandPacket3);
                return;
        }
    }

    @Override // anc.command.AncCommand
    public final void onResp(int responseId, byte[] packet, byte status, int commandType) {
        switch (this.variant) {
            case 0: {
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket = (CommandPacket) this.respMap.get(this.name);
                // 17 bytes are required because the last field read is byte 16.
                if (responseId == this.respEvent && packet.length >= 17 && packet[7] == this.infoType) {
                    // Bytes 9 and 8, passed in that order, form a short divided by 100, so a short
                    // of 1234 gives 12.34; bytes 11 and 10 give the second level the same way,
                    // byte 12 is the detected type, and bytes 14/13 and 16/15 are passed unscaled.
                    double firstLevel = ByteUtils.toShort(packet[9], packet[8]) / 100.0d;
                    double secondLevel = ByteUtils.toShort(packet[11], packet[10]) / 100.0d;
                    byte detectedType = packet[12];
                    short firstRaw = ByteUtils.toShort(packet[14], packet[13]);
                    EnvironmentDetectionData environmentDetectionData = new EnvironmentDetectionData(detectedType, firstLevel, secondLevel, firstRaw, ByteUtils.toShort(packet[16], packet[15]));
                    // The data object is built before the status is checked; a non-zero status
                    // discards it and only marks the packet NotSend, leaving respSuccess and
                    // statusCode as they were.
                    if (status == 0) {
                        commandPacket.status = PacketStatus.Success;
                        this.respSuccess = true;
                        this.statusCode = 0;
                        this.listenerMgr.notifyEnvironmentDetectionInfo(environmentDetectionData);
                        return;
                    }
                    commandPacket.status = PacketStatus.NotSend;
                    return;
                }
                // A wrong event, a short reply or a byte 7 other than infoType all count as
                // failure: respSuccess false and statusCode -1.
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket.status = PacketStatus.NotSend;
                return;
            }
            case 1: {
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket2 = (CommandPacket) this.respMap.get(this.name);
                // Same decoding as variant 0; only the name and respEvent chosen by the
                // constructor differ.
                if (responseId == this.respEvent && packet.length >= 17 && packet[7] == this.infoType) {
                    double firstLevel = ByteUtils.toShort(packet[9], packet[8]) / 100.0d;
                    double secondLevel = ByteUtils.toShort(packet[11], packet[10]) / 100.0d;
                    byte detectedType = packet[12];
                    short firstRaw = ByteUtils.toShort(packet[14], packet[13]);
                    EnvironmentDetectionData environmentDetectionData2 = new EnvironmentDetectionData(detectedType, firstLevel, secondLevel, firstRaw, ByteUtils.toShort(packet[16], packet[15]));
                    if (status == 0) {
                        commandPacket2.status = PacketStatus.Success;
                        this.respSuccess = true;
                        this.statusCode = 0;
                        this.listenerMgr.notifyEnvironmentDetectionInfo(environmentDetectionData2);
                        return;
                    }
                    commandPacket2.status = PacketStatus.NotSend;
                    return;
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket2.status = PacketStatus.NotSend;
                return;
            }
            default:
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket3 = (CommandPacket) this.respMap.get(this.name);
                // Needs 13 bytes for byte 12. Bytes 8, 9 and 12 are passed on and bytes 10 and 11
                // are skipped; unlike the environment branches, the status argument is not
                // consulted.
                if (responseId == this.respEvent && packet.length >= 13 && packet[7] == this.infoType) {
                    byte[] windInfo = {packet[8], packet[9], packet[12]};
                    commandPacket3.status = PacketStatus.Success;
                    this.respSuccess = true;
                    this.statusCode = 0;
                    ListenerManager listenerManager = this.listenerMgr;
                    // Byte 6 is passed as the role; after a debug log each non-null listener is
                    // called directly.
                    byte role = packet[6];
                    listenerManager.logger.d("LorvevelAncListenerMgr", "notifyWindInfo");
                    for (ProtocolListener protocolListener : (Collection<ProtocolListener>) listenerManager.listeners.values()) {
                        if (protocolListener != null) {
                            protocolListener.notifyWindInfo(role, windInfo);
                        }
                    }
                    return;
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket3.status = PacketStatus.NotSend;
                return;
        }
    }
}
