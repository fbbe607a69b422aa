package app.mmi.stage;

import androidx.activity.h_2;
import app.device.DeviceRole;
import app.mmi.Mmi158xManager;
import app.race.packet.CommandPacket;
import app.race.packet.PacketStatus;
import app.race.relay.ChainedPacket;
import app.util.ByteUtils;

import java.util.Arrays;

/**
 * Reads two 20-byte ID strings from the agent directly or, for variant 1, from the partner through
 * a relay.
 */
public final class MmiStageQuery extends MmiStage{


    public final int variant;
    public final DeviceRole role;

    public final int commandId;

    public MmiStageQuery(Mmi158xManager controller, int variant) {
        super(controller);
        this.variant = variant;
        // Any variant other than 1 reports as AGENT. For variant 0, opcode and subOpcode are set
        // only when buildRequest runs.
        if (variant != 1) {
            commandId = 0x1003;
            role = DeviceRole.AGENT;
        } else {
            this.commandId = 0x1003;
            opcode = 3329;
            subOpcode = 93;
            relayOpcode = 2560;
            relaySubOpcode = 91;
            relay = true;
            role = DeviceRole.PARTNER;
        }
    }

    @Override
    public final void buildRequest() {
        CommandPacket cmd;
        byte[] packetId;
        byte[] buffer;
        byte[] payload;
        switch (variant) {
            case 0:
                packetId = ByteUtils.toBytes((short) commandId);
                opcode = 2560;
                subOpcode = 91;
                cmd = new CommandPacket(opcode);
                buffer = ByteUtils.toBytes((short) 0x03e8);
                // Four bytes: commandId, then 0x03e8, both converted by ByteUtils.toBytes.
                payload = new byte[]{packetId[0], packetId[1], buffer[0], buffer[1]};
                cmd.setPayload(payload);
                packetQueue.offer(cmd);
                packetMap.put(stageName, cmd);
                break;
            default:
                packetId = ByteUtils.toBytes((short) commandId);
                buffer = ByteUtils.toBytes((short) 0x03e8);
                payload = new byte[]{packetId[0], packetId[1], buffer[0], buffer[1]};
                // The inner command uses 2560 to match relayOpcode, while the wrapper carries the
                // 3329 opcode set in the constructor.
                cmd = new CommandPacket((byte) 0x5A, 2560, payload);
                ChainedPacket chainedPkt = toRelayPacket(cmd);
                packetQueue.offer(chainedPkt);
                packetMap.put(stageName, chainedPkt);
                break;
        }
    }

    @Override
    public final void handleResponse(int responseOpcode, byte[] data, byte transactionId, int status) {
        // The body starts after a 4-byte header. Vendor is data[8..27] and product is
        // data[28..47], so the ID fields end at 4 + 44 = 48.
        int i = 4;
        switch (variant) {
            case 0:
            {
                short length = ByteUtils.toShort(data[3], data[2]);
                h_2.y("resp length: ", length, logger, stageName);
                CommandPacket cmd = (CommandPacket) packetMap.get(stageName);
                // Only a length of exactly 44 is accepted, the size of both 20-byte fields plus 4
                // more bytes. If data is shorter than 48 bytes, copyOfRange fills the missing
                // bytes with zeros instead of throwing.
                if (length == 44) {
                    if (length > 40) {
                        byte[] idVendor = Arrays.copyOfRange(data, i + 4, i + 24);
                        byte[] idProduct = Arrays.copyOfRange(data, i + 24, i + 44);
                        String vid = ByteUtils.bytesToString(idVendor);
                        String pid = ByteUtils.bytesToString(idProduct);

                        this.success = true;
                        this.status = 0;
                        cmd.state = PacketStatus.Success;
                        listenerManager.notifyDeviceVidPid(this.role, vid, pid);
                    } else {
                        cmd.state = PacketStatus.NotSend;
                    }
                } else {
                    cmd.state = PacketStatus.NotSend;
                    this.success = false;
                    this.status = -1;
                }
                break;
            }
            // Same layout as variant 0; only the reported role differs.
            default:
            {
                short length = ByteUtils.toShort(data[3], data[2]);
                h_2.y("resp length: ", length, logger, stageName);

                CommandPacket cmd = (CommandPacket) packetMap.get(stageName);

                if (length == 44) {
                    if (length > 40) {
                        byte[] idVendor = Arrays.copyOfRange(data, i + 4, i + 24);
                        byte[] idProduct = Arrays.copyOfRange(data, i + 24, i + 44);
                        String vid = ByteUtils.bytesToString(idVendor);
                        String pid = ByteUtils.bytesToString(idProduct);

                        success = true;
                        this.status = 0;
                        cmd.state = PacketStatus.Success;
                        listenerManager.notifyDeviceVidPid(role, vid, pid);
                    } else {
                        cmd.state = PacketStatus.NotSend;
                    }
                } else {
                    cmd.state = PacketStatus.NotSend;
                    success = false;
                    this.status = -1;
                }
                break;
            }
        }
    }
}
