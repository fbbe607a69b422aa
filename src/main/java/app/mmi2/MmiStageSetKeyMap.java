package app.mmi2;

import codec.SequenceCodec;
import gesture.GestureStore;
import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import role.DeviceRole;

/**
 * Sends GestureStore.storedMap. Mode 0 sends the own map, 1 the own map relayed, 2 the peer map,
 * and 3 the peer map relayed.
 */
public final class MmiStageSetKeyMap extends MmiStage {
    public final int mode;

    public MmiStageSetKeyMap(MmiManager manager, int mode) {
        super(manager);
        this.mode = mode;

        // modes 1 and 3 relay the command to the partner device
        switch (mode) {
            // Unknown mode values get the same name and command ids as mode 0.
            case 0:
            default:
                name = "MmiStageSetKeyMap";
                requestCmd = 2561;
                responseCmd = 91;
                break;
            case 1:
                name = "MmiStageSetKeyMapRelay";
                requestCmd = 3329;
                responseCmd = 93;
                relayRequestCmd = 2561;
                relayResponseCmd = 91;
                relay = true;
                break;
            case 2:
                name = "MmiStageSetPeerKeyMap";
                requestCmd = 2561;
                responseCmd = 91;
                break;
            case 3:
                name = "MmiStageSetPeerKeyMapRelay";
                requestCmd = 3329;
                responseCmd = 93;
                relayRequestCmd = 2561;
                relayResponseCmd = 91;
                relay = true;
                break;
        }
    }

    @Override
    public final void send() {
        switch (mode) {
            case 0: {
                // These SequenceCodec settings are static and shared by every caller, so they are
                // set right before each encode. The relay flag decides inversion.
                SequenceCodec.inverted = relay;
                SequenceCodec.parity = parity;
                // Modes 0 and 1 use encodeAlternate with header 0xE7 0xF2, while modes 2 and 3 use
                // encode with 0xEF 0xF2. The payload is always mapData length plus 2.
                var mapData = SequenceCodec.encodeAlternate(GestureStore.storedMap);
                var payload = new byte[2 + mapData.length];
                payload[0] = (byte) 0xE7;
                payload[1] = (byte) 0xF2;
                System.arraycopy(mapData, 0, payload, 2, mapData.length);

                var pkt = new CommandPacket((byte) 90, requestCmd, payload);
                commandQueue.offer(pkt);
                pending.put(name, pkt);
                break;
            }
            case 1: {
                SequenceCodec.inverted = relay;
                SequenceCodec.parity = parity;
                var mapData = SequenceCodec.encodeAlternate(GestureStore.storedMap);
                var payload = new byte[2 + mapData.length];
                payload[0] = (byte) 0xE7;
                payload[1] = (byte) 0xF2;
                System.arraycopy(mapData, 0, payload, 2, mapData.length);

                var inner = new CommandPacket((byte) 90, relayRequestCmd, payload);
                // The relayed request is wrapped by chain(). The wrapper, not the inner packet, is
                // queued and kept in pending.
                var pkt = chain(inner);
                commandQueue.offer(pkt);
                pending.put(name, pkt);
                break;
            }
            case 2: {
                SequenceCodec.inverted = relay;
                SequenceCodec.parity = parity;
                var mapData = SequenceCodec.encode(GestureStore.storedMap);
                var payload = new byte[2 + mapData.length];
                payload[0] = (byte) 0xEF;
                payload[1] = (byte) 0xF2;
                System.arraycopy(mapData, 0, payload, 2, mapData.length);

                var pkt = new CommandPacket((byte) 90, requestCmd, payload);
                commandQueue.offer(pkt);
                pending.put(name, pkt);
                break;
            }
            default: {
                SequenceCodec.inverted = relay;
                SequenceCodec.parity = parity;
                var mapData = SequenceCodec.encode(GestureStore.storedMap);
                var payload = new byte[2 + mapData.length];
                payload[0] = (byte) 0xEF;
                payload[1] = (byte) 0xF2;
                System.arraycopy(mapData, 0, payload, 2, mapData.length);

                var inner = new CommandPacket((byte) 90, relayRequestCmd, payload);
                var pkt = chain(inner);
                commandQueue.offer(pkt);
                pending.put(name, pkt);
                break;
            }
        }
    }

    @Override
    public final void onResponse(int packetId, byte[] packet, byte status, int session) {
        switch (mode) {
            case 0: {
                logger.d(name, androidx.activity.h_2.n(new StringBuilder("MmiStageSetKeyMap "), relay ? ("Relay") : "", " resp packet: ", "", packet));
                // Only id 2561 is handled here, even in mode 1 where requestCmd is 3329. Other ids
                // are logged and ignored.
                if (packetId == 2561)
                {
                    var rsp = pending.get(name);
                    listeners.onSetKeyMapResult((relay ? DeviceRole.PARTNER : DeviceRole.AGENT).getId(), status);
                    // Success finishes the stage by resetting step and setting done. Failure only
                    // marks the packet NotSend and leaves done as it was.
                    if (status == 0)
                    {
                        rsp.status = PacketStatus.Success;
                        step = 0;
                        done = true;
                    }
                    else
                    {
                        rsp.status = PacketStatus.NotSend;
                    }
                }
                break;
            }
            case 1: {
                logger.d(name, androidx.activity.h_2.n(new StringBuilder("MmiStageSetKeyMap "), relay ? ("Relay") : "", " resp packet: ", "", packet));
                if (packetId == 2561)
                {
                    var rsp = pending.get(name);
                    listeners.onSetKeyMapResult((relay ? DeviceRole.PARTNER : DeviceRole.AGENT).getId(), status);
                    if (status == 0)
                    {
                        rsp.status = PacketStatus.Success;
                        step = 0;
                        done = true;
                    }
                    else
                    {
                        rsp.status = PacketStatus.NotSend;
                    }
                }
                break;
            }
            case 2: {
                logger.d(name, androidx.activity.h_2.n(new StringBuilder("MmiStageSetPeerKeyMap "), relay ? ("Relay") : "", " resp packet: ", "", packet));
                // The peer modes match against requestCmd (2561 in mode 2, 3329 in mode 3). They
                // notify no listener and never set done.
                if (packetId == requestCmd)
                {
                    var rsp = pending.get(name);
                    if (status == 0)
                    {
                        rsp.status = PacketStatus.Success;
                    }
                    else
                    {
                        rsp.status = PacketStatus.NotSend;
                    }
                }
                break;
            }
            default: {
                logger.d(name, androidx.activity.h_2.n(new StringBuilder("MmiStageSetPeerKeyMap "), relay ? ("Relay") : "", " resp packet: ", "", packet));
                if (packetId == requestCmd)
                {
                    var rsp = pending.get(name);
                    if (status == 0)
                    {
                        rsp.status = PacketStatus.Success;
                    }
                    else
                    {
                        rsp.status = PacketStatus.NotSend;
                    }
                }
                break;
            }
        }
    }
}
