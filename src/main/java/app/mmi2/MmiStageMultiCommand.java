/*
 * Carries several small read or write requests in one class, with type selecting the command, its
 * key, the race ids and whether it goes to the partner through a relay. Each constructor fills
 * those fields once. queue builds the payload for the type, puts it on the command queue and
 * stores the same packet in the command map under tag. onResponse switches on the same type,
 * checks the response's race id and header bytes, reports the decoded value to the listener
 * manager and marks the stored packet's status. The second constructor serves types 9, 10, 11 and
 * other keyed values, whose key comes from the caller.
 */
package app.mmi2;

import app.lorvevel.anc.MessageUtils;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;
import app.mmi.MmiManager;
import app.mmi.MmiListener;
import role.DeviceRole2;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MmiStageMultiCommand extends MmiStage {
    public final int type;
    public short key;
    public boolean isNvKeyReclaim;

    /**
     * Types 2, 4 and 7 mirror 1, 3 and 6 but address raceId 3329, with the real target in
     * relayRaceId 2560, so the response role becomes the partner. Type 5 also replaces the tag;
     * type 0 and any unlisted type fall to key 5 on race id 2305.
     */
    public MmiStageMultiCommand(MmiManager manager, int type) {
        super(manager);
        this.type = type;
        switch (type) {
            case 1: {
                this.key = (short)-3582;
                this.raceId = 2560;
                this.respType = 91;
                return;
            }
            case 2: {
                this.key = (short)-3582;
                this.raceId = 3329;
                this.respType = 93;
                this.relayRaceId = 2560;
                this.relayRaceType = 91;
                this.isRelay = true;
                return;
            }
            case 3: {
                this.key = (short)-3581;
                this.raceId = 2560;
                this.respType = 91;
                return;
            }
            case 4: {
                this.key = (short)-3581;
                this.raceId = 3329;
                this.respType = 93;
                this.relayRaceId = 2560;
                this.relayRaceType = 91;
                this.isRelay = true;
                return;
            }
            case 5: {
                this.key = 7;
                this.tag = "MmiStageGetPassThruGain";
                this.raceId = 2305;
                this.respType = 91;
                return;
            }
            case 6: {
                this.key = (short)-3350;
                this.raceId = 2560;
                this.respType = 91;
                return;
            }
            case 7: {
                this.key = (short)-3350;
                this.raceId = 3329;
                this.respType = 93;
                this.relayRaceId = 2560;
                this.relayRaceType = 91;
                this.isRelay = true;
                return;
            }
            default: {
                this.key = 5;
                this.raceId = 2305;
                this.respType = 91;
                return;
            }
        }
    }

    /**
     * Type 9 relays the reload to race id 2569 through 3329, types 10 and 11 go to setupReclaim,
     * and any other type, such as 8, sends the key straight to 2569 under the MmiStageReloadNv
     * tag. The caller's key is kept as given.
     */
    public MmiStageMultiCommand(MmiManager manager, short key, int type) {
        super(manager);
        this.type = type;
        switch (type) {
            case 9: {
                this.tag = "MmiStageReloadNvRelay";
                this.key = key;
                this.raceId = 3329;
                this.respType = 93;
                this.relayRaceId = 2569;
                this.relayRaceType = 91;
                this.isRelay = true;
                return;
            }
            case 10:
            case 11: {
                // this.type is already assigned above, which setupReclaim needs because it
                // switches on it.
                this.setupReclaim(key);
                return;
            }
            default: {
                this.tag = "MmiStageReloadNv";
                this.key = key;
                this.raceId = 2569;
                this.respType = 91;
                return;
            }
        }
    }

    @Override
    public final void queue() {
        byte[] keyBytes;
        byte[] lengthBytes;
        byte[] payload;
        CommandPacket commandPacket;
        ChainedPacket chainedPacket;
        Map map = this.commandMap;
        ConcurrentLinkedQueue queue = this.commandQueue;
        switch (this.type) {
            case 0: {
                // Type 0 sends only the two key bytes of 5, with no length field.
                keyBytes = ByteUtils.shortToBytes((short) 5);
                commandPacket = new CommandPacket((byte)90, this.raceId, keyBytes);
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
                return;
            }
            case 1:
            case 3: {
                keyBytes = ByteUtils.shortToBytes(this.key);
                // Name reads send the key followed by a two-byte read length of 100 to race id
                // 2560.
                lengthBytes = ByteUtils.shortToBytes((short) 100);
                payload = new byte[]{keyBytes[0], keyBytes[1], lengthBytes[0], lengthBytes[1]};
                commandPacket = new CommandPacket((byte)90, 2560, payload);
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
                return;
            }
            case 2:
            case 4: {
                keyBytes = ByteUtils.shortToBytes(this.key);
                lengthBytes = ByteUtils.shortToBytes((short) 100);
                payload = new byte[]{keyBytes[0], keyBytes[1], lengthBytes[0], lengthBytes[1]};
                // The inner packet is the same as for types 1 and 3; the map holds the relay
                // wrapper, which onResponse later casts to CommandPacket.
                chainedPacket = this.createRelayPacket(new CommandPacket((byte)90, 2560, payload));
                queue.offer(chainedPacket);
                map.put(this.tag, chainedPacket);
                return;
            }
            case 5: {
                keyBytes = ByteUtils.shortToBytes((short) 7);
                commandPacket = new CommandPacket((byte)90, this.raceId, keyBytes);
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
                return;
            }
            case 6: {
                // The key is written as the literal -3350 rather than this.key; the constructor
                // sets the same value for types 6 and 7.
                keyBytes = ByteUtils.shortToBytes((short) -3350);
                lengthBytes = ByteUtils.shortToBytes((short) 100);
                payload = new byte[]{keyBytes[0], keyBytes[1], lengthBytes[0], lengthBytes[1]};
                commandPacket = new CommandPacket((byte)90, 2560, payload);
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
                return;
            }
            case 7: {
                keyBytes = ByteUtils.shortToBytes((short) -3350);
                lengthBytes = ByteUtils.shortToBytes((short) 100);
                payload = new byte[]{keyBytes[0], keyBytes[1], lengthBytes[0], lengthBytes[1]};
                chainedPacket = this.createRelayPacket(new CommandPacket((byte)90, 2560, payload));
                queue.offer(chainedPacket);
                map.put(this.tag, chainedPacket);
                return;
            }
            case 8: {
                keyBytes = ByteUtils.shortToBytes(this.key);
                commandPacket = new CommandPacket((byte)90, this.raceId, keyBytes);
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
                return;
            }
            case 9: {
                keyBytes = ByteUtils.shortToBytes(this.key);
                // The inner command targets relayRaceId (2569) rather than raceId (3329), so the
                // relay carries the reload to the partner.
                chainedPacket = this.createRelayPacket(new CommandPacket((byte)90, this.relayRaceId, keyBytes));
                queue.offer(chainedPacket);
                map.put(this.tag, chainedPacket);
                return;
            }
            default: {
                keyBytes = ByteUtils.shortToBytes(this.key);
                // Reclaim types build the packet on race id 2563 with no payload and add the key
                // afterwards; enqueue then chooses between direct and relayed sending.
                commandPacket = new CommandPacket((byte)90, 2563, null);
                commandPacket.setPayload(keyBytes);
                this.enqueue(commandPacket);
                return;
            }
        }
    }

    @Override
    public final void onResponse(int raceId, byte[] raceArray, byte status, int respType) {
        switch (this.type) {
            case 0: {
                MessageUtils.logPacket("", raceArray, new StringBuilder("MmiStageGetAncStatus resp packet: "), this.logger, this.tag);
                // Only a response to this stage's race id whose byte 8 is zero is handled; any
                // other returns with the packet status untouched.
                if (raceId == this.raceId && raceArray[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(raceArray[7], raceArray[6]);
                    logger.d(this.tag, "module id = " + moduleId);
                    // Module id 5 at offsets 6–7 matches the key this type sent.
                    if (moduleId == 5) {
                        CommandPacket commandPacket = (CommandPacket) this.commandMap.get(this.tag);
                        if (status == 0) {
                            commandPacket.status = PacketStatus.Success;
                            this.completed = true;
                            this.resultCode = 0;
                        } else {
                            commandPacket.status = PacketStatus.NotSend;
                        }
                        // Listeners hear the ANC state even when status is nonzero. The response
                        // length picks the form: 13 bytes or more adds the gain from offsets 10–11
                        // plus byte 12, passed to each non-null listener; 12 bytes gives the gain
                        // only; anything shorter reports a gain of 100.
                        byte ancStatus = raceArray[9];
                        if (raceArray.length >= 13) {
                            short gain = ByteUtils.bytesToShort(raceArray[11], raceArray[10]);
                            byte extraValue = raceArray[12];
                            for (MmiListener anc : (Collection<MmiListener>) this.listenerMgr.listeners.values()) {
                                if (anc != null) {
                                    anc.onAncStatus(ancStatus, gain, extraValue);
                                }
                            }
                        } else if (raceArray.length >= 12) {
                            short gain = ByteUtils.bytesToShort(raceArray[11], raceArray[10]);
                            this.listenerMgr.notifyAncStatus(ancStatus, gain);
                        } else {
                            this.listenerMgr.notifyAncStatus(ancStatus, (short) 100);
                        }
                    }
                }
                return;
            }
            case 1:
            case 2: {
                logger.d(this.tag, androidx.activity.h_2.n(new StringBuilder("GetDefaultDeviceName "), this.isRelay ? "Relay" : "", " resp packet: ", "", raceArray));
                // The relayed variant is also matched on 2560, the inner command's race id, and at
                // least eight bytes are needed before the length at offsets 6–7 is read.
                if (raceId != 2560 || raceArray.length < 8) return;
                CommandPacket commandPacket = (CommandPacket) this.commandMap.get(this.tag);
                short length = ByteUtils.bytesToShort(raceArray[7], raceArray[6]);
                logger.d(this.tag, "GetDefaultDeviceName " + (this.isRelay ? "Relay" : "") + " resp length: " + length);
                // The name occupies length bytes from offset 8; for example, length 5 copies
                // offsets 8–12. A zero length reports an empty name, and copyOfRange pads with
                // zero bytes if length runs past the array.
                String name = length != 0 ? ByteUtils.bytesToString(Arrays.copyOfRange(raceArray, 8, length + 8)) : "";
                // The boolean true marks this as the default name; the user-name branch passes
                // false. The role is the partner for the relayed types and the agent otherwise.
                this.listenerMgr.notifyDeviceName((this.isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), true, name);
                commandPacket.status = PacketStatus.Success;
                this.completed = true;
                this.resultCode = 0;
                return;
            }
            case 3:
            case 4: {
                logger.d(this.tag, androidx.activity.h_2.n(new StringBuilder("GetUserDeviceName "), this.isRelay ? "Relay" : "", " resp packet: ", "", raceArray));
                if (raceId == 2560 && raceArray.length >= 8) {
                    short length = ByteUtils.bytesToShort(raceArray[7], raceArray[6]);
                    logger.d(this.tag, "GetUserDeviceName " + (this.isRelay ? "Relay" : "") + " resp length: " + length);
                    CommandPacket commandPacket = (CommandPacket) this.commandMap.get(this.tag);
                    String name = "";
                    if (length != 0) {
                        byte[] nameBytes = Arrays.copyOfRange(raceArray, 8, length + 8);
                        try {
                            // User names are decoded as UTF-8, with ByteUtils.bytesToString used
                            // if decoding throws.
                            name = new String(nameBytes, StandardCharsets.UTF_8);
                        }
                        catch (Exception exception) {
                            this.logger.e(exception);
                            name = ByteUtils.bytesToString(nameBytes);
                        }
                    }
                    byte roleId = (this.isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId();
                    this.listenerMgr.notifyDeviceName(roleId, false, name);
                    commandPacket.status = PacketStatus.Success;
                    this.resultCode = 0;
                }
                return;
            }
            case 5: {
                MessageUtils.logPacket("", raceArray, new StringBuilder("resp packet: "), this.logger, this.tag);
                if (raceId == 2305 && raceArray[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(raceArray[7], raceArray[6]);
                    logger.d(this.tag, "module id = " + moduleId);
                    if (moduleId == 7) {
                        // Unlike in the ANC status response, the gain here is read from offsets
                        // 9–10, directly after the zero byte at offset 8.
                        short gain = ByteUtils.bytesToShort(raceArray[10], raceArray[9]);
                        CommandPacket commandPacket = (CommandPacket) this.commandMap.get(this.tag);
                        if (status == 0) {
                            commandPacket.status = PacketStatus.Success;
                            this.completed = true;
                            this.resultCode = 0;
                        } else {
                            commandPacket.status = PacketStatus.NotSend;
                        }
                        // The gain is reported whatever the status, as in the ANC branch.
                        this.listenerMgr.notifyGetPassThruGain(gain);
                    }
                }
                return;
            }
            case 6:
            case 7: {
                logger.d(this.tag, androidx.activity.h_2.n(new StringBuilder("MmiStageGetVaIndex "), this.isRelay ? "Relay" : "", " resp packet: ", "", raceArray));
                if (raceId != 2560) return;
                short length = ByteUtils.bytesToShort(raceArray[7], raceArray[6]);
                // A nonzero length requires the whole response to be exactly nine bytes, the
                // eight-byte header plus one index byte; a zero length passes with any array size.
                if (length != 0 && raceArray.length != 9) return;
                logger.d(this.tag, "MmiStageGetVaIndex " + (this.isRelay ? "Relay" : "") + " nvkeyLength: " + length);
                // Length 1 reports byte 8 as the index; length 0 reports -1, and the stage still
                // completes with Success.
                if (length == 1) {
                    byte vaIndex = raceArray[8];
                    this.listenerMgr.notifyGetVaIndex((this.isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), true, vaIndex);
                } else {
                    this.listenerMgr.notifyGetVaIndex((this.isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), true, (byte)-1);
                }
                ((CommandPacket) this.commandMap.get(this.tag)).status = PacketStatus.Success;
                this.completed = true;
                this.resultCode = 0;
                return;
            }
            case 8:
            case 9: {
                logger.d(this.tag, "MmiStageReloadNv " + (this.isRelay ? "Relay" : "") + " resp status: " + status);
                CommandPacket commandPacket = (CommandPacket) this.commandMap.get(this.tag);
                // The raw status reaches listeners before it is checked, so a failed reload is
                // reported too.
                this.listenerMgr.notifyRoleStatus((this.isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                if (status == 0) {
                    commandPacket.status = PacketStatus.Success;
                    this.completed = true;
                    this.resultCode = 0;
                    return;
                }
                commandPacket.status = PacketStatus.NotSend;
                return;
            }
            default: {
                this.logger.d(this.tag, "RACE_NVKEY_RECLAIM resp status: " + status);
                // Reclaim success is signalled through the packet status and resultCode alone.
                CommandPacket commandPacket = (CommandPacket) this.commandMap.get(this.tag);
                if (status == 0) {
                    commandPacket.status = PacketStatus.Success;
                    this.resultCode = 0;
                    return;
                }
                commandPacket.status = PacketStatus.NotSend;
                return;
            }
        }
    }

    /**
     * Type 10 sends the reclaim directly to race id 2563. Type 11, and any other type reaching
     * here, relays it through 3329 with 2563 as the inner race id and marks the stage as relayed.
     * Both paths keep the caller's key and set isNvKeyReclaim.
     */
    public final void setupReclaim(short key) {
        switch (this.type) {
            case 10: {
                this.raceId = 2563;
                this.respType = 91;
                this.key = key;
                this.isNvKeyReclaim = true;
                return;
            }
            default: {
                this.raceId = 3329;
                this.respType = 93;
                this.relayRaceId = 2563;
                this.relayRaceType = 91;
                this.key = key;
                this.isNvKeyReclaim = true;
                this.isRelay = true;
                return;
            }
        }
    }

    /**
     * Matches setupReclaim's split: type 10 queues the packet as it is, every other type queues it
     * wrapped by createRelayPacket, and the map always gets the object that was queued.
     */
    public final void enqueue(CommandPacket commandPacket) {
        Map map = this.commandMap;
        ConcurrentLinkedQueue queue = this.commandQueue;
        switch (this.type) {
            case 10: {
                queue.offer(commandPacket);
                map.put(this.tag, commandPacket);
                return;
            }
            default: {
                ChainedPacket chainedPacket = this.createRelayPacket(commandPacket);
                queue.offer(chainedPacket);
                map.put(this.tag, chainedPacket);
                return;
            }
        }
    }

}
