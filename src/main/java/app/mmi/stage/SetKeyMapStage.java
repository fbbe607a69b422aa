/*
 * Sends the pending gesture key map as a command, either for this device's own side or for the
 * other side, and either directly or relayed. Mode 0 sends the own side directly, mode 1 relays
 * it, mode 2 sends the other side directly, and any other mode relays the other side. Before
 * encoding, prepareCommand sets static flags on CommandCodec from this stage and reads gestures
 * from the static GestureStore.pendingGestures. The body is a two-byte prefix followed by the
 * encoded gestures. handleResponse updates the packet stored in pending under name.
 */
package app.mmi.stage;

import command.codec.CommandCodec;
import role.DeviceRole2;
import gesture.GestureStore;
import mmi.Mmi158xManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Set Key Map stage
 */
public final class SetKeyMapStage extends MmiStage {
    public final int mode;

    /**
     * Modes 0 and 2 share the same command setup and differ only in name. The default branch
     * covers any mode outside 1 to 3. Relay modes send 3329 and keep 2561 in relayedCommandId.
     */
    public SetKeyMapStage(Mmi158xManager manager, int mode) {
        super(manager);
        this.mode = mode;
        switch (mode) {
            default:
                name = "MmiStageSetKeyMap";
                commandId = 2561;
                relayTagA = 91;
                break;
            case 1:
                name = "MmiStageSetKeyMapRelay";
                commandId = 3329;
                relayTagA = 93;
                relayedCommandId = 2561;
                relayTagB = 91;
                relay = true;
                break;
            case 2:
                name = "MmiStageSetPeerKeyMap";
                commandId = 2561;
                relayTagA = 91;
                break;
            case 3:
                name = "MmiStageSetPeerKeyMapRelay";
                commandId = 3329;
                relayTagA = 93;
                relayedCommandId = 2561;
                relayTagB = 91;
                relay = true;
                break;
        }
    }

    @Override
    public void prepareCommand() {
        final Map queueMap = this.pending;
        final ConcurrentLinkedQueue packetQueue = this.outgoing;
        // The own-side modes use this prefix unchanged; modes 2 and above replace its first byte
        // before copying it into the body.
        byte[] rm_id = new byte[2];
        rm_id[0] = (byte) 0xd6;
        rm_id[1] = (byte) 0xf2;
        byte[] partValue;
        byte[] packetBody;
        CommandPacket packet;
        ChainedPacket relayPacket;

        // These are static fields read by the encoder. They are set on every call, just before
        // encoding, so the encoder sees this stage's relay flag and side, not values left by an
        // earlier stage.
        CommandCodec.swapSides = relay;
        CommandCodec.evenSide = MmiStage.agentIsRight;

        switch (mode) {
            case 0:
                partValue = CommandCodec.encodeOwnSide(GestureStore.pendingGestures);
                // The body is two bytes longer than the encoded gestures. For example, 6 encoded
                // bytes give an 8-byte body, with the prefix at indexes 0 and 1 and the gestures
                // at 2 to 7.
                packetBody = new byte[partValue.length + 2];
                System.arraycopy(rm_id, 0, packetBody, 0, 2);
                System.arraycopy(partValue, 0, packetBody, 2, partValue.length);
                packet = new CommandPacket((byte) 90,
                        commandId,
                        packetBody);
                packetQueue.offer(packet);
                queueMap.put(name, packet);
                break;
            case 1:
                partValue = CommandCodec.encodeOwnSide(GestureStore.pendingGestures);
                packetBody = new byte[partValue.length + 2];
                System.arraycopy(rm_id, 0, packetBody, 0, 2);
                System.arraycopy(partValue, 0, packetBody, 2, partValue.length);
                packet = new CommandPacket((byte) 90,
                        relayedCommandId,
                        packetBody);
                relayPacket = chain(packet);
                packetQueue.offer(relayPacket);
                queueMap.put(name, relayPacket);
                break;
            case 2:
                partValue = CommandCodec.encodeOtherSide(GestureStore.pendingGestures);
                rm_id[0] = (byte) 0xef;
                rm_id[1] = (byte) 0xf2;      // overwrite the front 2 bytes
                packetBody = new byte[partValue.length + 2];
                System.arraycopy(rm_id, 0, packetBody, 0, 2);
                System.arraycopy(partValue, 0, packetBody, 2, partValue.length);
                packet = new CommandPacket((byte) 90,
                        commandId,
                        packetBody);
                packetQueue.offer(packet);
                queueMap.put(name, packet);
                break;
            // Reached for mode 3 and any other unlisted mode: other-side encoding, sent wrapped
            // under relayedCommandId.
            default:
                partValue = CommandCodec.encodeOtherSide(GestureStore.pendingGestures);
                rm_id[0] = (byte) 0xef;
                rm_id[1] = (byte) 0xf2;      // overwrite the front 2 bytes
                packetBody = new byte[partValue.length + 2];
                System.arraycopy(rm_id, 0, packetBody, 0, 2);
                System.arraycopy(partValue, 0, packetBody, 2, partValue.length);
                packet = new CommandPacket((byte) 90,
                        relayedCommandId,
                        packetBody);
                relayPacket = chain(packet);
                packetQueue.offer(relayPacket);
                queueMap.put(name, relayPacket);
                break;
        }
    }

    @Override
    public void handleResponse(int opcode, byte[] payload, byte status, int listSize) {
        switch (mode) {
            // Handles modes 0, 1, 3 and any unlisted mode. It matches opcode 2561, the inner
            // command id, even in relay modes where commandId is 3329.
            default:
                logger.d(name, androidx.activity.h_2.n(new StringBuilder("MmiStageSetKeyMap "),
                        !relay ? "" : "Relay", " resp packet: ", "", payload));
                if (opcode == 2561) {
                    CommandPacket commandPacket = (CommandPacket) pending.get(name);
                    // The listener gets the role and raw status before the packet is updated, for
                    // failures as well as success. On failure only the packet is marked NotSend;
                    // success and this.status are left as they were.
                    listenerManager.notifyRoleActionResult(relay ?
                            DeviceRole2.PARTNER.getId() :
                            DeviceRole2.AGENT.getId(), status);
                    if (status == 0) {
                        commandPacket.status = PacketStatus.Success;
                        success = true;
                        this.status = 0;
                    } else {
                        commandPacket.status = PacketStatus.NotSend;
                    }
                }
                break;
            // In mode 2 only the packet status changes: no listener call and no success flag. Here
            // opcode is compared against commandId, which is 2561 in this mode.
            case 2:
                logger.d(name, androidx.activity.h_2.n(new StringBuilder("MmiStageSetPeerKeyMap "),
                        !relay ? "" : "Relay", " resp packet: ", "", payload));
                if (opcode == commandId) {
                    CommandPacket commandPacket = (CommandPacket) pending.get(name);
                    commandPacket.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
                }
                break;
        }
    }
}
