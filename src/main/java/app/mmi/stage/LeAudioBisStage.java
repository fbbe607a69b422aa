/*
 * Sends one of three LE Audio BIS commands with no data: get state (0x2208), reset (0x2204) or
 * stop (0x2203). Each goes either directly to the agent or is relayed to the partner under command
 * 0x0D01; variants 0, 2 and 4 are direct and variants 1, 3 and 5 relay the same commands.
 * prepareCommand queues the packet and stores it in pending under name. handleResponse looks it up
 * by that name, sets success, status and packet status, and notifies listeners on a zero code. For
 * the direct get-state query, handleResponse instead pushes the state byte into each device
 * control that has a running flow.
 */
package app.mmi.stage;

import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.control.DeviceControlImpl;
import role.DeviceRole2;
import packet.CommandPacket;
import packet.PacketStatus;
import mmi.AudioFeatureCallback;
import mmi.Mmi158xManager;
import relay.ChainedPacket;
import util.ByteUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stage to query, stop, or reset LE Audio BIS state.
 * Supports both direct execution (self) and relayed execution (peer).
 * Handles response processing and optional listener notification.
 */
public final class LeAudioBisStage extends MmiStage {

    /**
     * PARTNER for the odd, relayed variants and AGENT for the even ones; forwarded to listener
     * notifications and, for variant 0, checked before the flow update.
     */
    public final DeviceRole2 role;
    public final int variant;

    /**
     * Creates a LE Audio BIS stage.
     *
     * @param mmiManager MMI manager instance
     * @param variant    Selects the BIS operation and whether it is relayed through the partner
     */
    public LeAudioBisStage(Mmi158xManager mmiManager, int variant) {
        super(mmiManager);
        this.variant = variant;

        // Relayed cases set commandId to 0x0D01, put the real BIS command in relayedCommandId and
        // set both relay tags. Direct cases leave relayedCommandId untouched and use commandId
        // alone.
        switch(variant) {
            case 1:
                this.commandId = 0x0D01;
                this.relay = true;
                this.relayedCommandId = 0x2208;
                this.name = "MmiStageGetLeAudioBisStateRelay";
                this.role = DeviceRole2.PARTNER;

                relayTagA = (byte) 0x5D;
                relayTagB = (byte) 0x5B;
                break;

            case 2:
                this.commandId = 0x2204;
                this.name = "MmiStageResetLeAudioBis";
                this.role = DeviceRole2.AGENT;
                break;

            case 3:
                this.commandId = 0x0D01;
                this.relay = true;
                this.relayedCommandId = 0x2204;
                this.name = "MmiStageResetLeAudioBisRelay";
                this.role = DeviceRole2.PARTNER;

                relayTagA = (byte) 0x5D;
                relayTagB = (byte) 0x5B;
                break;

            case 4:
                this.commandId = 0x2203;
                this.name = "MmiStageStopLeAudioBis";
                this.role = DeviceRole2.AGENT;
                break;

            case 5:
                this.commandId = 0x0D01;
                this.relay = true;
                this.relayedCommandId = 0x2203;
                this.name = "MmiStageStopLeAudioBisRelay";
                this.role = DeviceRole2.PARTNER;

                relayTagA = (byte) 0x5D;
                relayTagB = (byte) 0x5B;
                break;

            case 0:
            default:
                this.commandId = 0x2208;
                this.name = "MmiStageGetLeAudioBisState";
                this.role = DeviceRole2.AGENT;
                break;
        }
    }

    /**
     * Prepares and enqueues the command packet (direct or relayed).
     */
    @Override
    public final void prepareCommand() {
        Map<String, CommandPacket> pending = super.pending;
        ConcurrentLinkedQueue<CommandPacket> outgoing = super.outgoing;

        CommandPacket packet;

        // All commands carry null data. Variants 1, 3 and 5 build from relayedCommandId and queue
        // the wrapRelay result, with 5 reaching the default branch; variants 0, 2 and 4 queue a
        // plain packet from commandId. The queued object is what goes into pending, so the
        // response updates the wrapper for relayed commands.
        switch (this.variant) {
            case 1: {
                packet = new CommandPacket((byte) 90, relayedCommandId, null);
                ChainedPacket relayPacket = wrapRelay(packet);
                outgoing.offer(relayPacket);
                pending.put(name, relayPacket);
            }
            break;

            case 2: {
                packet = new CommandPacket((byte) 90, commandId, null);
                outgoing.offer(packet);
                pending.put(name, packet);
            }
            break;

            case 3: {
                packet = new CommandPacket((byte) 90, relayedCommandId, null);
                ChainedPacket relayPacket = wrapRelay(packet);
                outgoing.offer(relayPacket);
                pending.put(name, relayPacket);
            }
            break;

            case 4: {
                packet = new CommandPacket((byte) 90, commandId, null);
                outgoing.offer(packet);
                pending.put(name, packet);
            }
            break;

            default: {
                packet = new CommandPacket((byte) 90, relayedCommandId, null);
                ChainedPacket relayPacket = wrapRelay(packet);
                outgoing.offer(relayPacket);
                pending.put(name, relayPacket);
            }
            break;

            case 0: {
                packet = new CommandPacket((byte) 90, commandId, null);
                outgoing.offer(packet);
                pending.put(name, packet);
            }
            break;
        }
    }

