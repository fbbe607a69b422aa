/*
 * Reads one headset setting per instance, chosen by variant. The constructor fixes subCommand,
 * expectedId and name for that variant. buildCommand sends a two-byte request, queues the packet
 * and stores it under name so onResponse can find it and set its status. onResponse checks the
 * reply's length, its channel against expectedId and the subCommand echoed in resp[7..8]. It then
 * sets the packet status, completed and state, and passes the value from resp[9] (and from
 * resp[10] to resp[12] for some variants) to listeners. buildCommand and onResponse both switch on
 * variant, so the cases in all three switches must stay in step.
 */
package app.mmi3;

import androidx.activity.h_2;

import app.lorvevel.anc.MessageUtils;
import audiosettings.AudioSettingsController;
import audiosettings.AudioSettingsListener;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

import java.util.Collection;

public final class MmiStageGetSetting extends MmiStage {

    /**
     * Fixed at construction and switched on by the constructor, buildCommand and onResponse.
     */
    public final int variant;
    /**
     * Sent as the first two payload bytes, low byte first, and expected back echoed in resp[7]
     * (low) and resp[8] (high); e.g. 11 goes out as 0x0B, 0x00.
     */
    public final short subCommand;

    // The variant picks the setting to read: 1 auto power off, 2 game/chat mix ratio,
    // 3 game mic volume, 4 in-ear detection, 5 share mode, 6 sidetone level,
    // 7 sidetone state, 8 touch, 0 advanced passthrough.
    public MmiStageGetSetting(AudioSettingsController ctrl, int variant) {
        super(ctrl);
        this.variant = variant;

        // Each branch must assign subCommand because it is final, and the default branch covers
        // any unlisted variant with the advanced passthrough settings. Every branch uses moduleId
        // 91, and share mode is the only one waiting on channel 2305 rather than 11395.
        switch (variant) {
        case 1:
            this.subCommand = 1;
            this.moduleId = 91;
            this.expectedId = 11395;
            this.name = "MmiStageGetAutoPowerOffStatus";
            break;
        case 2:
            this.subCommand = 11;
            this.moduleId = 91;
            this.expectedId = 11395;
            this.name = "MmiStageGetGameChatMixRatio";
            break;
        case 3:
            this.subCommand = 12;
            this.moduleId = 91;
            this.expectedId = 11395;
            this.name = "MmiStageGetGameMicVolume";
            break;
        case 4:
            this.subCommand = 2;
            this.moduleId = 91;
            this.expectedId = 11395;
            this.name = "MmiStageGetInearEnableStatus";
            break;
        case 5:
            // Share mode uses the same subCommand 12 as variant 3 but is told apart by its 2305
            // reply channel.
            this.subCommand = 12;
            this.moduleId = 91;
            this.expectedId = 2305;
            this.name = "MmiStageGetShareMode";
            break;
        case 6:
            this.subCommand = 6;
            this.moduleId = 91;
            this.expectedId = 11395;
            this.name = "MmiStageGetSidetoneLevel";
            break;
        case 7:
            this.subCommand = 7;
            this.moduleId = 91;
            this.expectedId = 11395;
            this.name = "MmiStageGetSidetoneState";
            break;
        case 8:
            this.subCommand = 0;
            this.moduleId = 91;
            this.expectedId = 11395;
            this.name = "MmiStageGetTouchEnableStatus";
            break;
        case 0:
        default:
            this.subCommand = 8;
            this.moduleId = 91;
            this.expectedId = 11395;
            this.name = "MmiStageGetAdvancedPassthroughStatus";
            break;
        }
    }

