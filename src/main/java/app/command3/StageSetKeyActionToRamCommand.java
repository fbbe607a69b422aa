/*
 * Encodes GestureStore.pendingGestures with CommandCodec and sends them under id 2570. Variant 0
 * sends directly, and variant 1 wraps the packet with createRelayPacket and also sets the relay
 * ids and flag. A response for id 2570 reports a role result to listeners, PARTNER when relay is
 * set and AGENT otherwise. Status 0 then marks the pending packet Success and completes the
 * command; any other status marks it NotSend.
 */
package app.command3;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import command.codec.CommandCodec;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import gesture.GestureStore;
import relay.ChainedPacket;
import role.DeviceRole2;

public final class StageSetKeyActionToRamCommand extends BaseCommand {
    public final int variant;

    public StageSetKeyActionToRamCommand(MmiManager manager, int variant) {
        super(manager);
        this.variant = variant;
        // Any variant other than 1 takes the direct setup, so only 1 selects relay.
        if (variant != 1) {
            this.name = "MmiStageSetKeyActionToRam";
            this.raceId = 2570;
            this.raceType = 91;
            return;
        }
        this.name = "MmiStageSetKeyActionToRamRelay";
        this.raceId = 3329;
        this.raceType = 93;
        this.relayRaceId = 2570;
        this.relayRaceType = 91;
        this.relay = true;
    }

    @Override
    public void send() {
        int i = this.variant;
        Map<String, CommandPacket> map = this.pending;
        ConcurrentLinkedQueue<CommandPacket> queue = this.queue;
        switch (i) {
            case 0:
                // CommandCodec.swapSides and secure are static and shared across commands, so they are
                // set from this command immediately before encrypting.
                CommandCodec.swapSides = this.relay;
                // evenSide is copied from BaseCommand.agentIsRight on every send, so a change to
                // that flag between sends applies at the next encode.
                CommandCodec.evenSide = BaseCommand.agentIsRight;
                // The gestures are encoded at send time, so changes to pendingGestures made before
                // send are included and later ones are not.
                CommandPacket p0 = new CommandPacket((byte) 90, 2570, CommandCodec.encodeOwnSide(GestureStore.pendingGestures));
                queue.offer(p0);
                map.put(this.name, p0);
                return;
            default:
                CommandCodec.swapSides = this.relay;
                CommandCodec.evenSide = BaseCommand.agentIsRight;
                // The relay wrapper is what goes into the queue and pending, so onResponse updates
                // the wrapper's status.
                ChainedPacket p2 = createRelayPacket(new CommandPacket((byte) 90, 2570, CommandCodec.encodeOwnSide(GestureStore.pendingGestures)));
                queue.offer(p2);
                map.put(this.name, p2);
                return;
        }
    }

    @Override
    public void onResponse(int id, byte[] params, byte status, int length) {
        switch (this.variant) {
            case 0:
                logger.d(this.name, androidx.activity.h_2.n(new StringBuilder("MmiStageSetKeyActionToRam "), this.relay ? "Relay" : "", " resp packet: ", "", params));
                // Responses with any other id are only logged; the pending status and completion
                // stay unchanged.
                if (id == 2570) {
                    CommandPacket pkt = (CommandPacket) this.pending.get(this.name);
                    // The role result is sent before the status check, so listeners hear of
                    // failures as well as successes.
                    this.listenerManager.notifyRoleSettingResult((this.relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                    if (status == 0) {
                        pkt.status = PacketStatus.Success;
                        this.completed = true;
                        this.state = 0;
                        return;
                    }
                    pkt.status = PacketStatus.NotSend;
                }
                return;
            default:
                logger.d(this.name, androidx.activity.h_2.n(new StringBuilder("MmiStageSetKeyActionToRam "), this.relay ? "Relay" : "", " resp packet: ", "", params));
                if (id == 2570) {
                    CommandPacket pkt2 = (CommandPacket) this.pending.get(this.name);
                    this.listenerManager.notifyRoleSettingResult((this.relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT).getId(), status);
                    if (status == 0) {
                        pkt2.status = PacketStatus.Success;
                        this.completed = true;
                        this.state = 0;
                        return;
                    }
                    pkt2.status = PacketStatus.NotSend;
                }
                return;
        }
    }
}
