package app.command2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import role.DeviceRole2;
import app.fota3.FotaManager;
import util.ByteUtils;
import types.CommandType;
import base.BaseCommand;
import base.DeviceEntry;
import packet.CommandPacket;
import packet.PacketStatus;

public final class EraseFlashCommand extends BaseCommand{
    public final int agentId = DeviceRole2.AGENT.getId();
    public EraseFlashCommand(FotaManager fotaManager){
        super(fotaManager);
        this.commandName = "11_EraseFlashPartition";
        this.commandId = 0x0404;
        this.endMarker = 0x5d;
        this.commandType = CommandType.ErasePartition;
    }

    @Override
    public final void buildAndQueue() {
        // The agent count is zeroed first so it ends equal to the number of packets queued below.
        agentCounts[agentId] = 0;
        resetState();
        // Only entries that are selected and not yet done get a packet.
        for (DeviceEntry entry : deviceEntries) {
            if (!entry.selected) continue;
            if (entry.done) continue;
            try{
                ByteArrayOutputStream wo = new ByteArrayOutputStream();
                wo.write(partitionEntries.length); // partition count
                for (int p = 0; p < partitionEntries.length; p++) {
                    wo.write(partitionEntries[p].partitionId);
                    wo.write(partitionEntries[p].partitionType);
                    // Address and device id are repeated for every partition.
                    wo.write(entry.address);
                    wo.write(ByteUtils.toBytes(entry.deviceId));
                }
                byte[] data = wo.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 1028, null);
                packet.setPayload(data);
                // The key is the hex of the address, which is the form parseResponse rebuilds from
                // response bytes 10 to 13.
                String id = ByteUtils.toHexString("", entry.address);
                outgoingQueue.offer(packet);
                packetMap.put(id, packet);
                agentCounts[agentId]++;
            } catch (IOException e) {
                e.printStackTrace();
                // Packets already queued stay queued, and the second resetState is skipped.
                return;
            }
        }
        resetState();
        outgoingQueue.size();
    }

    @Override
    public final PacketStatus parseResponse(int header, byte[] data, byte status, int offset) {
        logger.d(commandName, "resp status: " + status);
        // A response shorter than 14 bytes is zero-padded here, and one shorter than 10 throws.
        byte[] address = Arrays.copyOfRange(data, 10, 14);
        String addr = ByteUtils.toHexString("", address);
        CommandPacket packet = packetMap.get(addr);
        if(packet != null){
            // 0x00, 0xd0 and 0xd1 all count as success.
            packet.status = (status != 0x00 && status != (byte) 0xd0 && status != (byte) 0xd1) ? PacketStatus.Error : PacketStatus.Success;
            return packet.status;
        }
        // An unknown address leaves every packet unchanged.
        return PacketStatus.Sent;
    }

    @Override
    public final boolean isCompleted() {
        // One Error packet keeps this false just like a missing reply, while an empty map
        // completes at once.
        for (CommandPacket packet : packetMap.values()) {
            if (packet.status != PacketStatus.Success) {
                logger.d(commandName, "addr is not resp yet: " + ByteUtils.toHexString("", packet.address));
                return false;
            }
        }
        completeCommand();
        return true;
    }
}
