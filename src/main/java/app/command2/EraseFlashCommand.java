/*
 * Queues one erase-partition request for each device entry that is marked as differing and not yet
 * erased. Each request's payload lists all partitions, paired with that entry's address and
 * length. `run` records each packet in `cmdMap`, keyed by the entry address as hex.
 * `handleResponse` reads the address back out of the reply to find the packet and set its status.
 * `isCompleted` succeeds only once every recorded packet holds `Success`.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import role.DeviceRole2;
import app.fota3.FotaManager;
import util.ByteUtils;
import type.CommandType;
import app.command.BaseCommand;
import packet.CommandPacket;
import packet.PacketStatus;

public final class EraseFlashCommand extends BaseCommand{
    public final int agentId = DeviceRole2.AGENT.getId();
    public EraseFlashCommand(FotaManager fotaManager){
        super(fotaManager);
        this.stageName = "11_EraseFlashPartition";
        this.raceId = 0x0404;
        this.raceType = 0x5d;
        this.commandType = CommandType.ErasePartition;
    }

    @Override
    public final void run() {
        // This agent's total counts the packets queued by this run, so it starts at zero and rises
        // once per queued entry.
        stageTotals[agentId] = 0;
        resetState();
        for (stage.PartitionEntry entry : deviceEntries) {
            // Entries that already match or were already erased get no packet.
            if (!entry.diff) continue;
            if (entry.erased) continue;
            try{
                ByteArrayOutputStream wo = new ByteArrayOutputStream();
                // The payload is a count byte, then for each partition its id, its index, this
                // entry's address and its length bytes.
                wo.write(partitionEntries.length); // partition count
                for (int p = 0; p < partitionEntries.length; p++) {
                    wo.write(partitionEntries[p].id);
                    wo.write(partitionEntries[p].index);
                    wo.write(entry.address);
                    wo.write(ByteUtils.toBytes(entry.length));
                }
                byte[] data = wo.toByteArray();
                // 1028 is 0x0404, the same value as `raceId`.
                CommandPacket packet = new CommandPacket((byte) 90, 1028, null);
                packet.setData(data);
                // This hex key must match the one `handleResponse` builds from reply bytes 10 to
                // 13, or replies never find their packet.
                String id = ByteUtils.toHexString("", entry.address);
                cmdQueue.offer(packet);
                cmdMap.put(id, packet);
                stageTotals[agentId]++;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        resetState();
        cmdQueue.size();
    }

    @Override
    public final PacketStatus handleResponse(int header, byte[] data, byte status, int offset) {
        logger.d(stageName, "resp status: " + status);
        // The four bytes at offsets 10 through 13 hold the erased address.
        byte[] address = Arrays.copyOfRange(data, 10, 14);
        String addr = ByteUtils.toHexString("", address);
        CommandPacket packet = cmdMap.get(addr);
        if(packet != null){
            // Statuses 0x00, 0xd0 and 0xd1 count as success, and any other value marks the packet
            // as `Error`.
            packet.status = (status != 0x00 && status != (byte) 0xd0 && status != (byte) 0xd1) ? PacketStatus.Error : PacketStatus.Success;
            return packet.status;
        }
        // A reply whose address matches no packet changes nothing.
        return PacketStatus.Sent;
    }

    @Override
    public final boolean isCompleted() {
        for (CommandPacket packet : cmdMap.values()) {
            // A packet still `Sent` or set to `Error` keeps the stage incomplete.
            if (packet.status != PacketStatus.Success) {
                logger.d(stageName, "addr is not resp yet: " + ByteUtils.toHexString("", packet.address));
                return false;
            }
        }
        markCompleted();
        return true;
    }
}
