/*
 * Sends a new device name, UTF-8 encoded and at most 30 bytes, either directly or wrapped for
 * relay to the partner device. The constructor fixes the ids from mode. queue puts a two-byte
 * header in front of the name and hands it to queueCommand, which sends it plain for mode 0 or
 * wrapped by chain for any other mode. onResponse reports the status to listeners for the agent or
 * partner role and marks the stored packet.
 */
package app.mmi2;

import relay.ChainedPacket;
import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import role.DeviceRole2;

import java.nio.charset.StandardCharsets;

public final class MmiStageSetDeviceName extends MmiStage {
    public final byte[] deviceName;
    public final int mode;

    public MmiStageSetDeviceName(MmiManager manager, String name, int mode) throws Exception {
        super(manager);
        this.mode = mode;
        // The 30 limit counts UTF-8 bytes, not characters: for example, 12 characters of 3 bytes
        // each encode to 36 bytes and throw.
        this.deviceName = name.getBytes(StandardCharsets.UTF_8);
        
        if (this.deviceName == null || this.deviceName.length > 30) {
            throw new Exception("invalid device name");
        }

        // mode 1 relays the command to the partner device
        if (mode != 1) {
            // Direct mode: the command goes out under raceId 2561 and the expected reply type is
            // 91.
            raceId = 2561;
            respType = 91;
        } else {
            // Relay mode: the outer command uses 3329, while the relayed inner command uses 2561,
            // the same id as direct mode.
            raceId = 3329;
            respType = 93;
            relayRaceId = 2561;
            relayRaceType = 91;
            isRelay = true;
        }
    }

    @Override
    public final void queue() {
        switch (mode) {
            case 0: {
                // The layout is the two header bytes followed by the name, so a 5-byte name gives
                // a 7-byte array. The payload does not depend on mode; mode only changes how
                // queueCommand wraps it.
                byte[] race = new byte[deviceName.length + 2];
                race[0] = (byte) 0x03;
                race[1] = (byte) 0xF2;
                System.arraycopy(deviceName, 0, race, 2, deviceName.length);
                queueCommand(race);
                break;
            }
            default: {
                byte[] race = new byte[deviceName.length + 2];
                race[0] = (byte) 0x03;
                race[1] = (byte) 0xF2;
                System.arraycopy(deviceName, 0, race, 2, deviceName.length);
                queueCommand(race);
                break;
            }
        }
    }

    @Override
    public final void onResponse(int packetId, byte[] packet, byte status, int session) {
        // Reports the result under PARTNER when isRelay is set, which is mode 1, and under AGENT
        // otherwise, then sets the stored packet's status. commandMap.get(tag) is used without a
        // null check, so queue must have run first.
        switch (mode) {
            case 0: {
                logger.d(tag, (isRelay ? ("Relay") : "")+" resp status: " + status);
                listenerMgr.notifyRoleActionResult((isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                CommandPacket cmdPkt = commandMap.get(tag);
                cmdPkt.status = (status == 0) ? PacketStatus.Success : PacketStatus.NotSend;
                break;
            }
            default: {
                logger.d(tag, (isRelay ? ("Relay") : "")+" resp status: " + status);
                listenerMgr.notifyRoleActionResult((isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                CommandPacket cmdPkt = commandMap.get(tag);
                cmdPkt.status = (status == 0) ? PacketStatus.Success : PacketStatus.NotSend;
                break;
            }
        }
    }

    /**
     * Mode 0 sends the packet under raceId. Other modes build it with relayRaceId and pass it
     * through chain, storing the chained wrapper both in the queue and under tag, so onResponse
     * updates the outer packet.
     */
    public final void queueCommand(byte[] race) {
        switch (mode) {
            case 0: {
                CommandPacket pkt = new CommandPacket((byte) 90, raceId, race);
                commandQueue.offer(pkt);
                commandMap.put(tag, pkt);
                break;
            }
            default: {
                CommandPacket relayPkt = new CommandPacket((byte) 90, relayRaceId, race);
                ChainedPacket chainPkt = chain(relayPkt);
                commandQueue.offer(chainPkt);
                commandMap.put(tag, chainPkt);
                break;
            }
        }
    }
}