    /**
     * Handles the response and updates status. Notifies listeners if applicable.
     *
     * @param responseCmdId Received response command ID
     * @param payload       Response payload data
     * @param statusCode    Response status code
     */
    @Override
    public final void handleResponse(int responseCmdId, byte[] payload, byte statusCode, int compareVal) {
        // Log response length for diagnostics
        androidx.activity.h_2.y("resp length: ", ByteUtils.toShort(payload[3], payload[2]), logger, name);
        // Reading bytes 2 and 3 for the log requires at least four payload bytes. packet is the
        // entry prepareCommand stored under name, so that call must come first.
        CommandPacket packet = pending.get(name);

        // Get-state relay (1) calls notifyLeAudioBisStateResult, reset (2, 3) calls
        // notifyBisReset, and stop (4, and 5 via default) calls notifyStopBis; variant 0 has its
        // own handling. Every branch treats a non-zero code the same way: success false, status
        // -1, packet NotSend and no notification.
        switch (this.variant) {
            case 1: {
                if (statusCode == 0) {
                    this.success = true;
                    this.status = 0;
                    packet.status = PacketStatus.Success;

                    listenerManager.notifyLeAudioBisStateResult(this.role, statusCode);
                } else {
                    this.success = false;
                    this.status = -1;
                    packet.status = PacketStatus.NotSend;
                }
            }
            break;

            case 2:
            case 3: {
                if (statusCode == 0) {
                    this.success = true;
                    this.status = 0;
                    packet.status = PacketStatus.Success;

                    listenerManager.notifyBisReset(this.role, statusCode);
                } else {
                    this.success = false;
                    this.status = -1;
                    packet.status = PacketStatus.NotSend;
                }
            }
            break;

            case 4:
            default: {
                if (statusCode == 0) {
                    this.success = true;
                    this.status = 0;
                    packet.status = PacketStatus.Success;

                    listenerManager.notifyStopBis(this.role, statusCode);
                } else {
                    this.success = false;
                    this.status = -1;
                    packet.status = PacketStatus.NotSend;
                }
            }
            break;

            case 0: {
                if (statusCode == 0) {
                    this.success = true;
                    this.status = 0;
                    packet.status = PacketStatus.Success;

                    // The BIS state is the byte at offset 7, so a successful variant 0 response
                    // must be at least eight bytes long.
                    byte bisState = payload[7];
                    final ListenerManager listenerMgr = listenerManager;
                    final DeviceRole2 tmpRole = this.role;

                    // Each registered listener is cast to DeviceControlImpl, so any other callback
                    // type would throw ClassCastException here. Null entries are skipped.
                    for (AudioFeatureCallback inst : (Collection<AudioFeatureCallback>) listenerMgr.listeners.values()) {
                        if (inst != null) {
                            LorvevelMessageID id = LorvevelMessageID.LEAUDIO_GET_BIS_STATE;
                            DeviceControlImpl deviceControl = (DeviceControlImpl) inst;

                            // A control with no running flow has nothing to receive the result, so
                            // it is logged and skipped rather than updated.
                            if (deviceControl.flowManager.runningFlow == null) {
                                deviceControl.logger.d(deviceControl.logTag, "state = mRunningFlow is null");
                                continue;
                            }

                            // This branch runs only when statusCode is 0, so the test passes
                            // through the role check. Variant 0 sets role to AGENT, so every
                            // control with a running flow is updated. For the same reason, the
                            // status passed below resolves to STATUS_SUCCESS.
                            if (statusCode != 0 || tmpRole == DeviceRole2.AGENT) {
                                LorvevelBaseMsg rsp = new LorvevelBaseMsg();
                                byte content = (byte) bisState;
                                // The reply message is tagged LEAUDIO_GET_BIS_STATE and carries
                                // the single state byte as its content.
                                MessageUtils.setMessageAndContent(rsp, id, content);

                                deviceControl.updateResult(
                                        statusCode == 0
                                                ? LorvevelStatusCode.STATUS_SUCCESS
                                                : LorvevelStatusCode.STATUS_FAIL,
                                        rsp
                                );
                            }
                        }
                    }

                } else {
                    this.success = false;
                    this.status = -1;
                    packet.status = PacketStatus.NotSend;
                }
            }
            break;
        }
    }
}
