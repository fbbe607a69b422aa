/*
 * Queues one relayed erase command for each device entry that differs and is not marked to skip
 * erasing, then tracks the responses until all succeed. run builds the packets, counts them in the
 * shared stageTotals slot for the partner role and stores each in cmdMap keyed by the hex form of
 * the entry's address. handleResponse finds a packet by reading that address back out of the
 * response, and isCompleted reports done only when every stored packet has Success status.
 */
package app.relay.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota3.FotaManager;

import relay.ChainedPacket;
import app.command.BaseCommand;
import packet.CommandPacket;
import packet.PacketStatus;
import role.DeviceRole2;
import type.CommandType;
import util.ByteUtils;

public final class EraseFlashPartitionRelay extends BaseCommand {
    /**
     * Index into BaseCommand.stageTotals for the partner role; run resets and increments this
     * slot.
     */
    public final int partnerId = DeviceRole2.PARTNER.getId();

    public EraseFlashPartitionRelay(FotaManager fotaManager) {
        super(fotaManager);
        this.stageName = "21_EraseFlashPartitionRelay";
        this.raceId = 3329;
        this.raceType = 93;
        this.relayRaceId = 1028;
        this.relayRaceType = 93;
        this.isRelay = true;
        this.commandType = CommandType.TwsErasePartition;
    }

    @Override
    public final void run() {
        // Reset first so the partner count reflects only the packets queued by this run.
        BaseCommand.stageTotals[this.partnerId] = 0;
        BaseCommand.dumpStatus();
        Iterator it = deviceEntries.iterator();
        while (true) {
            if (it.hasNext()) {
                stage.PartitionEntry deviceEntry = (stage.PartitionEntry) it.next();
                if (deviceEntry.diff && !deviceEntry.skipErase) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try {
                        // Each payload repeats the whole partition table: a count byte, then for
                        // each partition its id, its index, the entry's address bytes and the
                        // entry's length bytes.
                        byteArrayOutputStream.write(BaseCommand.partitionEntries.length);
                        for (int i = 0; i < BaseCommand.partitionEntries.length; i++) {
                            byteArrayOutputStream.write(BaseCommand.partitionEntries[i].id);
                            byteArrayOutputStream.write(BaseCommand.partitionEntries[i].index);
                            byteArrayOutputStream.write(deviceEntry.address);
                            byteArrayOutputStream.write(ByteUtils.intToBytes(deviceEntry.length));
                        }
                        // This key must equal the hex string handleResponse rebuilds from response
                        // bytes 10 to 13, or the response never matches the packet.
                        String key = ByteUtils.toHexString("", deviceEntry.address);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        CommandPacket commandPacket = new CommandPacket((byte) 90, 1028, null);
                        commandPacket.setPayload(byteArray);
                        ChainedPacket packet = toRelayPacket(commandPacket);
                        this.cmdQueue.offer(packet);
                        cmdMap.put(key, packet);
                        int[] counts = BaseCommand.stageTotals;
                        int role = this.partnerId;
                        counts[role] = counts[role] + 1;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            } else {
                BaseCommand.dumpStatus();
                this.cmdQueue.size();
                return;
            }
        }
    }

    @Override
    public final PacketStatus handleResponse(int id, byte[] response, byte status, int type) {
        LorvevelLogger lorvevelLogger = this.logger;
        String str = this.stageName;
        lorvevelLogger.d(str, "resp status: " + ((int) status));
        // The response must hold at least 10 bytes or copyOfRange throws; if it ends before byte
        // 14, the missing key bytes are filled with zeros.
        CommandPacket commandPacket = (CommandPacket) this.cmdMap.get(ByteUtils.toHexString("", Arrays.copyOfRange(response, 10, 14)));
        if (commandPacket != null) {
            // Statuses 0, -48 and -47 all count as success; any other value marks the packet
            // Error.
            commandPacket.status = (status == 0 || status == -48 || status == -47) ? PacketStatus.Success : PacketStatus.Error;
            return commandPacket.status;
        }
        // A response whose address is not in cmdMap changes no packet and reports Sent.
        return PacketStatus.Sent;
    }

    @Override
    public final boolean isCompleted() {
        // With no queued packets the loop is skipped and the stage is marked completed at once.
        for (CommandPacket commandPacket : (Collection<CommandPacket>) this.cmdMap.values()) {
            if (commandPacket.status != PacketStatus.Success) {
                this.logger.d(this.stageName, "addr is not resp yet: " + ByteUtils.toHexString("", commandPacket.address));
                return false;
            }
        }
        markCompleted();
        return true;
    }
}
