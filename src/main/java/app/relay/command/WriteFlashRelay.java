/*
 * Splits every differing device entry into 256-byte flash blocks and queues one relayed write
 * packet for each block that is not blank, then tracks replies until each block is acknowledged.
 * run pushes blocks onto a stack, so each entry's blocks are queued from the highest address down,
 * and stores each packet in cmdMap under the hex form of its 4-byte block address. handleResponse
 * reads acknowledged addresses out of a reply to find those packets, while doneCount and
 * totalCount only feed progress logging.
 */
package app.relay.command;

import helper.FotaHelper;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import app.fota3.FotaManager;

import relay.ChainedPacket;
import app.packet.DataEntry;
import app.command.BaseCommand;
import app.packet.MultiDataCommand;
import packet.CommandPacket;
import packet.PacketStatus;
import role.DeviceRole2;
import type.CommandType;
import util.ByteUtils;
import util.Crc8;

public final class WriteFlashRelay extends BaseCommand {
    /**
     * Incremented on each successful acknowledgement and reset to zero at the end of run.
     */
    public int doneCount = 0;
    public int targetId = DeviceRole2.AGENT.getId();
    /**
     * Size of cmdQueue right after run finishes queueing; it is the denominator in the progress
     * log.
     */
    public int totalCount = 0;

    public WriteFlashRelay(FotaManager fotaManager) {
        super(fotaManager);
        this.stageName = "22_WriteFlashRelay";
        this.raceId = 3329;
        this.raceType = 93;
        this.relayRaceId = 1026;
        this.relayRaceType = 91;
        this.isRelay = true;
        // Replaces the AGENT default from the field initializer, so the block counts go to the
        // partner's stageSizes slot.
        this.targetId = DeviceRole2.PARTNER.getId();
        this.commandType = CommandType.TwsWriteFlash;
    }

    @Override
    public final void run() {
        BaseCommand.stageSizes[this.targetId] = 0;
        Iterator it = deviceEntries.iterator();
        while (true) {
            if (it.hasNext()) {
                stage.PartitionEntry deviceEntry = (stage.PartitionEntry) it.next();
                if (deviceEntry.diff) {
                    Stack stack = new Stack();
                    // Example: a 600-byte entry at 0x1000 gives end 0x1258, full blocks at 0x1000
                    // and 0x1100, and a block at 0x1200 holding 88 data bytes.
                    int address = ByteUtils.bytesToInt(deviceEntry.address);
                    int end = deviceEntry.length + address;
                    int offset = 0;
                    // split the entry into 256-byte blocks, the last one padded with 0xFF
                    while (address < end) {
                        // The 261-byte frame lays out one CRC byte, four address bytes and 256
                        // data bytes.
                        byte[] frame = new byte[261];
                        Arrays.fill(frame, (byte) 0);
                        int next = address + 256;
                        int size = next > end ? end - address : 256;
                        byte[] block = new byte[256];
                        // Prefilled with 0xFF so the tail of a short final block is padded with
                        // 0xFF rather than zero.
                        Arrays.fill(block, (byte) -1);
                        // deviceEntry.data must hold at least length bytes, or arraycopy throws on
                        // the last block.
                        System.arraycopy(deviceEntry.data, offset, block, 0, size);
                        if (!FotaHelper.isBlank(block)) {
                            Crc8 crc8 = new Crc8();
                            // The CRC-8 covers all 256 bytes, padding included, and its low byte
                            // is what DataEntry carries.
                            crc8.update(block, 0, 256);
                            frame[0] = (byte) ((int) crc8.getValue());
                            byte[] addressBytes = ByteUtils.intToBytes(address);
                            System.arraycopy(addressBytes, 0, frame, 1, 4);
                            System.arraycopy(block, 0, frame, 5, 256);
                            stack.push(new DataEntry(frame[0], addressBytes, block));
                        }
                        offset += 256;
                        address += 256;
                    }
                    while (!stack.empty()) {
                        DataEntry[] chunks = {(DataEntry) stack.pop()};
                        // Each packet carries exactly one DataEntry and uses the index of the
                        // first partition entry.
                        MultiDataCommand relayFrame = new MultiDataCommand(partitionEntries[0].index, (byte) 1, chunks);
                        // This key must equal the hex of a 4-byte address listed in a reply;
                        // otherwise handleResponse cannot mark the block.
                        String key = ByteUtils.toHexString("", chunks[0].address);
                        ChainedPacket packet = toRelayPacket(relayFrame);
                        this.cmdQueue.offer(packet);
                        cmdMap.put(key, packet);
                        int[] counts = BaseCommand.stageSizes;
                        int role = this.targetId;
                        counts[role] = counts[role] + 1;
                    }
                }
            } else {
                this.totalCount = this.cmdQueue.size();
                this.doneCount = 0;
                return;
            }
        }
    }

    @Override
    public final PacketStatus handleResponse(int id, byte[] response, byte status, int type) {
        LorvevelLogger lorvevelLogger = this.logger;
        String str = this.stageName;
        lorvevelLogger.d(str, "resp status: " + ((int) status));
        // Replies shorter than 9 bytes cannot hold the count byte and are ignored as Sent.
        if (response == null || response.length < 9) {
            return PacketStatus.Sent;
        }
        byte reserved = response[7];
        byte count = response[8];
        // Rejects counts whose addresses would run past the array; for example, a 17-byte reply
        // allows at most 2 addresses.
        if (count < 0 || count * 4 > response.length - 9) {
            return PacketStatus.Sent;
        }
        byte[] addresses = new byte[count * 4];
        System.arraycopy(response, 9, addresses, 0, count * 4);
        // Processing stops at the first listed address found in cmdMap: its status is set and
        // returned, and later addresses in the same reply are not examined.
        for (int index = 0; index < count; index++) {
            byte[] address = new byte[4];
            System.arraycopy(addresses, index * 4, address, 0, 4);
            CommandPacket commandPacket = (CommandPacket) this.cmdMap.get(ByteUtils.toHexString("", address));
            if (commandPacket != null) {
                // 0, -48 and -47 are treated as success, as in the erase stage.
                if (status == 0 || status == -48 || status == -47) {
                    this.logger.d(this.stageName, "setPacketStatusEnum(success)");
                    commandPacket.status = PacketStatus.Success;
                    int done = this.doneCount + 1;
                    this.doneCount = done;
                    Object[] args = {Integer.valueOf(done), Integer.valueOf(this.totalCount)};
                    this.logger.d(this.stageName, String.format(Locale.US, "Programming: %d / %d", args));
                    LorvevelLogger lorvevelLogger2 = this.logger;
                    String str2 = this.stageName;
                    Locale locale = Locale.US;
                    lorvevelLogger2.d(str2, String.format(locale, "Current queue size: %d", Integer.valueOf(this.cmdQueue.size())));
                } else {
                    LorvevelLogger lorvevelLogger3 = this.logger;
                    String str3 = this.stageName;
                    lorvevelLogger3.d(str3, "cmd status = " + ((int) status));
                    commandPacket.status = PacketStatus.Error;
                }
                return commandPacket.status;
            }
        }
        return PacketStatus.Sent;
    }

    @Override
    public final boolean isCompleted() {
        // An empty cmdMap, as when no entry differs, completes immediately.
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
