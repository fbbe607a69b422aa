/*
 * One command in three variants chosen at construction. Variant 0 writes the byte payload under
 * keyId, variant 1 sends the same write wrapped by createRelayPacket, and variant 2 sends only the
 * key id and accepts a 12-byte reply. send queues a packet and records it in pending under name,
 * and onResponse fetches it by the same name, so send must come first. Variants 0 and 1 set the
 * manager's response timeout to 5000 ms on send and to 2000 ms on response.
 */
package app.command3;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import role.DeviceRole2;
import util.ByteUtils;

public final class NvKeyWriteCommand extends BaseCommand {
    public final int variant;
    /**
     * Holds a byte array for variants 0 and 1; variant 2 stores DeviceRole2.AGENT here instead.
     */
    public Serializable payload;
    public int keyId;

    /**
     * Any variant other than 0 gets the relay ids and sets relay; variant 0 uses the direct ids
     * and leaves relay as it was.
     */
    public void setPayload(int id, byte[] payload) {
        if (this.variant != 0) {
            this.raceId = 3329;
            this.raceType = 93;
            this.relayRaceId = 2561;
            this.relayRaceType = 91;
            this.relay = true;
            this.keyId = 57824;
            this.payload = payload;
            this.isSetCommand = true;
            return;
        }
        this.raceId = 2561;
        this.raceType = 91;
        this.keyId = 57824;
        this.payload = payload;
        this.isSetCommand = true;
    }

    /**
     * Variant 0 queues cmd as given, while every other variant queues the relay wrapper. pending
     * holds whichever packet was queued, so onResponse updates that one.
     */
    public void enqueue(CommandPacket cmd) {
        int i = this.variant;
        Map<String, CommandPacket> map = this.pending;
        ConcurrentLinkedQueue<CommandPacket> queue = this.queue;
        switch (i) {
            case 0:
                queue.offer(cmd);
                map.put(this.name, cmd);
                return;
            default:
                ChainedPacket pkt = createRelayPacket(cmd);
                queue.offer(pkt);
                map.put(this.name, pkt);
                return;
        }
    }

    public NvKeyWriteCommand(MmiManager manager, byte[] key, int variant) {
        super(manager);
        this.variant = variant;
        if (variant != 1) {
            setPayload(57824, key);
            this.retryCount = 3;
            return;
        }
        setPayload(57824, key);
        this.retryCount = 3;
    }

    @Override
    public void send() {
        int i = this.variant;
        MmiManager mmiManager = this.manager;
        switch (i) {
            case 0:
                Object obj = this.payload;
                ChainedPacket chainedPacket = new ChainedPacket(this.keyId, (byte[]) obj, 2);
                enqueue(chainedPacket);
                mmiManager.rspTimeoutMs = 5000;
                return;
            case 1:
                Object obj2 = this.payload;
                ChainedPacket chainedPacket2 = new ChainedPacket(this.keyId, (byte[]) obj2, 2);
                enqueue(chainedPacket2);
                mmiManager.rspTimeoutMs = 5000;
                return;
            default:
                // The short cast keeps the low 16 bits, so 57824 becomes -7712, with bit pattern
                // 0xE1E0.
                CommandPacket p0 = createPacket(ByteUtils.toBytes((short) this.keyId));
                this.queue.offer(p0);
                this.pending.put(this.name, p0);
                return;
        }
    }

    @Override
    public void onResponse(int id, byte[] params, byte status, int length) {
        int i = this.variant;
        MmiManager manager = this.manager;
        switch (i) {
            case 0:
                // Status 0 marks the pending packet Success and any other status marks it NotSend;
                // the timeout returns to 2000 ms either way.
                int respStatus = status;
                logger.d(this.name, androidx.activity.h_2.d("RACE_NVKEY_WRITEFULLKEY resp status: ", status));
                ((CommandPacket) this.pending.get(this.name)).status = respStatus == 0 ? PacketStatus.Success : PacketStatus.NotSend;
                manager.rspTimeoutMs = 2000;
                return;
            case 1:
                int respStatus2 = status;
                logger.d(this.name, androidx.activity.h_2.d("RACE_NVKEY_WRITEFULLKEY resp status: ", status));
                ((CommandPacket) this.pending.get(this.name)).status = respStatus2 == 0 ? PacketStatus.Success : PacketStatus.NotSend;
                manager.rspTimeoutMs = 2000;
                return;
            default:
                // The length is built from params[6] and params[7]. Only a length of exactly 12 is
                // accepted, and the 12 bytes from params[8] are passed on, so an accepted reply
                // holds at least 20 bytes.
                short len = ByteUtils.bytesToShort(params[7], params[6]);
                androidx.activity.h_2.y("resp length: ", len, this.logger, this.name);
                CommandPacket cmd = (CommandPacket) this.pending.get(this.name);
                if (len == 12) {
                    byte[] data = new byte[len];
                    System.arraycopy(params, 8, data, 0, len);
                    this.completed = true;
                    this.state = 0;
                    cmd.status = PacketStatus.Success;
                    this.listenerManager.notifyAncData(data);
                    return;
                }
                cmd.status = PacketStatus.NotSend;
                return;
        }
    }

    public NvKeyWriteCommand(MmiManager manager) {
        super(manager);
        this.variant = 2;
        this.keyId = 57824;
        this.payload = DeviceRole2.AGENT;
    }
}
