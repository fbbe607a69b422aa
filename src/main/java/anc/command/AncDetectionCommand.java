/*
 * Builds one ANC request that sets or reads wind detection, environment detection or ear canal
 * compensation, queues it, and parses the matching reply. A constructor fixes name, respEvent,
 * commandType, detectionType and value from its variant argument. buildPacket offers a packet to
 * cmdQueue and stores the same packet in respMap under name. onResp must run after that, because
 * it fetches the packet back by name to mark it Success or NotSend before forwarding decoded bytes
 * through listenerMgr.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ProtocolListener;
import packet.CommandPacket;
import packet.PacketStatus;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AncDetectionCommand extends AncCommand {
    // Selects which stage this command implements
    public final int variant;
    /**
     * First payload byte and, for every variant except 0, the value that byte 7 of the reply must
     * echo: 3 for environment detection, 0 for wind detection, 2 for the ear compensation query.
     */
    public final int detectionType;
    /**
     * Requested state for the setters, 1 to enable and 0 to disable; the two-argument query
     * constructor fixes it at 2.
     */
    public final int value;

    /**
     * Setter constructor: variant 4 selects wind detection (detectionType 0) and any other variant
     * selects environment detection (detectionType 3), both with respEvent 3607 and commandType
     * 91. onResp parses variant 3 as the environment setter and any variant above 3 as the wind
     * setter.
     */
    public AncDetectionCommand(int variant, AncManager ancManagerBlockFilterLegacy, boolean enabled) {
        super(ancManagerBlockFilterLegacy);
        this.variant = variant;
        if (this.variant != 4) {
            this.detectionType = 3;
            this.name = "AncStageSetEnvironmentDetectionStatus";
            this.respEvent = 3607;
            this.commandType = 91;
            this.value = enabled ? 1 : 0;
            return;
        }
        this.detectionType = 0;
        this.name = "AncStageSetWindDetectionStatus";
        this.respEvent = 3607;
        this.commandType = 91;
        this.value = enabled ? 1 : 0;
    }

    @Override // anc.command.AncCommand
    public final void buildPacket() {
        Map map = this.respMap;
        ConcurrentLinkedQueue concurrentLinkedQueue = this.cmdQueue;
        // Only variant 0 gets the six-byte payload; for the ear compensation query that variant is
        // given by the two-argument constructor, it sends {2, 3, 0, 2, 0, 1}. Every other variant
        // sends detectionType then value, so enabling wind detection sends {0, 1}.
        switch (this.variant) {
            case 0:
                CommandPacket commandPacket = new CommandPacket((byte) 90, this.respEvent, new byte[]{(byte) this.detectionType, 3, 0, (byte) this.value, 0, 1});
                concurrentLinkedQueue.offer(commandPacket);
                map.put(this.name, commandPacket);
                return;
            case 1:
                CommandPacket commandPacket2 = new CommandPacket((byte) 90, this.respEvent, new byte[]{(byte) this.detectionType, (byte) this.value});
                concurrentLinkedQueue.offer(commandPacket2);
                map.put(this.name, commandPacket2);
                return;
            case 2:
                CommandPacket commandPacket3 = new CommandPacket((byte) 90, this.respEvent, new byte[]{(byte) this.detectionType, (byte) this.value});
                concurrentLinkedQueue.offer(commandPacket3);
                map.put(this.name, commandPacket3);
                return;
            case 3:
                CommandPacket commandPacket4 = new CommandPacket((byte) 90, this.respEvent, new byte[]{(byte) this.detectionType, (byte) this.value});
                concurrentLinkedQueue.offer(commandPacket4);
                map.put(this.name, commandPacket4);
                return;
            default:
                CommandPacket commandPacket5 = new CommandPacket((byte) 90, this.respEvent, new byte[]{(byte) this.detectionType, (byte) this.value});
                concurrentLinkedQueue.offer(commandPacket5);
                map.put(this.name, commandPacket5);
                return;
        }
    }

    @Override // anc.command.AncCommand
    public final void onResp(int responseId, byte[] packet, byte status, int commandType) {
        // Each branch logs the raw reply, looks up the packet stored by buildPacket, and checks
        // the event, a length covering the highest byte read and an echoed byte before reading any
        // field.
        switch (this.variant) {
            case 0:
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket = (CommandPacket) this.respMap.get(this.name);
                // Needs 18 bytes because bytes 15 to 17 are read, and byte 10 must equal value. If
                // any check fails nothing changes: respSuccess, statusCode and the packet status
                // keep their earlier values.
                if (responseId == this.respEvent && packet.length >= 18 && packet[10] == this.value) {
                    if (status == 0) {
                        commandPacket.status = PacketStatus.Success;
                        this.respSuccess = true;
                        this.statusCode = 0;
                        ListenerManager listenerManager = this.listenerMgr;
                        byte firstLevel = packet[15];
                        byte secondLevel = packet[16];
                        byte thirdLevel = packet[17];
                        // The three levels go directly to every non-null entry of
                        // listenerMgr.listeners instead of through a ListenerManager notify
                        // method.
                        for (ProtocolListener protocolListener : (Collection<ProtocolListener>) listenerManager.listeners.values()) {
                            if (protocolListener != null) {
                                protocolListener.notifyEarCanalCompensationStatus(firstLevel, secondLevel, thirdLevel);
                            }
                        }
                        return;
                    }
                    // A matching reply with non-zero status only marks the packet NotSend;
                    // respSuccess and statusCode are left as they were.
                    commandPacket.status = PacketStatus.NotSend;
                }
                return;
            case 1:
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket2 = (CommandPacket) this.respMap.get(this.name);
                // Byte 7 must echo detectionType; byte 6 becomes the first notify argument and
                // byte 8 the reported state. Any mismatch sets respSuccess false, statusCode -1
                // and the packet NotSend.
                if (responseId == this.respEvent && packet.length >= 9 && packet[7] == this.detectionType) {
                    commandPacket2.status = PacketStatus.Success;
                    this.respSuccess = true;
                    this.statusCode = 0;
                    this.listenerMgr.notifyEnvironmentDetectionStatus(packet[6], packet[8]);
                    return;
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket2.status = PacketStatus.NotSend;
                return;
            case 2:
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket3 = (CommandPacket) this.respMap.get(this.name);
                if (responseId == this.respEvent && packet.length >= 9 && packet[7] == this.detectionType) {
                    commandPacket3.status = PacketStatus.Success;
                    this.respSuccess = true;
                    this.statusCode = 0;
                    this.listenerMgr.notifyWindDetectionStatus(packet[6], packet[8]);
                    return;
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket3.status = PacketStatus.NotSend;
                return;
            case 3:
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket4 = (CommandPacket) this.respMap.get(this.name);
                if (responseId == this.respEvent && packet.length >= 9 && packet[7] == this.detectionType) {
                    commandPacket4.status = PacketStatus.Success;
                    this.respSuccess = true;
                    this.statusCode = 0;
                    // With status 0 listeners get the value that was sent rather than byte 8; for
                    // example enabling (value 1) reports 1 whatever byte 8 holds. Any other status
                    // reports byte 8.
                    if (status == 0) {
                        this.listenerMgr.notifyEnvironmentDetectionStatus(packet[6], (byte) this.value);
                        return;
                    } else {
                        this.listenerMgr.notifyEnvironmentDetectionStatus(packet[6], packet[8]);
                        return;
                    }
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket4.status = PacketStatus.NotSend;
                return;
            default:
                MessageUtils.logBytes("", packet, new StringBuilder("resp packet: "), this.logger, this.name);
                CommandPacket commandPacket5 = (CommandPacket) this.respMap.get(this.name);
                if (responseId == this.respEvent && packet.length >= 9 && packet[7] == this.detectionType) {
                    commandPacket5.status = PacketStatus.Success;
                    this.respSuccess = true;
                    this.statusCode = 0;
                    if (status == 0) {
                        this.listenerMgr.notifyWindDetectionStatus(packet[6], (byte) this.value);
                        return;
                    } else {
                        this.listenerMgr.notifyWindDetectionStatus(packet[6], packet[8]);
                        return;
                    }
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket5.status = PacketStatus.NotSend;
                return;
        }
    }

    /**
     * Query constructor: variant 1 reads environment detection (type 3) and variant 2 wind
     * detection (type 0), both on respEvent 3607 with commandType 91; any other variant reads ear
     * compensation status (type 2) on respEvent 3606 with commandType 93.
     */
    public AncDetectionCommand(AncManager ancManagerBlockFilterLegacy, int variant) {
        super(ancManagerBlockFilterLegacy);
        this.variant = variant;
        if (variant != 1) {
            if (variant != 2) {
                this.detectionType = 2;
                this.value = 2;
                this.name = "AncStageGetEarCompensationStatus";
                this.respEvent = 3606;
                this.commandType = 93;
                return;
            }
            this.detectionType = 0;
            this.value = 2;
            this.name = "AncStageGetWindDetectionStatus";
            this.respEvent = 3607;
            this.commandType = 91;
            return;
        }
        this.detectionType = 3;
        this.value = 2;
        this.name = "AncStageGetEnvironmentDetectionStatus";
        this.respEvent = 3607;
        this.commandType = 91;
    }
}
