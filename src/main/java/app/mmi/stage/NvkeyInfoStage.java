/*
 * Writes an NvKey value, given as a two-byte NVID followed by value bytes, either directly (mode
 * 0) or wrapped for relay to the partner (any other mode). prepareCommand builds the body once and
 * either queues it as is or wraps it with chain, storing the queued packet in pending under name.
 * handleResponse accepts a reply only if its opcode is 2573, it has at least 9 bytes and it echoes
 * the same NVID in bytes 7 and 8. On a match it notifies the listener; every other reply marks the
 * packet NotSend.
 */
package app.mmi.stage;

import role.DeviceRole2;
import app.lorvevel.anc.MessageUtils;
import mmi.Mmi158xManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Set NvKey value, directly or relayed to the partner.
 */
public final class NvkeyInfoStage extends MmiStage {
    //2-bytes NVID
    public final short nvId;
    public final byte[] value;
    public final int mode;

    /**
     * Set NvKey value stage
     *
     * @param manager the owning manager
     * @param nvId    2-bytes NVID
     * @param value   value written after the NVID
     */
    public NvkeyInfoStage(Mmi158xManager manager, final short nvId, byte[] value, int mode) {
        // nvId and value are final, so both branches assign them; mode 1 also sets the relay tags
        // and relayedCommandId, and every other mode sends commandId directly.
        super(manager);
        this.mode = mode;
        switch (mode) {
            case 0:
            default:
                commandId = 2573;
                this.nvId = nvId;
                this.value = value;
                name = "MmiStageSetNvkeyInfo";
                break;
            case 1:
                commandId = 3329;
                relayTagA = 93;
                relayedCommandId = 2573;
                relayTagB = 91;
                relay = true;
                this.nvId = nvId;
                this.value = value;
                name = "MmiStageSetNvkeyInfoRelay";
        }
    }

    @Override
    public void prepareCommand() {
        final Map queueMap = this.pending;
        final ConcurrentLinkedQueue packetQueue = this.outgoing;

        // payload_body
        byte[] payloadBody = ByteUtils.shortToBytes(nvId);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int i1 = 0; i1 < 2; i1++) {
            output.write(payloadBody[i1]);
        }
        for (byte aByte : value) {
            output.write(aByte);
        }

        byte[] partValue = output.toByteArray();
        // Mode 0 sends the body under commandId; every other mode, including mode 1, puts it under
        // relayedCommandId and queues the chained wrapper instead.
        switch (mode) {
            case 0: {
                CommandPacket packet = new CommandPacket((byte) 90,
                        commandId,
                        partValue);
                packetQueue.offer(packet);
                queueMap.put(name, packet);
                break;
            }
            default: {
                CommandPacket packet = new CommandPacket((byte) 90,
                        relayedCommandId,
                        partValue);
                ChainedPacket relayPacket = chain(packet);
                packetQueue.offer(relayPacket);
                queueMap.put(name, relayPacket);
                break;
            }

        }
    }

    @Override
    public void handleResponse(int opcode, byte[] payload, byte status, int listSize) {

        switch (mode) {
            case 0:
                // Logs the length from bytes 2 and 3 and then the whole payload as hex; payloads
                // under four bytes throw here.
                androidx.activity.h_2.y("resp length: ", ByteUtils.bytesToShort(payload[3], payload[2]), logger, name);
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
                CommandPacket commandPacket = (CommandPacket) pending.get(name);
                // A reply passes only if all three checks hold: opcode 2573, payload length of at
                // least 9, and a matching NVID. Falling out of any of them reaches the failure
                // block below.
                if (opcode == 2573) {
                    if (payload.length >= 9) {
                        // Index 8 is the last byte read, which is why 9 bytes is the minimum. The
                        // echoed NVID is built from bytes 8 and 7, in that argument order.
                        short respNvId = ByteUtils.bytesToShort(payload[8], payload[7]);
                        if (nvId == respNvId) {
                            commandPacket.status = PacketStatus.Success;
                            success = true;
                            this.status = 0;
                            // The role id comes from the relay flag, so a relayed write reports
                            // PARTNER. payload[6] is passed along, together with the value this
                            // stage sent, not bytes taken from the reply.
                            listenerManager.notifyNvkeyResponse(relay ?
                                            DeviceRole2.PARTNER.getId() :
                                            DeviceRole2.AGENT.getId(),
                                    payload[6],
                                    nvId,
                                    value);
                            return;
                        } else {
                            logger.d(name, "NV Id does not match. queryNvId=" + nvId + " returnNvId=" + respNvId);
                        }
                    }
                }

                // Reached on a wrong opcode, a short payload or an NVID mismatch; only the
                // matching path returns early.
                success = false;
                this.status = -1;
                commandPacket.status = PacketStatus.NotSend;
                break;
            case 1:
            // Same checks and outcome as mode 0; the relay flag set in the constructor decides the
            // reported role.
            default:
                androidx.activity.h_2.y("resp length: ", ByteUtils.bytesToShort(payload[3], payload[2]), logger, name);
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
                CommandPacket packet = (CommandPacket) pending.get(name);
                if (opcode == 2573) {
                    if (payload.length >= 9) {
                        short respNvId = ByteUtils.bytesToShort(payload[8], payload[7]);
                        if (nvId == respNvId) {
                            packet.status = PacketStatus.Success;
                            success = true;
                            this.status = 0;
                            listenerManager.notifyNvkeyResponse(relay ?
                                            DeviceRole2.PARTNER.getId() :
                                            DeviceRole2.AGENT.getId(),
                                    payload[6],
                                    nvId,
                                    value);
                            return;
                        } else {
                            logger.d(name, "NV Id does not match. queryNvId=" + nvId + " returnNvId=" + respNvId);
                        }
                    }
                }

                success = false;
                this.status = -1;
                packet.status = PacketStatus.NotSend;
                break;
        }
    }
}
