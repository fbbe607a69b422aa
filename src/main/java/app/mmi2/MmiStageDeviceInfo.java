/*
 * Reads one device value, chosen by type, and reports it to the listener manager. The constructor
 * fixes the key and the target role: type 1 asks the partner through a relay, while type 2 and any
 * other type ask the agent directly. queue builds the request from that key and stores the queued
 * packet under the tag, so onResponse can find it and set its status. Responses for types 0 and 1
 * yield two 20-byte strings reported through notifyDeviceVidPid with the role; any other type
 * yields a six-byte device address.
 */
package app.mmi2;

import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;
import app.mmi.MmiManager;
import role.DeviceRole2;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MmiStageDeviceInfo extends MmiStage {
    public final int type;
    public final DeviceRole2 role;
    public final int keyId;

    /**
     * Only type 1 sets the race ids, response type and relay flag here; the other types keep
     * whatever raceId and respType MmiStage already holds.
     */
    public MmiStageDeviceInfo(MmiManager manager, int type) {
        super(manager);
        this.type = type;
        if (this.type != 1) {
            if (type != 2) {
                this.keyId = 62720;
                this.role = DeviceRole2.AGENT;
                return;
            }
            this.keyId = 57740;
            this.role = DeviceRole2.AGENT;
            return;
        }
        this.keyId = 62720;
        this.raceId = 3329;
        this.respType = 93;
        this.relayRaceId = 2560;
        this.relayRaceType = 91;
        this.isRelay = true;
        this.role = DeviceRole2.PARTNER;
    }

    @Override
    public final void queue() {
        CommandPacket commandPacket;
        ChainedPacket chainedPacket;
        Map map = this.commandMap;
        ConcurrentLinkedQueue queue = this.commandQueue;
        switch (this.type) {
            default: {
                commandPacket = this.createCommand(ByteUtils.shortToBytes((short)this.keyId));
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
                return;
            }
            case 1: {
                // The relay request carries the key followed by a two-byte read length of 1000,
                // four bytes in all, addressed to race id 2560 and then wrapped by
                // createRelayPacket; the map keeps the wrapped packet, not the inner one.
                byte[] keyBytes = ByteUtils.shortToBytes((short)this.keyId);
                byte[] lengthBytes = ByteUtils.shortToBytes((short)1000);
                byte[] payload = new byte[]{keyBytes[0], keyBytes[1], lengthBytes[0], lengthBytes[1]};
                commandPacket = new CommandPacket((byte)90, 2560, payload);
                chainedPacket = this.createRelayPacket(commandPacket);
                queue.offer(chainedPacket);
                map.put(this.tag, chainedPacket);
                return;
            }
            case 0: {
                commandPacket = this.createCommand(ByteUtils.shortToBytes((short)this.keyId));
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
                return;
            }
            case 2: {
                commandPacket = this.createCommand(ByteUtils.shortToBytes((short)this.keyId));
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
            }
        }
    }

    @Override
    public final void onResponse(int raceId, byte[] raceArray, byte status, int respType) {
        CommandPacket commandPacket;
        switch (this.type) {
            default: {
                // The address branch needs a length field of exactly 6 at offsets 6–7. The six
                // bytes from offset 8 become the address, and any other length marks the packet
                // NotSend without completing.
                short length = ByteUtils.bytesToShort(raceArray[7], raceArray[6]);
                logger.d(this.tag, "resp length: " + length);
                commandPacket = (CommandPacket)this.commandMap.get(this.tag);
                if (length == 6) {
                    byte[] address = new byte[6];
                    System.arraycopy(raceArray, 8, address, 0, 6);
                    this.completed = true;
                    this.resultCode = 0;
                    commandPacket.status = PacketStatus.Success;
                    this.listenerMgr.notifyDeviceAddress(address);
                    return;
                }
                commandPacket.status = PacketStatus.NotSend;
                return;
            }
            case 0: {
                // Here the length is read from offsets 2–3, and any value but 44 returns with no
                // status change.
                short length = ByteUtils.bytesToShort(raceArray[3], raceArray[2]);
                logger.d(this.tag, "resp length: " + length);
                if (length != 44) return;
                commandPacket = (CommandPacket)this.commandMap.get(this.tag);
                if (length > 40) {
                    // These are two fixed 20-byte fields at offsets 8–27 and 28–47;
                    // Arrays.copyOfRange pads with zero bytes if the response is shorter than 48.
                    String string2 = ByteUtils.bytesToString(Arrays.copyOfRange(raceArray, 8, 28));
                    String string3 = ByteUtils.bytesToString(Arrays.copyOfRange(raceArray, 28, 48));
                    this.completed = true;
                    this.resultCode = 0;
                    commandPacket.status = PacketStatus.Success;
                    this.listenerMgr.notifyDeviceVidPid(this.role, string2, string3);
                    return;
                }
                commandPacket.status = PacketStatus.NotSend;
                return;
            }
            case 1: {
                short length = ByteUtils.bytesToShort(raceArray[3], raceArray[2]);
                logger.d(this.tag, "resp length: " + length);
                if (length != 44) return;
                commandPacket = (CommandPacket)this.commandMap.get(this.tag);
                if (length > 40) {
                    String string4 = ByteUtils.bytesToString(Arrays.copyOfRange(raceArray, 8, 28));
                    String string5 = ByteUtils.bytesToString(Arrays.copyOfRange(raceArray, 28, 48));
                    this.completed = true;
                    this.resultCode = 0;
                    commandPacket.status = PacketStatus.Success;
                    this.listenerMgr.notifyDeviceVidPid(this.role, string4, string5);
                    return;
                }
                commandPacket.status = PacketStatus.NotSend;
                return;
            }
        }
    }

}
