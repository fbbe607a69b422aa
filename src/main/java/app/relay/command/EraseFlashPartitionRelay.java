package app.relay.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota3.FotaManager;

import chain.ChainedPacket;
import command.BaseCommand;
import command.DeviceEntry;
import packet.CommandPacket;
import packet.PacketStatus;
import role.DeviceRole2;
import type.CommandType;
import util.ByteUtils;

/**
 * Builds one erase packet for each selected entry that is not marked skipErase, keyed by the entry
 * address in hex.
 */
public final class EraseFlashPartitionRelay extends BaseCommand {
    public final int partnerId = DeviceRole2.PARTNER.getId();

    public EraseFlashPartitionRelay(FotaManager fotaManager) {
        super(fotaManager);
        this.tag = "21_EraseFlashPartitionRelay";
        this.relayCommandId = 3329;
        this.relayResponseType = 93;
        this.commandId = 1028;
        this.responseType = 93;
        this.isRelay = true;
        this.commandType = CommandType.TwsErasePartition;
    }

    @Override
    public final void buildPackets() {
        // The partner counter is reset on every build, so repeated builds do not add up.
        BaseCommand.erasePacketCounts[this.partnerId] = 0;
        BaseCommand.dumpStatus();
        Iterator it = deviceEntries.iterator();
        while (true) {
            if (it.hasNext()) {
                DeviceEntry deviceEntry = (DeviceEntry) it.next();
                if (deviceEntry.selected && !deviceEntry.skipErase) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try {
                        byteArrayOutputStream.write(BaseCommand.relayTargets.length);
                        for (int i = 0; i < BaseCommand.relayTargets.length; i++) {
                            byteArrayOutputStream.write(BaseCommand.relayTargets[i].role);
                            byteArrayOutputStream.write(BaseCommand.relayTargets[i].channel);
                            // Address and length repeat inside every target block, not once per
                            // packet.
                            byteArrayOutputStream.write(deviceEntry.address);
                            byteArrayOutputStream.write(ByteUtils.intToBytes(deviceEntry.length));
                        }
                        // handleResponse looks packets up by hexing response bytes 10 to 13, so
                        // this key must come from the same address bytes.
                        String key = ByteUtils.toHexString("", deviceEntry.address);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        CommandPacket commandPacket = new CommandPacket((byte) 90, 1028, null);
                        commandPacket.setPayload(byteArray);
                        ChainedPacket packet = toRelayPacket(commandPacket);
                        this.packetQueue.offer(packet);
                        // Two entries with equal addresses share one map slot, so isCompleted sees
                        // only the later packet, though both are queued.
                        packetMap.put(key, packet);
                        int[] counts = BaseCommand.erasePacketCounts;
                        int role = this.partnerId;
                        counts[role] = counts[role] + 1;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            } else {
                BaseCommand.dumpStatus();
                this.packetQueue.size();
                return;
            }
        }
    }

    @Override
    public final PacketStatus handleResponse(int id, byte[] response, byte status, int type) {
        LorvevelLogger lorvevelLogger = this.logger;
        String str = this.tag;
        lorvevelLogger.d(str, "resp status: " + ((int) status));
        CommandPacket commandPacket = (CommandPacket) this.packetMap.get(ByteUtils.toHexString("", Arrays.copyOfRange(response, 10, 14)));
        if (commandPacket != null) {
            // Status 0, -48 and -47 all count as success; any other status marks an error.
            commandPacket.status = (status == 0 || status == -48 || status == -47) ? PacketStatus.Success : PacketStatus.Error;
            return commandPacket.status;
        }
        // A response with no matching address changes nothing.
        return PacketStatus.Sent;
    }

    @Override
    public final boolean isCompleted() {
        // The command completes only when every keyed packet is Success; an empty map completes at
        // once.
        for (CommandPacket commandPacket : (Collection<CommandPacket>) this.packetMap.values()) {
            if (commandPacket.status != PacketStatus.Success) {
                this.logger.d(this.tag, "addr is not resp yet: " + ByteUtils.toHexString("", commandPacket.address));
                return false;
            }
        }
        markCompleted();
        return true;
    }
}
