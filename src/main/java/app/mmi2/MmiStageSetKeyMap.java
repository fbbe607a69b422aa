/*
 * Encodes the pending gesture map with CommandCodec and sends it to the device, for this side or
 * the other side, directly or through the partner relay. The constructor picks tag and ids per
 * mode. Before encoding, queue sets the codec's static swapSides and evenSide from the stage's
 * relay flags, so those settings remain after the call. onResponse marks the stored packet; in
 * modes 0 and 1 it also notifies listeners and completes the stage.
 */
package app.mmi2;

import command.codec.CommandCodec;
import gesture.GestureStore;
import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import role.DeviceRole2;

/**
 * Sends GestureStore.pendingGestures. Mode 0 sends the own map, 1 the own map relayed, 2 the peer map,
 * and 3 the peer map relayed.
 */
public final class MmiStageSetKeyMap extends MmiStage {
    public final int mode;

    public MmiStageSetKeyMap(MmiManager manager, int mode) {
        super(manager);
        this.mode = mode;

        // modes 1 and 3 relay the command to the partner device
        switch (mode) {
            // Unknown modes take the mode 0 settings, because default shares this label.
            case 0:
            default:
                // tag is the commandMap key, so each mode stores its packet under its own key.
                tag = "MmiStageSetKeyMap";
                raceId = 2561;
                respType = 91;
                break;
            case 1:
                tag = "MmiStageSetKeyMapRelay";
                raceId = 3329;
                respType = 93;
                relayRaceId = 2561;
                relayRaceType = 91;
                isRelay = true;
                break;
            case 2:
                tag = "MmiStageSetPeerKeyMap";
                raceId = 2561;
                respType = 91;
                break;
            case 3:
                tag = "MmiStageSetPeerKeyMapRelay";
                raceId = 3329;
                respType = 93;
                relayRaceId = 2561;
                relayRaceType = 91;
                isRelay = true;
                break;
        }
    }

    @Override
    public final void queue() {
        switch (mode) {
            case 0: {
                // swapSides and evenSide are static codec fields, so they are set right before
                // each encode instead of relying on values left by an earlier call.
                CommandCodec.swapSides = isRelay;
                CommandCodec.evenSide = relayEnabled;
                var mapData = CommandCodec.encodeOwnSide(GestureStore.pendingGestures);
                // The payload is a two-byte header plus the encoded map; own-side modes use 0xE7
                // as the first header byte and peer modes use 0xEF. For a 10-byte map the payload
                // is 12 bytes.
                var payload = new byte[2 + mapData.length];
                payload[0] = (byte) 0xE7;
                payload[1] = (byte) 0xF2;
                System.arraycopy(mapData, 0, payload, 2, mapData.length);

                var pkt = new CommandPacket((byte) 90, raceId, payload);
                commandQueue.offer(pkt);
                commandMap.put(tag, pkt);
                break;
            }
            case 1: {
                CommandCodec.swapSides = isRelay;
                CommandCodec.evenSide = relayEnabled;
                var mapData = CommandCodec.encodeOwnSide(GestureStore.pendingGestures);
                var payload = new byte[2 + mapData.length];
                payload[0] = (byte) 0xE7;
                payload[1] = (byte) 0xF2;
                System.arraycopy(mapData, 0, payload, 2, mapData.length);

                // The inner packet carries relayRaceId and chain wraps it; the wrapper is what
                // gets queued and stored under tag.
                var inner = new CommandPacket((byte) 90, relayRaceId, payload);
                var pkt = chain(inner);
                commandQueue.offer(pkt);
                commandMap.put(tag, pkt);
                break;
            }
            case 2: {
                CommandCodec.swapSides = isRelay;
                CommandCodec.evenSide = relayEnabled;
                // Peer modes encode the other side of the same pending map.
                var mapData = CommandCodec.encodeOtherSide(GestureStore.pendingGestures);
                var payload = new byte[2 + mapData.length];
                payload[0] = (byte) 0xEF;
                payload[1] = (byte) 0xF2;
                System.arraycopy(mapData, 0, payload, 2, mapData.length);

                var pkt = new CommandPacket((byte) 90, raceId, payload);
                commandQueue.offer(pkt);
                commandMap.put(tag, pkt);
                break;
            }
            default: {
                CommandCodec.swapSides = isRelay;
                CommandCodec.evenSide = relayEnabled;
                var mapData = CommandCodec.encodeOtherSide(GestureStore.pendingGestures);
                var payload = new byte[2 + mapData.length];
                payload[0] = (byte) 0xEF;
                payload[1] = (byte) 0xF2;
                System.arraycopy(mapData, 0, payload, 2, mapData.length);

                var inner = new CommandPacket((byte) 90, relayRaceId, payload);
                var pkt = chain(inner);
                commandQueue.offer(pkt);
                commandMap.put(tag, pkt);
                break;
            }
        }
    }

    @Override
    public final void onResponse(int packetId, byte[] packet, byte status, int session) {
        switch (mode) {
            case 0: {
                logger.d(tag, androidx.activity.h_2.n(new StringBuilder("MmiStageSetKeyMap "), isRelay ? ("Relay") : "", " resp packet: ", "", packet));
                // Only replies with packet id 2561 are handled. In mode 1 that is the inner id, so
                // a reply with id 3329 is only logged.
                if (packetId == 2561)
                {
                    var rsp = commandMap.get(tag);
                    // Listeners get the raw status for every matching reply, success or not,
                    // tagged PARTNER in relay mode and AGENT otherwise.
                    listenerMgr.notifyRoleSettingResult((isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                    if (status == 0)
                    {
                        rsp.status = PacketStatus.Success;
                        resultCode = 0;
                        completed = true;
                    }
                    else
                    {
                        // A failed reply leaves completed and resultCode unchanged.
                        rsp.status = PacketStatus.NotSend;
                    }
                }
                break;
            }
            case 1: {
                logger.d(tag, androidx.activity.h_2.n(new StringBuilder("MmiStageSetKeyMap "), isRelay ? ("Relay") : "", " resp packet: ", "", packet));
                if (packetId == 2561)
                {
                    var rsp = commandMap.get(tag);
                    listenerMgr.notifyRoleSettingResult((isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                    if (status == 0)
                    {
                        rsp.status = PacketStatus.Success;
                        resultCode = 0;
                        completed = true;
                    }
                    else
                    {
                        rsp.status = PacketStatus.NotSend;
                    }
                }
                break;
            }
            case 2: {
                logger.d(tag, androidx.activity.h_2.n(new StringBuilder("MmiStageSetPeerKeyMap "), isRelay ? ("Relay") : "", " resp packet: ", "", packet));
                // Peer modes compare against raceId, which is 3329 in mode 3, so there only the
                // outer reply updates the packet. Peer modes also never notify listeners or set
                // completed.
                if (packetId == raceId)
                {
                    var rsp = commandMap.get(tag);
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
                logger.d(tag, androidx.activity.h_2.n(new StringBuilder("MmiStageSetPeerKeyMap "), isRelay ? ("Relay") : "", " resp packet: ", "", packet));
                if (packetId == raceId)
                {
                    var rsp = commandMap.get(tag);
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