    @Override
    public final void buildCommand() {

        // Variant 8 has no case here and falls to default, which builds the same two-byte payload
        // from its own subCommand 0.
        switch (variant) {
        case 1:
            byte[] payload01 = new byte[] {
                    (byte) (subCommand & 0xFF),
                    (byte) ((subCommand >> 8) & 0xFF)
            };
            // The packet is built with the byte 90 and expectedId; for this variant the payload is
            // 0x01, 0x00.
            CommandPacket packet01 = new CommandPacket((byte) 90,
                    expectedId, payload01);
            queue.offer(packet01);
            // Keying the packet by name lets onResponse fetch this same object and set its status.
            packets.put(name, packet01);
            return;
        case 2:
            CommandPacket packet02 = new CommandPacket((byte) 90,
                    expectedId, new byte[] {
                            (byte) (subCommand & 0xFF),
                            (byte) ((subCommand >> 8) & 0xFF)
                    });
            queue.offer(packet02);
            packets.put(name, packet02);
            return;
        case 3:
            CommandPacket packet03 = new CommandPacket((byte) 90,
                    expectedId, new byte[] {
                            (byte) (subCommand & 0xFF),
                            (byte) ((subCommand >> 8) & 0xFF)
                    });
            queue.offer(packet03);
            packets.put(name, packet03);
            return;
        case 4:
            byte[] payload04 = new byte[] {
                    (byte) (subCommand & 0xFF),
                    (byte) ((subCommand >> 8) & 0xFF)
            };
            CommandPacket packet04 = new CommandPacket((byte) 90,
                    expectedId, payload04);
            queue.offer(packet04);
            packets.put(name, packet04);
            return;
        case 5:
            // Share mode builds its payload from the constant 12 through ByteUtils.shortToBytes
            // rather than the manual low/high split. onResponse later looks for the same 12 in
            // resp[6..7].
            byte[] payload = ByteUtils.shortToBytes((short) 12);
            CommandPacket packet = new CommandPacket((byte) 90,
                    expectedId, payload);
            queue.offer(packet);
            packets.put(name, packet);
            return;
        case 6:
            CommandPacket packet06 = new CommandPacket((byte) 90,
                    expectedId, new byte[] {
                            (byte) (subCommand & 0xFF),
                            (byte) ((subCommand >> 8) & 0xFF)
                    });
            queue.offer(packet06);
            packets.put(name, packet06);
            return;
        case 7:
            CommandPacket packet07 = new CommandPacket((byte) 90,
                    expectedId, new byte[] {
                            (byte) (subCommand & 0xFF),
                            (byte) ((subCommand >> 8) & 0xFF)
                    });
            queue.offer(packet07);
            packets.put(name, packet07);
            return;

        case 0:
        default:
            byte[] payload00 = new byte[] {
                    (byte) (subCommand & 0xFF),
                    (byte) ((subCommand >> 8) & 0xFF)
            };
            CommandPacket packet00 = new CommandPacket((byte) 90,
                    expectedId, payload00);
            queue.offer(packet00);
            packets.put(name, packet00);
            return;

        }

    }

