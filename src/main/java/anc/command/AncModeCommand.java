/*
 * Turns ANC on with a filter byte or reads the full adaptive ANC status, and handles the matching
 * reply. Constructors set variant, filter, respEvent and commandType; buildPacket queues the
 * payload for the variant and stores it in respMap under name so onResp can mark it. Variant 0
 * only checks one echoed byte and reports a command result, while the other variant parses mode
 * and level bytes into an AdaptiveAncStatus for notifyFullAdaptiveAncStatus.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import ancmodel.AdaptiveAncStatus;
import ancdata.AncFilterConstants;
import com.lorvevel.liblogger.LorvevelLogger;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AncModeCommand extends AncCommand {
    // Selects which stage this command implements
    public final int variant;
    /**
     * Filter byte placed in the payload; for the status query byte 7 of the reply must equal it.
     */
    public final byte filter;

    /**
     * Always variant 0 with the caller's filter cut to its low eight bits; this constructor does
     * not assign name.
     */
    public AncModeCommand(AncManager ancManagerBlockFilterLegacy, int filterValue) {
        super(ancManagerBlockFilterLegacy);
        this.variant = 0;
        this.respEvent = 3590;
        this.commandType = 91;
        this.filter = (byte) filterValue;
    }

    @Override // anc.command.AncCommand
    public final void buildPacket() {
        Map map = this.respMap;
        ConcurrentLinkedQueue concurrentLinkedQueue = this.cmdQueue;
        // Variant 0 sends {0, 10, filter, 0, 1}; any other variant sends {0, filter, 0, 0}, so the
        // status query sends {0, 13, 0, 0}.
        switch (this.variant) {
            case 0:
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byteArrayOutputStream.write(0);
                byteArrayOutputStream.write(10);
                byteArrayOutputStream.write(this.filter);
                byteArrayOutputStream.write(0);
                byteArrayOutputStream.write(1);
                CommandPacket commandPacket = new CommandPacket((byte) 90, this.respEvent, byteArrayOutputStream.toByteArray());
                concurrentLinkedQueue.offer(commandPacket);
                map.put(this.name, commandPacket);
                return;
            default:
                CommandPacket commandPacket2 = new CommandPacket((byte) 90, this.respEvent, new byte[]{0, this.filter, 0, 0});
                concurrentLinkedQueue.offer(commandPacket2);
                map.put(this.name, commandPacket2);
                return;
        }
    }

    @Override // anc.command.AncCommand
    public final void onResp(int responseId, byte[] packet, byte status, int commandType) {
        switch (this.variant) {
            case 0:
                // Only byte 7 is checked, against the 10 sent as the second payload byte;
                // responseId is not compared.
                CommandPacket commandPacket = (CommandPacket) this.respMap.get(this.name);
                // A reply shorter than 8 bytes has no byte 7 and is ignored.
                if (packet.length >= 8 && packet[7] == 10) {
                    androidx.activity.h_2.y("resp status: ", status, this.logger, this.name);
                    // A non-zero status marks the packet NotSend without touching respSuccess;
                    // notifyAncCommandResult only runs with status 0, so listeners here only ever
                    // see 0.
                    if (status == 0) {
                        commandPacket.status = PacketStatus.Success;
                        this.respSuccess = true;
                        this.statusCode = 0;
                        this.listenerMgr.notifyAncCommandResult(status);
                        return;
                    }
                    commandPacket.status = PacketStatus.NotSend;
                    return;
                }
                // A reply that does not echo 10 still leaves respSuccess true and statusCode 0,
                // while the packet is marked NotSend.
                commandPacket.status = PacketStatus.NotSend;
                this.respSuccess = true;
                this.statusCode = 0;
                return;
            default:
                LorvevelLogger lorvevelLogger = this.logger;
                String stage = this.name;
                StringBuilder sb = new StringBuilder("resp packet: ");
                MessageUtils.logBytes("", packet, sb, lorvevelLogger, stage);
                CommandPacket commandPacket2 = (CommandPacket) this.respMap.get(this.name);
                // Byte 6 must be 0, so the first argument to notifyFullAdaptiveAncStatus below is
                // always 0.
                if (responseId == this.respEvent && packet.length >= 13 && packet[6] == 0 && packet[7] == this.filter) {
                    byte mode = packet[8];
                    AdaptiveAncStatus adaptiveAncStatus;
                    // Mode 2 carries one adaptive level in byte 9 and zeroes the three fixed
                    // levels; other modes read byte 9 as primary, byte 10 as tertiary and byte 11
                    // as secondary, not in index order. Byte 12 is the extra level either way.
                    if (mode == 2) {
                        byte adaptiveLevel = packet[9];
                        byte extraLevel = packet[12];
                        adaptiveAncStatus = new AdaptiveAncStatus();
                        adaptiveAncStatus.mode = mode;
                        adaptiveAncStatus.primaryLevel = 0;
                        adaptiveAncStatus.secondaryLevel = 0;
                        adaptiveAncStatus.tertiaryLevel = 0;
                        adaptiveAncStatus.adaptiveLevel = adaptiveLevel;
                        adaptiveAncStatus.extraLevel = extraLevel;
                    } else {
                        byte primaryLevel = packet[9];
                        byte secondaryLevel = packet[11];
                        byte tertiaryLevel = packet[10];
                        byte extraLevel = packet[12];
                        adaptiveAncStatus = new AdaptiveAncStatus(mode, primaryLevel, secondaryLevel, tertiaryLevel, extraLevel);
                    }
                    commandPacket2.status = PacketStatus.Success;
                    this.respSuccess = true;
                    this.statusCode = 0;
                    this.listenerMgr.notifyFullAdaptiveAncStatus(packet[6], adaptiveAncStatus);
                    return;
                }
                this.respSuccess = false;
                this.statusCode = -1;
                commandPacket2.status = PacketStatus.NotSend;
                return;
        }
    }

    // The last parameter only distinguishes this constructor's signature
    public AncModeCommand(AncManager ancManagerBlockFilterLegacy, int variant, int ignored) {
        super(ancManagerBlockFilterLegacy);
        this.variant = variant;
        // Variant 1 builds the status query with filter 13 on respEvent 3622; any other variant
        // turns ANC on with AncFilterConstants.userTriggerFilter on respEvent 3590.
        if (variant != 1) {
            this.name = "AncStageAncOn";
            this.respEvent = 3590;
            this.commandType = 91;
            this.filter = (byte) AncFilterConstants.userTriggerFilter;
            return;
        }
        this.filter = (byte) 13;
        this.name = "AncStageGetFullAdaptiveAncStatus";
        this.respEvent = 3622;
        this.commandType = 91;
    }
}
