/*
 * Sends one request whose four-byte payload is nvKeyId followed by the fixed value 0x03e8, and
 * turns a 44-byte reply into two text fields that are reported to listeners as vendor and product
 * ids. The variant chosen in the constructor decides two things: whether the request goes out
 * directly or through the relay wrapper, and which role the result carries. prepareCommand must
 * run before handleResponse, because handleResponse looks up its packet in pending by name to set
 * that packet's status.
 */
package app.mmi.stage;

import androidx.activity.h_2;
import role.DeviceRole2;
import mmi.Mmi158xManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;

import java.util.Arrays;

public final class MmiStageQuery extends MmiStage{


    /**
     * A value of 0 sends the request directly; any other value takes the relay path in
     * prepareCommand.
     */
    public final int variant;
    public final DeviceRole2 role;

    public final int nvKeyId;

    public MmiStageQuery(Mmi158xManager controller, int variant) {
        super(controller);
        this.variant = variant;
        // Only variant 1 fills the relay fields here; variant 0 gets commandId and relayTagA
        // later, when prepareCommand runs.
        if (variant != 1) {
            nvKeyId = 0x1003;
            role = DeviceRole2.AGENT;
        } else {
            this.nvKeyId = 0x1003;
            commandId = 3329;
            relayTagA = 93;
            relayedCommandId = 2560;
            relayTagB = 91;
            relay = true;
            role = DeviceRole2.PARTNER;
        }
    }

    @Override
    public final void prepareCommand() {
        CommandPacket cmd;
        byte[] packetId;
        byte[] buffer;
        byte[] payload;
        switch (variant) {
            case 0:
                packetId = ByteUtils.toBytes((short) nvKeyId);
                commandId = 2560;
                relayTagA = 91;
                cmd = new CommandPacket(commandId);
                buffer = ByteUtils.toBytes((short) 0x03e8);
                // Four bytes: nvKeyId, then 0x03e8, both converted by ByteUtils.toBytes.
                payload = new byte[]{packetId[0], packetId[1], buffer[0], buffer[1]};
                cmd.setPayload(payload);
                outgoing.offer(cmd);
                pending.put(name, cmd);
                break;
            default:
                packetId = ByteUtils.toBytes((short) nvKeyId);
                buffer = ByteUtils.toBytes((short) 0x03e8);
                payload = new byte[]{packetId[0], packetId[1], buffer[0], buffer[1]};
                cmd = new CommandPacket((byte) 0x5A, 2560, payload);
                // On the relay path the wrapper, not the inner packet, is queued and stored in
                // pending.
                ChainedPacket chainedPkt = toRelayPacket(cmd);
                outgoing.offer(chainedPkt);
                pending.put(name, chainedPkt);
                break;
        }
    }

    @Override
    public final void handleResponse(int responseOpcode, byte[] data, byte transactionId, int status) {
        // Offset of the reply body: with i = 4 the vendor field is data[8..28) and the product
        // field is data[28..48), 20 bytes each.
        int i = 4;
        switch (variant) {
            case 0:
            {
                // Bytes 3 and 2 form the length, so data must hold at least four bytes; only a
                // length of exactly 44 counts as a valid reply.
                short length = ByteUtils.toShort(data[3], data[2]);
                h_2.y("resp length: ", length, logger, name);
                CommandPacket cmd = (CommandPacket) pending.get(name);
                if (length == 44) {
                    if (length > 40) {
                        // copyOfRange pads with zeros if data ends before index 48, and throws if
                        // data is shorter than 8 bytes.
                        byte[] idVendor = Arrays.copyOfRange(data, i + 4, i + 24);
                        byte[] idProduct = Arrays.copyOfRange(data, i + 24, i + 44);
                        String vid = ByteUtils.bytesToString(idVendor);
                        String pid = ByteUtils.bytesToString(idProduct);

                        this.success = true;
                        this.status = 0;
                        cmd.status = PacketStatus.Success;
                        listenerManager.notifyDeviceVidPid(this.role, vid, pid);
                    } else {
                        cmd.status = PacketStatus.NotSend;
                    }
                } else {
                    // Any other length marks the packet not sent and sets status to -1 without
                    // notifying listeners.
                    cmd.status = PacketStatus.NotSend;
                    this.success = false;
                    this.status = -1;
                }
                break;
            }
            default:
            {
                // Same parsing as the direct path; the two paths differ only in how the request
                // was sent and in the role the constructor set.
                short length = ByteUtils.toShort(data[3], data[2]);
                h_2.y("resp length: ", length, logger, name);

                CommandPacket cmd = (CommandPacket) pending.get(name);

                if (length == 44) {
                    if (length > 40) {
                        byte[] idVendor = Arrays.copyOfRange(data, i + 4, i + 24);
                        byte[] idProduct = Arrays.copyOfRange(data, i + 24, i + 44);
                        String vid = ByteUtils.bytesToString(idVendor);
                        String pid = ByteUtils.bytesToString(idProduct);

                        success = true;
                        this.status = 0;
                        cmd.status = PacketStatus.Success;
                        listenerManager.notifyDeviceVidPid(role, vid, pid);
                    } else {
                        cmd.status = PacketStatus.NotSend;
                    }
                } else {
                    cmd.status = PacketStatus.NotSend;
                    success = false;
                    this.status = -1;
                }
                break;
            }
        }
    }
}
