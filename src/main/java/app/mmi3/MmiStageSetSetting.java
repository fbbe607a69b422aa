/*
 * Writes one on/off setting chosen by variant: in-ear detection, touch, or advanced passthrough.
 * buildCommand sends subCommand followed by a 1 or 0 byte for enabled, then queues the packet and
 * files it under name. onResponse matches the reply by channel and by the subCommand echoed in
 * resp[7..8]. It then reads a status from resp[6]. Zero gives Success and echoes the requested
 * enabled value to listeners. Nonzero gives Error and state -1. A reply that is too short or does
 * not match gives NotSend, completed false and state -1.
 */
package app.mmi3;

import androidx.activity.h_2;

import app.lorvevel.anc.MessageUtils;
import audiosettings.AudioSettingsController;
import packet.CommandPacket;
import packet.PacketStatus;

public final class MmiStageSetSetting extends MmiStage {

    public final int variant;
    public final boolean enabled;
    public final short subCommand;

    /**
     * Variant 1 is in-ear detection and 2 is touch; any other value selects advanced passthrough
     * with subCommand 0x08.
     */
    public MmiStageSetSetting(AudioSettingsController ctrl, boolean enabled, int variant) {
        super(ctrl);
        this.variant = variant;
        switch(variant){
            case 1:
                subCommand = 0x02;
                name = "MmiStageSetInearEnableStatus";
                this.enabled = enabled;
                break;
            case 2:
                subCommand = 0x00;
                name = "MmiStageSetTouchEnableStatus";
                this.enabled = enabled;
                break;
            
            default:
                subCommand = 0x08;
                name = "MmiStageSetAdvancedPassthroughStatus";
                this.enabled = enabled;
                break;
        }
        // Every variant shares module 91 and waits for replies on channel 11394.
        this.moduleId = 91;
        this.expectedId = 11394;
    }

    

    @Override
    public final void buildCommand() {
        

        switch(variant){
            case 1:
            // The payload has three bytes: subCommand low, subCommand high, then 1 if enabled or
            // 0; e.g. enabling in-ear gives 0x02, 0x00, 0x01.
            byte[] payload1 = new byte[] {
                    (byte) (subCommand & 0xFF),
                    (byte) ((subCommand >> 8) & 0xFF),
                    enabled ? (byte) 0x01 : (byte) 0x00
            };
            CommandPacket packet1 = new CommandPacket((byte) 90,
                    expectedId,
                    payload1);
            queue.offer(packet1);
            packets.put(name, packet1);
            return;
            case 2:
            byte[] payload2 = new byte[] {
                    (byte) (subCommand & 0xFF),
                    (byte) ((subCommand >> 8) & 0xFF),
                    enabled ? (byte) 0x01 : (byte) 0x00
            };
            CommandPacket packet2 = new CommandPacket((byte) 90,
                    expectedId,
                    payload2);
            queue.offer(packet2);
            packets.put(name, packet2);
            return;
            // The default branch covers variant 0 and any other value, using subCommand 0x08.
            default:
            byte[] payload = new byte[] {
                    (byte) (subCommand & 0xFF),
                    (byte) ((subCommand >> 8) & 0xFF),
                    enabled ? (byte) 0x01 : (byte) 0x00
            };
            CommandPacket packet = new CommandPacket((byte) 90,
                    expectedId,
                    payload);
            queue.offer(packet);
            packets.put(name, packet);   
        }

        
    }

    @Override
    public final void onResponse(int channelId, byte[] resp, byte length, int reqId) {
        MessageUtils.logBytes("", resp, new StringBuilder("resp packet: "), logger, name);
        CommandPacket pkt = (CommandPacket) packets.get(name);
        
        switch(variant){
            case 1:
            // Nine bytes cover the status in resp[6] and the echoed subCommand in resp[7..8].
            if(resp.length < 9){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            if (channelId == expectedId &&
                    resp[7] == (byte) (subCommand & 0xFF) &&
                    resp[8] == (byte) ((subCommand >> 8) & 0xFF)) {
                // A zero status means the write was accepted. Listeners then get the value that
                // was requested, not one read back from the reply.
                if (resp[6] == 0x00) {
                    pkt.status = PacketStatus.Success;
                    listenerManager.notifyIrOnOff(enabled ? (byte) 0x01 : (byte) 0x00);
                } else {
                    h_2.u(resp[6], new StringBuilder("status= "), logger, name);
                    pkt.status = PacketStatus.Error;
                    state = -1;
                }
                return;
            }
            pkt.status = PacketStatus.NotSend;
            completed = false;
            state = -1;
            return;
            // Variant 2 and every value other than 0 and 1 land here and report touch state.
            default:
            if(resp.length < 9){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            if (channelId == expectedId &&
                    resp[7] == (byte) (subCommand & 0xFF) &&
                    resp[8] == (byte) ((subCommand >> 8) & 0xFF)) {
                if (resp[6] == 0x00) {
                    pkt.status = PacketStatus.Success;
                    listenerManager.notifyTouchOnOff(enabled ? (byte) 0x01 : (byte) 0x00);
                } else {
                    h_2.u(resp[6], new StringBuilder("status= "), logger, name);
                    pkt.status = PacketStatus.Error;
                    state = -1;
                }
                return;
            }
            pkt.status = PacketStatus.NotSend;
            completed = false;
            state = -1;
            return;
            // Java still matches case 0 by its label even though it follows default, so variant 0
            // reaches this advanced passthrough branch.
            case 0:
            if(resp.length < 9){
                pkt.status = PacketStatus.NotSend;
                completed = false;
                state = -1;
                return;
            }
            if (channelId == expectedId &&
                    resp[7] == (byte) (subCommand & 0xFF) &&
                    resp[8] == (byte) ((subCommand >> 8) & 0xFF)) {
                if (resp[6] == 0x00) {
                    pkt.status = PacketStatus.Success;
                    listenerManager.notifyAdvancedPassthroughOnOff(enabled ? (byte) 0x01 : (byte) 0x00);
                } else {
                    h_2.u(resp[6], new StringBuilder("status= "), logger, name);
                    pkt.status = PacketStatus.Error;
                    state = -1;
                }
                return;
            }
            pkt.status = PacketStatus.NotSend;
            completed = false;
            state = -1;
        }

        
    }
}
