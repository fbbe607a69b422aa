/*
 * Sets the device name, either directly (mode 0) or relayed to a partner (mode 1). The constructor
 * UTF-8 encodes the name and rejects it with an Exception if it exceeds 30 bytes. send prefixes
 * the name with 03 F2. enqueueRequest queues a plain packet for mode 0 and, for any other mode, a
 * chained packet whose inner id is relayRaceId. onResponse reports the status against the PARTNER
 * or AGENT role, depending on the relay flag.
 */
package app.command3;

import role.DeviceRole2;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;

import java.nio.charset.StandardCharsets;

public final class SetDeviceNameCommand extends BaseCommand {

    public final int mode;
    public final byte[] nameBytes;

    public SetDeviceNameCommand(MmiManager mgr, String name, int mode) throws Exception {
        super(mgr);
        this.mode = mode;

        // Any mode other than 1 takes the direct settings, race type 0x5B and id 0x0A01. Mode 1
        // targets 0x5D/0x0D01 and keeps 0x0A01/0x5B as the inner relayed request.
        switch (mode) {
            default:
                nameBytes = name.getBytes(StandardCharsets.UTF_8);
                // getBytes never returns null, so only the 30-byte limit applies. It counts
                // encoded bytes: ten 3-byte characters give 30 bytes and pass, eleven give 33 and
                // fail. An empty name passes with zero bytes.
                if (nameBytes == null || nameBytes.length > 30) {
                    throw new Exception("invalid device name");
                }
                raceType = 0x5B; raceId = 0x0A01;
                break;
            case 1:
                nameBytes = name.getBytes(StandardCharsets.UTF_8);
                if (nameBytes == null || nameBytes.length > 30) {
                    throw new Exception("invalid device name");
                }
                raceType = 0x5D; raceId = 0x0D01;
                relay = true;
                relayRaceId = 0x0A01; relayRaceType = 0x5B;
                break;
        }

    }

    @Override public final void send() {
        switch (mode) {
            case 0: {
                // The body is two prefix bytes plus the name. For example, "abc" becomes the five
                // bytes 03 F2 61 62 63.
                byte[] body = new byte[2 + nameBytes.length];
                body[0] = 0x03;
                body[1] = (byte)0xF2;

                System.arraycopy(nameBytes, 0, body, 2, nameBytes.length);
                enqueueRequest(body);
                break;
            }
            default: {
                byte[] body = new byte[2 + nameBytes.length];
                body[0] = 0x03;
                body[1] = (byte)0xF2;

                System.arraycopy(nameBytes, 0, body, 2, nameBytes.length);
                enqueueRequest(body);
                break;
            }
        }

    }
    @Override
    public final void onResponse(int id, byte[] raw, byte status, int group) {
        switch (mode) {
            case 0: {
                logger.d(name, androidx.activity.h_2.l(new StringBuilder(), relay ? "Relay" : "", " resp status: ", status));
                // The role result is reported for every status, before the packet is marked. Relay
                // instances report as PARTNER and direct ones as AGENT.
                listenerManager.notifyRoleActionResult((relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                CommandPacket cp = (CommandPacket) pending.get(name);
                cp.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
                break;
            }
            default: {
                logger.d(name, androidx.activity.h_2.l(new StringBuilder(), relay ? "Relay" : "", " resp status: ", status));
                listenerManager.notifyRoleActionResult((relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                CommandPacket cp = (CommandPacket) pending.get(name);
                cp.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
                break;
            }
        }
    }
    public final void enqueueRequest(byte[] payload) {
        switch (mode) {
            case 0: {
                CommandPacket p = new CommandPacket((byte) 90, raceId, payload);
                queue.offer(p); pending.put(name, p);
                break;
            }
            default: {
                // The inner packet carries relayRaceId (0x0A01), the same id the direct mode
                // sends. The chained wrapper is both queued and stored in pending.
                ChainedPacket cp = chain(new CommandPacket((byte) 90, relayRaceId, payload));
                queue.offer(cp);
                pending.put(name, cp);
                break;
            }
        }
    }
}
