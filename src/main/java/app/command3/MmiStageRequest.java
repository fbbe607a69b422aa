/*
 * Builds read and write requests chosen by an integer mode, queues them, and turns each reply into
 * a status on the pending packet plus a listener call. The constructors fix the mode, a two-byte
 * param and the ids. send() encodes param or fixed shorts with ByteUtils.shortToBytes into the
 * payload, and onResponse() reads fields back from fixed offsets in the reply. Relay modes wrap an
 * inner packet with createRelayPacket and keep the wrapper in pending under name. Modes 10 and 11
 * go through enqueue, which decides whether to wrap. Reply handlers fetch the packet by name, so
 * the matching send must come first.
 */
package app.command3;

import androidx.activity.h_2;

import app.lorvevel.anc.MessageUtils;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import role.DeviceRole2;
import util.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MmiStageRequest extends BaseCommand {

    /**
     * Drives the setup in the constructors, the payload in send(), the wrapping in enqueue() and
     * the parsing in onResponse(). The one-argument constructor's cases line up with send modes 0
     * to 7, and the two-argument one's with 8 to 11.
     */
    public final int mode;
    /**
     * Two-byte value chosen per mode. In modes 8 to 11 it is the whole payload. In modes 1 to 4 it
     * is followed by the fixed 100 to make a four-byte payload.
     */
    public short param;

    /**
     * Sets no name, so the pending key is whatever name already holds. Modes 2, 4 and 7 are the
     * relay twins of 1, 3 and 6: the outer id becomes 0xD01 and the direct id moves to
     * relayRaceId. The default case serves mode 0.
     */
    public MmiStageRequest(MmiManager manager, int mode_) {
        super(manager);
        mode = mode_;
        switch (mode) {
            case 1:
                param = (short) 0xf202;
                raceId = 0xA00;
                raceType = 0x5B;
                break;
            case 2:
                param = (short) 0xf202;
                raceId = 0xD01;
                raceType = 0x5D;
                relayRaceId = 0xA00;
                relayRaceType = 0x5B;
                relay = true;
                break;
            case 3:
                param = (short) 0xf203;
                raceId = 0xA00;
                raceType = 0x5B;
                break;
            case 4:
                param = (short) 0xf203;
                raceId = 0xD01;
                raceType = 0x5D;
                relayRaceId = 0xA00;
                relayRaceType = 0x5B;
                relay = true;
                break;
            case 5:
                param = 0x0007;
                raceId = 0x0901;
                raceType = 0x5B;
                break;
            case 6:
                param = (short) 0xf2ea;
                raceId = 0xA00;
                raceType = 0x5B;
                break;
            case 7:
                param = (short) 0xf2ea;
                raceId = 0xD01;
                raceType = 0x5D;
                relayRaceId = 0xA00;
                relayRaceType = 0x5B;
                relay = true;
                break;
            default:
                param = 0x0005;
                raceId = 0x0901;
                raceType = 0x5B;
                break;
        }
    }

    /**
     * Mode 9 is the relay twin of the default, which send handles as mode 8. Modes 10 and 11 set
     * no name and leave the ids and flags to setParam.
     */
    public MmiStageRequest(MmiManager manager, short param_, int mode_) {
        super(manager);
        mode = mode_;
        switch (mode) {
            case 9:
                name = "MmiStageReloadNvRelay";
                param = param_;
                raceId = 0xD01;
                raceType = 0x5D;
                relayRaceId = 0xA09;
                relayRaceType = 0x5B;
                relay = true;
                break;
            case 10:
                setParam(param_);
                break;
            case 11:
                setParam(param_);
                break;
            default:
                name = "MmiStageReloadNv";
                param = param_;
                raceId = 0xA09;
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
                byte[] datamiSdk = ByteUtils.shortToBytes((short) 0x05);
                cm = new CommandPacket((byte) 0x5A, raceId, datamiSdk);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            case 1:
            case 3:
                // Modes 1 and 3 send four bytes: the two bytes of param, then the two bytes of
                // 100. The id 2560 equals 0xA00, the raceId these modes set.
                byte[] dataLen = ByteUtils.shortToBytes(param);
                byte[] data = ByteUtils.shortToBytes((short) 100);
                byte[] dataAgentSide = new byte[]{dataLen[0], dataLen[1], data[0], data[1]};
                cm = new CommandPacket((byte) 0x5A, 2560, dataAgentSide);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            case 2:
            case 4:
                dataLen = ByteUtils.shortToBytes(param);
                data = ByteUtils.shortToBytes((short) 100);
                // Same four-byte layout as modes 1 and 3, but the inner packet is wrapped, and the
                // wrapper is what pending holds.
                byte[] dataRelay = new byte[]{dataLen[0], dataLen[1], data[0], data[1]};
                cm = new CommandPacket((byte) 0x5A, 2560, dataRelay);
                ChainedPacket cmRelay = createRelayPacket(cm);
                waitQueue.offer(cmRelay);
                packetHashMap.put(name, cmRelay);
                break;
            case 5:
                byte[] datamiSdk1 = ByteUtils.shortToBytes((short) 0x07);
                cm = new CommandPacket((byte) 0x5A, raceId, datamiSdk1);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            case 6:
                // Modes 6 and 7 encode the fixed 0xf2ea rather than param; the constructor set
                // param to the same value.
                byte[] datamiSdk2 = ByteUtils.shortToBytes((short) 0xf2ea);
                byte[] dataLen2 = ByteUtils.shortToBytes((short) 100);
                byte[] dataAgentSide2 = new byte[]{datamiSdk2[0], datamiSdk2[1], dataLen2[0], dataLen2[1]};
                cm = new CommandPacket((byte) 0x5A, 2560, dataAgentSide2);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            case 7:
                datamiSdk2 = ByteUtils.shortToBytes((short) 0xf2ea);
                dataLen2 = ByteUtils.shortToBytes((short) 100);
                dataAgentSide2 = new byte[]{datamiSdk2[0], datamiSdk2[1], dataLen2[0], dataLen2[1]};
                cm = new CommandPacket((byte) 0x5A, 2560, dataAgentSide2);
                ChainedPacket cmRelay2 = createRelayPacket(cm);
                waitQueue.offer(cmRelay2);
                packetHashMap.put(name, cmRelay2);
                break;
            case 8:
                // Sends param alone with raceId. For mode 8 that id is 0xA09, from the default
                // constructor branch.
                byte[] paramSide = ByteUtils.shortToBytes((short) param);
                cm = new CommandPacket((byte) 0x5A, raceId, paramSide);
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            case 9:
                paramSide = ByteUtils.shortToBytes((short) param);
                // The inner packet targets relayRaceId 0xA09, and only the wrapper is queued and
                // stored.
                CommandPacket cmRelayReload = new CommandPacket((byte) 0x5A, relayRaceId, paramSide);
                ChainedPacket RelayPacket = createRelayPacket(cmRelayReload);
                waitQueue.offer(RelayPacket);
                packetHashMap.put(name, RelayPacket);
                break;
            case 10:
                byte[] byte1 = ByteUtils.shortToBytes(param);
                // Uses the id 0x0A03 directly. It is the same id that setParam gives mode 10 as
                // raceId and other modes as relayRaceId.
                cm = new CommandPacket((byte) 0x5A, 0x0A03, null);
                cm.setPayload(byte1);
                enqueue(cm);
                break;
            default:
                byte[] miSdk = ByteUtils.shortToBytes(param);
                cm = new CommandPacket((byte) 0x5A, 0x0A03, null);
                cm.setPayload(miSdk);
                enqueue(cm);
                break;
        }
    }

    /**
     * Mode 10 queues the packet as is. Any other mode, which from send() means 11, wraps it first.
     * Both store the queued object in pending under name, so a later reply finds it.
     */
    public final void enqueue(CommandPacket cm) {
        ConcurrentLinkedQueue waitQueue = queue;
        Map packetHashMap = pending;
        switch (mode) {
            case 10:
                waitQueue.offer(cm);
                packetHashMap.put(name, cm);
                break;
            default:
                ChainedPacket cmRelay = createRelayPacket(cm);
                waitQueue.offer(cmRelay);
                packetHashMap.put(name, cmRelay);
                break;
        }
    }

    /**
     * Mode 10 becomes a direct write with id 0xA03. Any other mode becomes a relay with outer id
     * 0xD01 and inner id 0xA03. Both store param_ and mark the command as a set command. Calling
     * this later changes the ids without changing mode.
     */
    public final void setParam(short param_) {
        switch (mode) {
            case 10:
                raceId = 0xA03;
                raceType = 0x5B;
                param = param_;
                isSetCommand = true;
                break;
            default:
                raceId = 0xD01;
                raceType = 0x5D;
                relayRaceId = 0xA03;
                relayRaceType = 0x5B;
                param = param_;
                isSetCommand = true;
                relay = true;
                break;
        }
    }


    @Override
    public final void onResponse(int id, byte[] data, byte status, int streamID) {
        CommandPacket cm;
        String parameter = "";
        switch (mode) {
            case 0:
                MessageUtils.appendHexAndLog(parameter, data, new StringBuilder("MmiStageGetAncStatus resp packet: "), logger, name);
                cm = (CommandPacket) pending.get(name);
                // Only a reply with id equal to raceId is parsed. A non-zero byte 8 marks NotSend.
                // With byte 8 zero, the module id from bytes 6 and 7 must be 5 before the packet
                // completes; any other module id leaves it untouched.
                if (id == raceId) {
                    if (data[8] != 0) {
                        cm.status = PacketStatus.NotSend;
                    } else {
                        short moudleId = ByteUtils.bytesToShort(data[7], data[6]);
                        h_2.y("module id = ", moudleId, logger, name);
                        if (moudleId == 5) {
                            completed = true;
                            this.retryCount = 0;
                            cm.status = PacketStatus.Success;
                            byte mode = data[9];
                            // Replies of 12 or more bytes carry a level in bytes 10 and 11.
                            // Shorter ones report the level as 100.
                            if (data.length >= 12) {
                                short level = ByteUtils.bytesToShort(data[11], data[10]);
                                listenerManager.notifyAncStatus(mode, level);
                            } else {
                                listenerManager.notifyAncStatus(mode, (short) 100);
                            }

                        }

                    }
                }
                break;
            case 1:
            case 2:
                logger.d(name, h_2.n(new StringBuilder("GetDefaultDeviceName "), relay ? "Relay" : "", " resp packet: ", "", data));
                // Needs id 2560 and at least 8 bytes. The name length is read from bytes 6 and 7
                // and the text starts at byte 8; for example, len 4 copies bytes 8 to 11. A length
                // past the end makes Arrays.copyOfRange pad with zero bytes.
                if (id == 2560 && data.length >= 8) {
                    cm = (CommandPacket) pending.get(name);
                    short len = ByteUtils.bytesToShort(data[7], data[6]);
                    logger.d(name, h_2.l(new StringBuilder("GetDefaultDeviceName "), relay ? "Relay" : "", " resp length: ", len));

                    String deviceName = "";
                    // A zero length reports an empty string.
                    if (len != 0) {
                        deviceName = ByteUtils.bytesToString(Arrays.copyOfRange(data, 8, 8 + len));
                    }

                    // true marks the default name; the user-name branch passes false for the same
                    // listener call.
                    listenerManager.notifyDeviceName((relay) ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), true, deviceName);
                    cm.status = PacketStatus.Success;
                    this.completed = true;
                    this.retryCount = 0;
                }
                break;
            case 3:
            case 4:
                logger.d(name, h_2.n(new StringBuilder("GetUserDeviceName "), relay ? "Relay" : "", " resp packet: ", "", data));
                if (id == 2560 && data.length >= 8) {
                    // Same layout and checks as the default-name branch: the length comes from
                    // bytes 6 and 7 and the text from byte 8.
                    short len = ByteUtils.bytesToShort(data[7], data[6]);
                    logger.d(name, h_2.l(new StringBuilder("GetUserDeviceName "), relay ? "Relay" : "", " resp length: ", len));
                    cm = (CommandPacket) pending.get(name);

                    String userName = "";
                    if (len != 0) {
                        byte[] nameBytes = Arrays.copyOfRange(data, 8, 8 + len);
                        // UTF-8 decoding is tried first, with ByteUtils.bytesToString used if it
                        // throws.
                        try {
                            userName = new String(nameBytes, StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            logger.e(e);
                            userName = ByteUtils.bytesToString(nameBytes);
                        }
                    }

                    // This branch sets status and retryCount but not completed, unlike the
                    // default-name branch.
                    listenerManager.notifyDeviceName((relay) ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), false, userName);
                    cm.status = PacketStatus.Success;
                    this.retryCount = 0;
                }
                break;
            case 5:
                MessageUtils.appendHexAndLog(parameter, data, new StringBuilder("MmiStageGetPassThruGain resp packet: "), logger, name);
                cm = (CommandPacket) pending.get(name);
                // 2305 equals 0x0901, the raceId of mode 5. Module id 7 is required, and the gain
                // is read from bytes 9 and 10.
                if (id == 2305) {
                    if (data[8] != 0) {
                        cm.status = PacketStatus.NotSend;
                    } else {
                        short moudleId = ByteUtils.bytesToShort(data[7], data[6]);
                        h_2.y("module id = ", moudleId, logger, name);
                        if (moudleId == 7) {
                            completed = true;
                            this.retryCount = 0;
                            cm.status = PacketStatus.Success;
                            short gain = ByteUtils.bytesToShort(data[10], data[9]);
                            listenerManager.notifyGetPassThruGain(gain);
                        }

                    }
                }
                break;
            case 6:
            case 7:
                logger.d(name, h_2.n(new StringBuilder("MmiStageGetVaIndex "), relay ? "Relay" : "", " resp packet: ", "", data));
                if (id == 2560) {
                    short nvkeyLength = ByteUtils.bytesToShort(data[7], data[6]);
                    // The reply is handled when the length field is 0 or the reply is exactly 9
                    // bytes. Only a length of 1 yields a value, read at byte 8. A length of 0
                    // reports false with -1, and any other reply leaves the packet pending.
                    if (nvkeyLength == 0 || data.length == 9) {
                        logger.d(name, h_2.l(new StringBuilder("MmiStageGetVaIndex "), relay ? "Relay" : parameter, " nvkeyLength: ", nvkeyLength));

                        if (nvkeyLength == 1) {
                            byte value = data[8];
                            listenerManager.notifyGetVaIndex((relay) ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), true, value);
                        } else {
                            listenerManager.notifyGetVaIndex((relay) ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), false, (byte) (-1));
                        }
                        cm = (CommandPacket) pending.get(name);
                        cm.status = PacketStatus.Success;
                        this.completed = true;
                        this.retryCount = 0;
                    }
                }
                break;
            case 8:
            case 9:
                logger.d(name, h_2.l(new StringBuilder("MmiStageReloadNv "), relay ? "Relay" : parameter, " resp status: ", status));
                cm = (CommandPacket) pending.get(name);
                // Listeners get the raw status before it is checked. Status 0 completes the
                // packet; any other status marks NotSend and leaves completed and retryCount
                // alone.
                listenerManager.notifyRoleStatus((relay) ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), status);
                if (status == 0) {
                    // reset the retry count
                    cm.status = PacketStatus.Success;
                    this.completed = true;
                    this.retryCount = 0;
                } else {
                    cm.status = PacketStatus.NotSend;
                }
                break;
            case 10:
                // Modes 10 and 11 handle replies the same way: no listener call and completed is
                // never set, so success shows only in the packet status and retryCount.
                logger.d(name, h_2.d("RACE_NVKEY_RECLAIM resp status: ", status));
                cm = (CommandPacket) pending.get(name);
                // As in the reload branch, only status 0 marks the packet Success.
                if (status == 0) {
                    // reset the retry count
                    cm.status = PacketStatus.Success;
                    this.retryCount = 0;
                } else {
                    cm.status = PacketStatus.NotSend;
                }
                break;
            default:
                logger.d(name, h_2.d("RACE_NVKEY_RECLAIM resp status: ", status));
                cm = (CommandPacket) pending.get(name);
                if (status == 0) {
                    // reset the retry count
                    cm.status = PacketStatus.Success;
                    this.retryCount = 0;
                } else {
                    cm.status = PacketStatus.NotSend;
                }
                break;
        }
    }

}