    @Override
    public final void onResponse(int channelId, byte[] resp, byte length, int reqId) {
        // the share mode response is logged separately below
        if (variant != 5) {
            MessageUtils.logBytes("", resp, new StringBuilder("resp packet: "), logger, name);
        }
        // This is the packet buildCommand stored under name; every branch below records its
        // outcome in pkt.status.
        CommandPacket pkt = (CommandPacket) packets.get(name);

        switch (variant) {
        case 1:
            // Variant 1 needs 13 bytes because it reads resp[9] through resp[12]. A shorter reply
            // marks the packet NotSend, clears completed and sets state to -1.
            if(resp.length < 13){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            if (channelId == expectedId &&
                    resp[7] == (byte) (subCommand & 0xFF) &&
                    resp[8] == (byte) ((subCommand >> 8) & 0xFF)) {
                // on adds resp[9] to resp[10] shifted left with both bytes left signed. value is
                // an unsigned little-endian 16-bit number; e.g. resp[11] = 0x2C and resp[12] =
                // 0x01 give 44 + 256 = 300.
                int on = (resp[9]) + (resp[10] << 8);
                int value = (resp[11] & 0xFF) + ((resp[12] << 8) & 0xFF00);
                // A zero length argument counts as success. A nonzero one marks NotSend but leaves
                // completed and state unchanged.
                if (length == 0) {
                    pkt.status = PacketStatus.Success;
                    // When on is 0 the reported duration is forced to 0, whatever resp[11..12]
                    // held; on is narrowed to a byte for the listener.
                    if(on == 0){
                        listenerManager.notifyAutoPowerOffStatus((byte) on, 0);
                    }else{
                        listenerManager.notifyAutoPowerOffStatus((byte) on, value);
                    }                    
                } else {
                    pkt.status = PacketStatus.NotSend;
                }
            } else {
                // A reply on another channel or with a different echoed subCommand fails this
                // stage: NotSend, completed false, state -1.
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
            }
            return;
        case 2:
            if(resp.length < 9){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            // 0x0B and 0 are the low and high bytes of subCommand 11, written here as literals
            // rather than derived from subCommand.
            if (channelId == expectedId &&
                    resp[7] == 0x0B &&
                    resp[8] == 0) {
                if (length == 0) {
                    // This branch also sets completed on success, as variants 3, 6 and 7 do;
                    // variants 1, 4 and 0 leave it alone.
                    completed = true;
                    pkt.status = PacketStatus.Success;
                    byte ratio = resp[9];
                    // Listeners are walked directly from listenerManager.listeners, skipping null
                    // entries, instead of going through a notify helper.
                    for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) listenerManager.listeners.values()) {
                        if (listener != null) {
                            listener.notifyGameChatMixRatio(ratio);
                        }
                    }
                } else {
                    pkt.status = PacketStatus.NotSend;
                }
            } else {
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
            }
            return;
        case 3:
            if(resp.length < 9){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            if (channelId == expectedId &&
                    resp[7] == 0x0C &&
                    resp[8] == 0) {
                if (length == 0) {
                    completed = true;
                    pkt.status = PacketStatus.Success;
                    // The volume is forwarded as the raw signed byte from resp[9].
                    byte volume = resp[9];
                    for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) listenerManager.listeners.values()) {
                        if (listener != null) {
                            listener.onGameMicVolume(volume);
                        }
                    }
                } else {
                    pkt.status = PacketStatus.NotSend;
                }
            } else {
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
            }
            return;
        case 4:
            if(resp.length < 10){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            // For in-ear detection the echoed bytes must be 0x02, 0x00.
            if (channelId == expectedId &&
                    resp[7] == (byte) (subCommand & 0xFF) &&
                    resp[8] == (byte) ((subCommand >> 8) & 0xFF)) {
                if (length == 0) {
                    pkt.status = PacketStatus.Success;
                    // Only resp[9] is forwarded; the packet becomes Success while completed is
                    // left as it was.
                    listenerManager.notifyIrOnOff(resp[9]);
                } else {
                    pkt.status = PacketStatus.NotSend;
                }
            } else {
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
            }
            return;
        case 5:
            // The share-mode reply is logged through h_2.j before any check, so even ignored
            // replies appear in the log.
            logger.d(name, h_2.j("", resp, new StringBuilder("resp packet: ")));
            // A reply on any other channel returns without touching the packet status, completed
            // or state.
            if (channelId != expectedId) {
                return;
            }

            // This local shadows the moduleId field and holds the code echoed in resp[6..7], which
            // must equal the 12 that buildCommand sent.
            short moduleId = ByteUtils.bytesToShort(resp[7], resp[6]);
            h_2.y("module id = ", moduleId, logger, name);
            // Replies carrying any other code are dropped silently, as replies on another channel
            // are.
            if (moduleId == 12) {
                CommandPacket packet = (CommandPacket) packets.get(name);
                // Here resp[8] is a status byte. Nonzero means Error and state -1; zero means
                // Success and resp[9] is reported as the share mode state. There is no length
                // check in this branch.
                if (resp[8] != 0) {
                    h_2.u(resp[8], new StringBuilder("status= "), logger, name);
                    packet.status = PacketStatus.Error;
                    state = -1;
                } else {
                    packet.status = PacketStatus.Success;
                    listenerManager.notifyShareModeState(resp[9]);
                }
            }
            return;
        case 6:
            if(resp.length < 10){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            // 0x06 and 0 are the low and high bytes of subCommand 6.
            if (channelId == expectedId &&
                    resp[7] == 0x06 &&
                    resp[8] == 0) {
                if (length == 0) {
                    completed = true;
                    pkt.status = PacketStatus.Success;
                    // The level spans resp[9] and resp[10], joined with the same ByteUtils helper
                    // the file uses for other 16-bit fields.
                    listenerManager.notifyShortValue(ByteUtils.bytesToShort(resp[10], resp[9]));
                } else {
                    pkt.status = PacketStatus.NotSend;
                }
            } else {
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
            }
            return;
        case 7:
            if(resp.length < 9){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            if (channelId == expectedId &&
                    resp[7] == 0x07 &&
                    resp[8] == 0) {
                if (length == 0) {
                    completed = true;
                    pkt.status = PacketStatus.Success;
                    // resp[9] is passed to every non-null listener as the sidetone state.
                    byte sidetone = resp[9];
                    for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) listenerManager.listeners.values()) {
                        if (listener != null) {
                            listener.onSidetoneState(sidetone);
                        }
                    }
                } else {
                    pkt.status = PacketStatus.NotSend;
                }
            } else {
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
            }
            return;
        // Only variant 0 reaches this case; variant 8 has no case in this switch and takes the
        // default branch below.
        case 0:
            if(resp.length < 10){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            if (channelId == expectedId &&
                    resp[7] == (byte) (subCommand & 0xFF) &&
                    resp[8] == (byte) ((subCommand >> 8) & 0xFF)) {
                if (length == 0) {
                    pkt.status = PacketStatus.Success;
                    // resp[9] is forwarded as the advanced passthrough on/off value, again without
                    // setting completed.
                    listenerManager.notifyAdvancedPassthroughOnOff(resp[9]);
                } else {
                    pkt.status = PacketStatus.NotSend;
                }
            } else {
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
            }
            return;
        default:
            // Reached by variant 8 and by any variant outside 0 to 8; this branch always reports
            // through notifyTouchOnOff.
            if(resp.length < 10){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            if (channelId == expectedId &&
                    resp[7] == (byte) (subCommand & 0xFF) &&
                    resp[8] == (byte) ((subCommand >> 8) & 0xFF)) {
                if (length == 0) {
                    pkt.status = PacketStatus.Success;
                    listenerManager.notifyTouchOnOff(resp[9]);
                } else {
                    pkt.status = PacketStatus.NotSend;
                }
            } else {
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
            }
            return;

        }
    }
}
