/*
 * Writes a whole key value to the device, directly in mode 0 or through the partner relay in any
 * other mode. The constructor stores key and data through setKeyData, which also picks the ids and
 * requests an acknowledgement. queue builds a ChainedPacket from them and raises the manager's
 * response timeout to 5000 ms. onResponse records the result and sets that timeout to 2000 ms.
 */
package app.mmi2;

import relay.ChainedPacket;
import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

public final class MmiStageWriteFullKey extends MmiStage {
    public int keyId;
    public byte[] keyData;
    public final int mode;

    public MmiStageWriteFullKey(MmiManager manager, int keyId, byte[] keyData, int mode) {
        super(manager);
        this.mode = mode;
        setKeyData(keyId, keyData);
        // Set here and not in setKeyData, so calling setKeyData again does not change it.
        priority = 3;
    }

    @Override
    public final void queue() {
        switch (mode) {
            case 0: {
                // The packet is built from keyId and keyData with 2 in both modes; the relay
                // difference is applied only in enqueue.
                CommandPacket pkt = new ChainedPacket(keyId, keyData, 2);
                enqueue(pkt);
                // rspTimeoutMs belongs to the manager, so this changes it for the manager as a
                // whole, not just this stage, until onResponse sets it to 2000.
                manager.rspTimeoutMs = 5000;
                break;
            }
            default: {
                CommandPacket pkt = new ChainedPacket(keyId, keyData, 2);
                enqueue(pkt);
                manager.rspTimeoutMs = 5000;
                break;
            }
        }
    }

    @Override
    public final void onResponse(int packetId, byte[] packet, byte status, int session) {
        switch (mode) {
            case 0: {
                logger.d(tag, "RACE_NVKEY_WRITEFULLKEY resp status: "+status);
                CommandPacket rsp = commandMap.get(tag);
                var state = (status == 0) ? PacketStatus.Success : PacketStatus.NotSend;
                rsp.status = state;
                // Set back on every reply, whether it reports success or failure.
                manager.rspTimeoutMs = 2000;
                break;
            }
            default: {
                logger.d(tag, "RACE_NVKEY_WRITEFULLKEY resp status: "+status);
                CommandPacket rsp = commandMap.get(tag);
                var state = (status == 0) ? PacketStatus.Success : PacketStatus.NotSend;
                rsp.status = state;
                manager.rspTimeoutMs = 2000;
                break;
            }
        }
    }

    /**
     * Can be called again after construction to point the stage at another key; it also sets
     * needAck and, outside mode 0, the relay ids.
     */
    public final void setKeyData(int keyId, byte[] keyData) {
        switch (mode) {
            case 0: {
                raceId = 2561;
                respType = 91;
                this.keyId = keyId;
                this.keyData = keyData;
                needAck = true;
                break;
            }
            default: {
                // relayed to the partner device
                raceId = 3329;
                respType = 93;
                relayRaceId = 2561;
                relayRaceType = 91;
                this.keyId = keyId;
                this.keyData = keyData;
                needAck = true;
                isRelay = true;
                break;
            }
        }
    }

    public final void enqueue(CommandPacket pkt) {
        switch (mode) {
            case 0: {
                commandQueue.offer(pkt);
                commandMap.put(tag, pkt);
                break;
            }
            default: {
                // Relay mode wraps the packet with chain and stores the wrapper, so onResponse
                // sets the status on the outer packet.
                ChainedPacket pkt2 = chain(pkt);
                commandQueue.offer(pkt2);
                commandMap.put(tag, pkt2);
                break;
            }
        }
    }
}
