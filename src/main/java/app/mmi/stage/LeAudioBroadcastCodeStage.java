/*
 * Writes an LE Audio broadcast code to the connected device (mode 0) or wraps the same command for
 * relay to the partner (mode 1). The constructor picks the command ids, relay tags, stage name and
 * reported role from mode. prepareCommand copies the code into a CommandPacket, queues it on
 * outgoing and stores it in pending under name. handleResponse later fetches that packet by the
 * same name and records success or failure, so prepareCommand must run before a response is
 * handled.
 */
package app.mmi.stage;

import role.DeviceRole2;
import mmi.Mmi158xManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Set LE Audio broadcast code, directly or relayed to the partner.
 */
public final class LeAudioBroadcastCodeStage extends MmiStage {
    public final byte[] code;
    public final int mode;
    public final DeviceRole2 role;

    /**
     * Any mode other than 1 takes the default branch and sends commandId directly as AGENT. Mode 1
     * sends 3329 with the real id kept in relayedCommandId and reports as PARTNER. code and role
     * are final, so every branch must assign them.
     */
    public LeAudioBroadcastCodeStage(Mmi158xManager manager, byte[] code, int mode) {
        super(manager);
        this.mode = mode;
        switch (mode) {
            default:
                commandId = 8713;
                this.code = code;
                name = "MmiStageSetLeAudioBroadcastCode";
                role = DeviceRole2.AGENT;
                break;
            case 1:
                commandId = 3329;
                relayTagA = 93;
                relayedCommandId = 8713;
                relayTagB = 91;
                relay = true;
                name = "MmiStageSetLeAudioBroadcastCodeRelay";
                role = DeviceRole2.PARTNER;
                this.code = code;
                break;
        }
    }

    @Override
    public void prepareCommand() {
        final Map queueMap = this.pending;
        final ConcurrentLinkedQueue packetQueue = this.outgoing;

        switch (mode) {
            default: {
                // Copies code byte by byte into a new array, so the packet body matches code's
                // contents; an empty code gives an empty body.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                for (byte aByte : code) {
                    output.write(aByte);
                }

                byte[] partValue = output.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90,
                        relayedCommandId,
                        partValue);
                // In relay mode the inner packet carries relayedCommandId and is wrapped by chain;
                // the wrapper is what gets queued and tracked in pending.
                ChainedPacket relayPacket = chain(packet);
                packetQueue.offer(relayPacket);
                queueMap.put(name, relayPacket);
                break;
            }
            case 0: {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                for (byte aByte : code) {
                    output.write(aByte);
                }

                byte[] partValue = output.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90,
                        commandId,
                        partValue);
                packetQueue.offer(packet);
                queueMap.put(name, packet);
                break;
            }
        }
    }

    @Override
    public void handleResponse(int opcode, byte[] payload, byte status, int listSize) {
        switch (mode) {
            case 0:
            default: {
                // Reads the logged length from payload bytes 2 and 3, so a payload shorter than
                // four bytes throws here before any status is recorded.
                androidx.activity.h_2.y("resp length: ", ByteUtils.bytesToShort(payload[3], payload[2]), logger, name);
                CommandPacket commandPacket = (CommandPacket) pending.get(name);
                // Only status 0 counts as success and reaches the listener with this stage's role;
                // any other status sets this.status to -1 and the packet to NotSend, and no
                // listener is told.
                if (status == 0) { // cmd success
                    success = true;
                    this.status = 0;
                    commandPacket.status = PacketStatus.Success;
                    listenerManager.notifySetBroadcastCode(role, status);
                } else {
                    success = false;
                    this.status = -1;
                    commandPacket.status = PacketStatus.NotSend;
                }
                break;
            }
        }
    }
}
