package app.mmi2;

import chain.ChainedPacket;
import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import role.DeviceRole;

import java.nio.charset.StandardCharsets;

/**
 * Sends the device name, either to this device or, in mode 1, relayed to the partner. Every mode
 * other than 1 uses the direct command ids.
 */
public final class MmiStageSetDeviceName extends MmiStage {
    public final byte[] deviceName;
    public final int mode;

    public MmiStageSetDeviceName(MmiManager manager, String name, int mode) throws Exception {
        super(manager);
        this.mode = mode;
        this.deviceName = name.getBytes(StandardCharsets.UTF_8);
        
        // The limit counts UTF-8 bytes, not characters, so at most 30 bytes are allowed. For
        // example, ten three-byte characters already reach it.
        if (this.deviceName == null || this.deviceName.length > 30) {
            throw new Exception("invalid device name");
        }

        // mode 1 relays the command to the partner device
        if (mode != 1) {
            requestCmd = 2561;
            responseCmd = 91;
        } else {
            requestCmd = 3329;
            responseCmd = 93;
            relayRequestCmd = 2561;
            relayResponseCmd = 91;
            relay = true;
        }
    }

    @Override
    public final void send() {
        switch (mode) {
            case 0: {
                // The payload is two fixed header bytes followed by the name bytes, so a 30-byte
                // name gives a 32-byte payload.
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
        switch (mode) {
            case 0: {
                logger.d(name, (relay ? ("Relay") : "")+" resp status: " + status);
                // The result is reported for PARTNER when relayed and for AGENT otherwise.
                listeners.onSetDeviceNameResult((relay ? DeviceRole.PARTNER : DeviceRole.AGENT).getId(), status);
                // This needs queueCommand to have stored a packet under name beforehand.
                CommandPacket cmdPkt = pending.get(name);
                cmdPkt.status = (status == 0) ? PacketStatus.Success : PacketStatus.NotSend;
                break;
            }
            default: {
                logger.d(name, (relay ? ("Relay") : "")+" resp status: " + status);
                listeners.onSetDeviceNameResult((relay ? DeviceRole.PARTNER : DeviceRole.AGENT).getId(), status);
                CommandPacket cmdPkt = pending.get(name);
                cmdPkt.status = (status == 0) ? PacketStatus.Success : PacketStatus.NotSend;
                break;
            }
        }
    }

    /**
     * Mode 0 queues the request as it is. Other modes wrap it with relayRequestCmd through
     * chain(), and pending tracks the wrapper so the response updates the queued packet.
     */
    public final void queueCommand(byte[] race) {
        switch (mode) {
            case 0: {
                CommandPacket pkt = new CommandPacket((byte) 90, requestCmd, race);
                commandQueue.offer(pkt);
                pending.put(name, pkt);
                break;
            }
            default: {
                CommandPacket relayPkt = new CommandPacket((byte) 90, relayRequestCmd, race);
                ChainedPacket chainPkt = chain(relayPkt);
                commandQueue.offer(chainPkt);
                pending.put(name, chainPkt);
                break;
            }
        }
    }
}
