/*
 * Builds one of several device requests chosen by an integer mode, offers it to the shared queue
 * and records it in the pending map under the command name. It then reads the matching reply to
 * set that packet's status and notify listeners. The constructors fix the mode, role and ids, and
 * send() and onResponse() switch on the same mode, so all three must agree on it. Modes 2 and 4
 * wrap an inner packet with createRelayPacket and store the wrapper, while the other modes store
 * the packet they built. Reply handling looks up the packet by name, so send() must run before its
 * reply is processed.
 */
package app.command3;

import androidx.activity.h_2;

import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import role.DeviceRole2;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MmiStageDevice extends BaseCommand {

    /**
     * Picks the payload in send() and the parsing in onResponse(). The boolean constructor fixes
     * it at 5, which falls to the default branch of both.
     */
    public final int mode;
    /**
     * One-byte role sent in some payloads and passed to listeners. The boolean constructor maps
     * true to 1 and false to 0.
     */
    public final byte role;

    /**
     * Sets up a set-command for mode 5, where the role byte is the whole payload sent by the
     * default branch of send().
     */
    public MmiStageDevice(MmiManager manager, boolean agentOrClient) {
        super(manager);
        mode = 5;
        name = "MmiStage_IR_SetOnOff";
        role = (agentOrClient) ? (byte) 1 : (byte) 0;
        raceId = 0x2c10;
        raceType = 0x5B;
        isSetCommand = true;
    }

    /**
     * Fixes name, role and ids from mode. Mode 3 asks the agent directly, and mode 4 targets the
     * partner through a relay with the inner id in relayRaceId. Any other value, 0 included, gets
     * the default name and the agent role.
     */
    public MmiStageDevice(MmiManager manager, int mode_) {
        super(manager);
        mode = mode_;
        switch (mode) {
            case 3:
                name = "GetBattery";
                raceId = 0xCD6;
                role = DeviceRole2.AGENT.getId();
                raceType = 0x5D;
                break;
            case 4:
                name = "GetBatteryRelay";
                role = DeviceRole2.PARTNER.getId();
                raceId = 0xD01;
                raceType = 0x5D;
                relayRaceId = 0xCD6;
                relayRaceType = 0x5D;
                relay = true;
                break;
            default:
                name = "00_GetAudioChannel";
                role = DeviceRole2.AGENT.getId();
                raceId = 0xA00;
                raceType = 0x5B;
                break;
        }
    }

    /**
     * Sets no name here. Mode 2 is relayed with inner id 0xA01, and every other mode sends
     * directly with id 0xA01.
     */
    public MmiStageDevice(MmiManager manager, byte role_, int mode_) {
        super(manager);
        mode = mode_;
        role = role_;
        switch (mode) {
            case 2:
                raceId = 0xD01;
                raceType = 0x5D;
                relayRaceId = 0xA01;
                relayRaceType = 0x5B;
                relay = true;
                break;
            default:
                raceId = 0xA01;
                raceType = 0x5B;
                break;

        }
    }

    @Override
    public final void send() {
        CommandPacket cm;
        ConcurrentLinkedQueue waitQueue = queue;
        Map packetHashMap = pending;
        switch (mode) {
            case 0:
                // Only mode 0 builds its packet through createPacket instead of the CommandPacket
                // constructor.
                byte[] miSdk = new byte[]{(byte) 0xB5, (byte) 0xF2};
                cm = createPacket(miSdk);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            case 1:
                miSdk = new byte[]{(byte) 0xEA, (byte) 0xF2, role};
                cm = new CommandPacket((byte) 0x5A, raceId, miSdk);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            case 2:
                // The role goes inside the inner packet addressed to relayRaceId, and only the
                // relay wrapper is queued and stored.
                miSdk = new byte[]{(byte) 0xEA, (byte) 0xF2, role};
                cm = new CommandPacket((byte) 0x5A, relayRaceId, miSdk);
                ChainedPacket RelayPacket = createRelayPacket(cm);
                waitQueue.offer(RelayPacket);
                packetHashMap.put(name, RelayPacket);
                break;
            case 3:
                // Modes 3 and 4 both send the single byte 0x00. They differ only in the relay
                // wrapper and the inner id.
                miSdk = new byte[]{(byte) 0x00};
                cm = new CommandPacket((byte) 0x5A, raceId, miSdk);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            case 4:
                miSdk = new byte[]{(byte) 0x00};
                cm = new CommandPacket((byte) 0x5A, relayRaceId, miSdk);
                RelayPacket = createRelayPacket(cm);
                waitQueue.offer(RelayPacket);
                packetHashMap.put(name, RelayPacket);
                break;
            default:
                miSdk = new byte[]{(byte) role};
                cm = new CommandPacket((byte) 0x5A, raceId, miSdk);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
        }
    }

    @Override
    public final void onResponse(int id, byte[] data, byte status, int streamID) {
        CommandPacket cm;
        switch (mode) {
            case 0:
                logger.d(name, h_2.d("resp status: ", status));
                cm = (CommandPacket) pending.get(name);
                // The agent side is read only from replies of at least 13 bytes. Byte 9 equal to
                // 0x02 means right, and any other value means not right. Shorter replies skip this
                // step but still mark the packet Success.
                if (data.length >= 13) {
                    byte byte9 = data[9];

                    boolean agentisRight = false;
                    if (byte9 == 0x02) {
                        agentisRight = true;
                    } else {
                        agentisRight = false;
                    }
                    // Written to the class-level BaseCommand field before listeners are told, so
                    // other commands see the new value.
                    BaseCommand.agentIsRight = agentisRight;
                    listenerManager.notifyAgentIsRight(agentisRight);
                }
                cm.status = PacketStatus.Success;
                this.retryCount = 0;
                break;
            case 1:
                logger.d(name, h_2.l(new StringBuilder("MmiStageSetVaIndex "), (relay) ? "Relay" : "", " resp status: ", status));
                // Reports the partner id when relay is set and the agent id otherwise, with the
                // raw status. The packet is marked Success whatever the status.
                listenerManager.notifySetVaIndex((relay) ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), status);
                cm = (CommandPacket) pending.get(name);
                cm.status = PacketStatus.Success;
                completed = true;
                this.retryCount = 0;
                break;
            case 2:
                logger.d(name, h_2.l(new StringBuilder("MmiStageSetVaIndex "), (relay) ? "Relay" : "", " resp status: ", status));
                listenerManager.notifySetVaIndex((relay) ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), status);
                cm = (CommandPacket) pending.get(name);
                cm.status = PacketStatus.Success;
                completed = true;
                this.retryCount = 0;
                break;
            case 3:
            case 4:
                h_2.y("resp status: ", status, logger, name);
                cm = (CommandPacket) pending.get(name);
                // A missing pending entry is ignored. A non-zero status marks NotSend and leaves
                // completed and retryCount unchanged.
                if (cm != null) {
                    if (status != 0) {
                        cm.status = PacketStatus.NotSend;
                    } else {
                        // The battery value is byte 8 of the reply, reported with this command's
                        // role: the AGENT id for mode 3 and the PARTNER id for mode 4.
                        byte batteryStatus = data[8];
                        logger.d(name, String.format(Locale.US, "agentOrClient: %d, batteryStatus: %d", role, batteryStatus));
                        completed = true;
                        this.retryCount = 0;
                        cm.status = PacketStatus.Success;
                        listenerManager.notifyBattery(role, batteryStatus);
                    }
                }
                break;
            default:
                logger.d(name, h_2.j("", data, new StringBuilder("MmiStage_IR_SetOnOff resp packet: ")));
                // Only a reply whose id equals raceId is handled. Status 0 reports the role byte;
                // any other status reports 0xFF and marks the packet NotSend.
                if (id == raceId) {
                    cm = (CommandPacket) pending.get(name);
                    if (status == 0) {
                        listenerManager.notifyIrOnOff(role);
                        cm.status = PacketStatus.Success;
                    } else {
                        listenerManager.notifyIrOnOff(((byte) 0xFF));
                        cm.status = PacketStatus.NotSend;
                    }
                    break;
                }
        }
    }

}
