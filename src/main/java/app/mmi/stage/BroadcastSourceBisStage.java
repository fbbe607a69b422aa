/*
 * Builds and tracks a single-byte command that either plays an LE Audio BIS subgroup or scans for
 * a broadcast source. The command goes directly to the agent or is wrapped for relay to the
 * partner. The constructor maps variant to command IDs, name, role and relay tags. prepareCommand
 * encodes payload, queues the packet on the shared outgoing queue and records it in pending under
 * name. handleResponse later fetches that entry by the same name to set its status and notify
 * listeners, so prepareCommand must run first or the lookup finds nothing.
 */
package app.mmi.stage;

import role.DeviceRole2;
import packet.CommandPacket;
import packet.PacketStatus;
import mmi.Mmi158xManager;
import relay.ChainedPacket;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Represents an MMI stage for interacting with Broadcast Source Bluetooth LE audio features.
 */
public final class BroadcastSourceBisStage extends MmiStage {

    /**
     * PARTNER for the relayed variants 1 and 3, AGENT otherwise; handed to notifyPlayBis so
     * listeners know which device answered.
     */
    public final DeviceRole2 role;
    public final int variant;
    /**
     * The whole command body: prepareCommand writes it as the only data byte, so every packet from
     * this stage carries exactly one byte of data.
     */
    public byte payload;

    /**
     * Constructs a new BroadcastSourceBisStage.
     *
     * @param mmiManager The MMI manager instance.
     * @param payload    payload data.
     * @param variant    Selects the operation and whether it is relayed through the partner.
     */
    public BroadcastSourceBisStage(Mmi158xManager mmiManager, byte payload, int variant) {
        super(mmiManager);
        this.variant = variant;

        // Relayed variants send commandId 0x0D01, carry the real command in relayedCommandId and
        // set the 0x5D/0x5B relay tags; direct variants put the real command in commandId. Play
        // uses 0x2202 and scan uses 0x2200, so variant 1 relays what variant 0 sends and variant 3
        // relays what variant 2 sends.
        switch(variant) {
            case 1:
                this.commandId = 0x0D01;
                this.relay = true;
                this.relayedCommandId = 0x2202;
                this.name = "MmiStagePlayLeAudioBisSubGroupRelay";
                this.role = DeviceRole2.PARTNER;

                this.payload = payload;
                relayTagA = (byte) 0x5D;
                relayTagB = (byte) 0x5B;
                break;

            case 2:
                this.commandId = 0x2200;
                this.payload = payload;
                this.name = "MmiStageScanBroadcastSourceBis";
                this.role = DeviceRole2.AGENT;
                break;

            case 3:
                this.commandId = 0x0D01;
                this.relay = true;
                this.relayedCommandId = 0x2200;
                this.name = "MmiStageScanBroadcastSourceBisRelay";
                this.role = DeviceRole2.PARTNER;

                this.payload = payload;
                relayTagA = (byte) 0x5D;
                relayTagB = (byte) 0x5B;
                break;

            case 0:
            default:
                this.commandId = 0x2202;
                this.payload = payload;
                this.name = "MmiStageplayLeAudioBisSubGroup";
                this.role = DeviceRole2.AGENT;
                break;
        }
    }

    /**
     * Prepares the command packet to be sent to the device.
     */
    @Override
    public final void prepareCommand() {
        Map<String, CommandPacket> pending = super.pending;
        ConcurrentLinkedQueue<CommandPacket> outgoing = super.outgoing;

        CommandPacket packet;

        // Variants 0 and 2 queue a plain packet built from commandId. Variants 1 and 3 build from
        // relayedCommandId and queue the wrapRelay result instead; variant 3 reaches the default
        // branch.
        switch (this.variant) {
            case 1: {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(payload);

                byte[] cmdData = stream.toByteArray();
                packet = new CommandPacket((byte) 90, relayedCommandId, cmdData);
                ChainedPacket relayPacket = wrapRelay(packet);
                // The wrapper, not the inner packet, is queued and stored in pending, so
                // handleResponse updates the status of the relay wrapper.
                outgoing.offer(relayPacket);
                pending.put(name, relayPacket);
            }
            break;

            case 2: {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(payload);

                byte[] cmdData = stream.toByteArray();
                packet = new CommandPacket((byte) 90, commandId, cmdData);
                outgoing.offer(packet);
                pending.put(name, packet);
            }
            break;

            default: {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(payload);

                byte[] cmdData = stream.toByteArray();
                packet = new CommandPacket((byte) 90, relayedCommandId, cmdData);
                ChainedPacket relayPacket = wrapRelay(packet);
                outgoing.offer(relayPacket);
                pending.put(name, relayPacket);
            }
            break;

            case 0: {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(payload);

                byte[] cmdData = stream.toByteArray();
                packet = new CommandPacket((byte) 90, commandId, cmdData);
                outgoing.offer(packet);
                pending.put(name, packet);
            }
            break;
        }
    }

    /**
     * Handles the response received from the device.
     * <p>
     * If successful, it notifies listeners via ListenerManager.
     *
     * @param id      Response command ID.
     * @param cmd     Response payload.
     * @param code    Status code from the device.
     * @param arg0    Unused param.
     */
    @Override
    public final void handleResponse(int id, byte[] cmd, byte code, int arg0) {
        // Log response length for debugging
        androidx.activity.h_2.y("resp length: ", ByteUtils.toShort(cmd[3], cmd[2]), logger, name);
        // Reading bytes 2 and 3 for the log needs a response of at least four bytes. The lookup
        // uses the same name key as prepareCommand; if nothing was stored under it, packet is null
        // and the status update throws.
        CommandPacket packet = pending.get(name);

        // Variants 0 and 1 report through notifyPlayBis, and variants 2 and 3 report through
        // notifyScanBroadcastSource (3 via default). A non-zero code sets success false, status -1
        // and marks the packet NotSend, with no listener call.
        switch (this.variant) {

            case 1:
            {
                if (code == 0) {
                    success = true;
                    status = 0;
                    packet.status = PacketStatus.Success;
                    // code is always 0 at this point, so listeners only ever receive success codes
                    // from this stage.
                    listenerManager.notifyPlayBis(role, code);
                } else {
                    success = false;
                    status = -1;
                    packet.status = PacketStatus.NotSend;
                }
            }
            break;

            case 2:
            default: {
                if (code == 0) {
                    success = true;
                    status = 0;
                    packet.status = PacketStatus.Success;
                    listenerManager.notifyScanBroadcastSource(code);
                } else {
                    success = false;
                    status = -1;
                    packet.status = PacketStatus.NotSend;
                }
            }
            break;

            case 0: {
                if (code == 0) {
                    success = true;
                    status = 0;
                    packet.status = PacketStatus.Success;
                    listenerManager.notifyPlayBis(role, code);
                } else {
                    success = false;
                    status = -1;
                    packet.status = PacketStatus.NotSend;
                }
            }
            break;
        }
    }
}
