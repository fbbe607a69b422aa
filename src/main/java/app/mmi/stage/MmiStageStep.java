/*
 * Runs one of seven device requests chosen by variant: reading audio feature capabilities, reading
 * the key map, resuming the DSP or suspending it, the last three each in a direct and a relayed
 * form. The constructor fixes the command ids, relay tags and stage name. prepareCommand queues
 * the packet on outgoing and records it in pending under that name, and handleResponse fetches it
 * back to set its status and inform listeners. Key map replies are also added to the static
 * GestureStore.savedGestures, and relayed replies report the PARTNER id instead of the AGENT id.
 */
package app.mmi.stage;

import androidx.activity.h_2;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.control.DeviceControlImpl;
import role.DeviceRole2;
import app.gesture.GestureEntry;
import gesture.GestureStore;
import mmi.AudioFeatureCallback;
import mmi.Mmi158xManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;
import command.codec.CommandCodec;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelFeatureCapabilities;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import java.util.ArrayList;

public final class MmiStageStep extends MmiStage{


    /**
     * Variants 2, 4 and 6 are the relay forms of 1, 3 and 5; 0 has no relay form.
     */
    public final int variant;

    public MmiStageStep(Mmi158xManager controller, int variant) {
        super(controller);
        this.variant = variant;
        // Java matches case labels regardless of their position, so the leading default handles
        // variant 0 and any value outside 1 to 6.
        switch (variant) {
            default:
                commandId = 3632;
                name = "MmiStageGetAudioFeatureCapability";
                break;
            case 1:
                commandId = 2560;
                relayTagA = 91;
                name = "MmiStageGetKeyMap";
                break;
            // Relay forms send outer command 3329 with tag 93 and keep the actual command in
            // relayedCommandId with tag 91; setting relay also changes the role id reported in
            // handleResponse.
            case 2:
                commandId = 3329;
                relayTagA = 93;
                relayedCommandId = 2560;
                relayTagB = 91;
                relay = true;
                name = "MmiStageGetKeyMapRelay";
                break;
            case 3:
                commandId = 3586;
                name = "MmiStageResumeDsp";
                break;
            case 4:
                commandId = 3329;
                relayTagA = 93;
                relayedCommandId = 3586;
                relayTagB = 91;
                relay = true;
                name = "MmiStageResumeDspRelay";
                break;
            case 5:
                commandId = 3585;
                name = "MmiStageSuspendDsp";
                break;
            case 6:
                commandId = 3329;
                relayTagA = 93;
                relayedCommandId = 3585;
                relayTagB = 91;
                relay = true;
                name = "MmiStageSuspendDspRelay";
        }
    }

    /**
     * Each branch queues one packet and stores the same object in pending under name; relay
     * variants queue the toRelayPacket wrapper rather than the inner packet.
     */
    @Override
    public final void prepareCommand() {
        CommandPacket cmd;
        byte[] payload;
        switch (variant) {
            case 0:
                // payload: 0x0001 0x0000 0x0000
                payload = new byte[6];
                payload[0] = 0x00; payload[1] = 0x01;
                cmd = new CommandPacket((byte) 0x5A, commandId, payload);
                outgoing.offer(cmd);
                pending.put(name, cmd);
                break;
            case 1:
            {
                // Four-byte payload made from two fixed 16-bit values via ByteUtils.toBytes;
                // variant 2 sends this identical inner packet through the relay wrapper.
                byte[] ppid = ByteUtils.toBytes((short) 0xF2d6);
                byte[] opcodeBytes = ByteUtils.toBytes((short) 0x0064);
                payload = new byte[]{ppid[0], ppid[1], opcodeBytes[0], opcodeBytes[1]};
                cmd = new CommandPacket((byte) 0x5A, 2560, payload);
                outgoing.offer(cmd);
                pending.put(name, cmd);
            }
                break;
            case 2:
            {
                byte[] ppid = ByteUtils.toBytes((short) 0xF2d6);
                byte[] opcodeBytes = ByteUtils.toBytes((short) 0x0064);
                payload = new byte[]{ppid[0], ppid[1], opcodeBytes[0], opcodeBytes[1]};
                cmd = new CommandPacket((byte) 0x5A, 2560, payload);
                ChainedPacket chainedPkt = toRelayPacket(cmd);
                outgoing.offer(chainedPkt);
                pending.put(name, chainedPkt);
            }
                break;
            // Resume and suspend carry no payload; direct forms use commandId, while relay forms
            // place relayedCommandId inside the wrapper.
            case 3:
                cmd = new CommandPacket((byte) 0x5A, commandId, null);
                outgoing.offer(cmd);
                pending.put(name, cmd);
                break;
            case 4:
                cmd = new CommandPacket((byte) 0x5A, relayedCommandId, null);
                ChainedPacket chainedPkt = toRelayPacket(cmd);
                outgoing.offer(chainedPkt);
                pending.put(name, chainedPkt);
                break;
            case 5:
                cmd = new CommandPacket((byte) 0x5A, commandId, null);
                outgoing.offer(cmd);
                pending.put(name, cmd);
                break;
            default:
                cmd = new CommandPacket((byte) 0x5A, relayedCommandId, null);
                ChainedPacket chainedPkt2 = toRelayPacket(cmd);
                outgoing.offer(chainedPkt2);
                pending.put(name, chainedPkt2);
                break;
        }
    }

    @Override
    public final void handleResponse(int responseOpcode, byte[] data, byte transactionId, int status) {
        switch (variant) {
            case 0:
                MessageUtils.appendHexAndLog("", data, new StringBuilder("resp packet: "), logger, name);

                CommandPacket cmd = (CommandPacket) pending.get(name);

                // The reply must echo commandId and hold at least 14 bytes; the capability payload
                // is everything from byte 8 on, so a 14-byte reply yields 6 bytes.
                if (responseOpcode == commandId && data.length >= 14) {
                    cmd.status = PacketStatus.Success;
                    success = true;
                    this.status = 0;
                    int payloadLen = data.length - 8;
                    byte[] payload = new byte[payloadLen];
                    System.arraycopy(data, 8, payload, 0, data.length-8);
                    // Each non-null listener value is cast to DeviceControlImpl. Capabilities are
                    // stored on its flow manager and reported as a success message only while a
                    // flow is running; otherwise the reply is just logged.
                    for (AudioFeatureCallback b : (java.util.Collection<AudioFeatureCallback>) listenerManager.listeners.values()) {
                        if (b != null) {
                            DeviceControlImpl deviceControl = (DeviceControlImpl)b;

                            if (deviceControl.flowManager.runningFlow != null) {
                                LorvevelFeatureCapabilities featureCapabilities = new LorvevelFeatureCapabilities(payload);
                                deviceControl.flowManager.featureCapabilities = featureCapabilities;
                                LorvevelBaseMsg message = new LorvevelBaseMsg();
                                message.setMessageId(LorvevelMessageID.LORVEVEL_FEATURE_CAPABILITIES);
                                message.setMsgContent(featureCapabilities);
                                deviceControl.updateResult(LorvevelStatusCode.STATUS_SUCCESS, message);
                            } else {
                                deviceControl.logger.d(deviceControl.logTag, "state = mRunningFlow is null");
                            }
                        }
                    }
                }
                else {
                    // A wrong opcode or a short reply marks the packet not sent and sets status to
                    // -1.
                    success = false;
                    this.status = -1;
                    cmd.status = PacketStatus.NotSend;
                }
                break;
            case 1:
            case 2:
                // Variants 1 and 2 share this code; relay changes only the log label, the codec
                // side flag and the reported role id.
                logger.d(name, h_2.n(new StringBuilder("MmiStageGetKeyMap "), !relay ? "" : "Relay",
                        " resp packet: ", "", data));
                // A reply with another opcode or fewer than 8 bytes is ignored entirely: success,
                // status and the packet status stay unchanged.
                if (responseOpcode == 2560 && data.length >= 8) {
                    // Bytes 7 and 6 form the length; zero means no key settings exist, so
                    // CommandCodec default entries are reported instead of parsed ones.
                    short length = ByteUtils.toShort(data[7], data[6]);
                    h_2.y("MmiStageGetKeyMap resp length: ", length, logger, name);
                    ArrayList<GestureEntry> channels;
                    if (length == 0) {
                        logger.d(name, "It doesn't exist key action setting.");

                        // These static CommandCodec flags must be set before defaultEntries or
                        // parse runs, and being static they remain set for later CommandCodec use.
                        CommandCodec.swapSides = relay;
                        CommandCodec.evenSide = agentIsRight;
                        channels = CommandCodec.defaultEntries();

                        for (GestureEntry channel : channels) {
                            // Entries are added to the static GestureStore.savedGestures, which
                            // nothing here clears first.
                            GestureStore.savedGestures.add(channel);
                        }

                        listenerManager.notifyGetKeyMap(relay ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), channels);
                    }
                    else {
                        byte[] temp = new byte[data.length - 8];
                        System.arraycopy(data, 8, temp, 0, data.length - 8);
                        CommandCodec.swapSides = relay;
                        CommandCodec.evenSide = agentIsRight;
                        channels = CommandCodec.parse(ByteUtils.toHexString(temp));

                        for (GestureEntry channel : channels) {
                            GestureStore.savedGestures.add(channel);
                        }

                        listenerManager.notifyGetKeyMap(relay ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), channels);
                    }

                    cmd = (CommandPacket) pending.get(name);

                    cmd.status = PacketStatus.Success;
                    success = true;
                    this.status = 0;
                }
                break;
            case 3:
            case 4:
            {
                // Resume replies are accepted without checking opcode or length, though data still
                // needs four bytes for the logged length; transactionId is passed on to the
                // listener.
                h_2.y("resp length: ", ByteUtils.toShort(data[3], data[2]), logger, name);
                cmd = (CommandPacket) pending.get(name);
                success = true;
                this.status = 0;
                cmd.status = PacketStatus.Success;
                listenerManager.notifyDspResume(relay ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), transactionId);
                break;
            }
            // Suspend mirrors resume but calls notifyDspSuspend; variant 6 and any unlisted value
            // also land here.
            case 5:
            default:
            {
                h_2.y("resp length: ", ByteUtils.toShort(data[3], data[2]), logger, name);
                cmd = (CommandPacket) pending.get(name);
                success = true;
                this.status = 0;
                cmd.status = PacketStatus.Success;
                listenerManager.notifyDspSuspend(relay ? DeviceRole2.PARTNER.getId() : DeviceRole2.AGENT.getId(), transactionId);
                break;
            }
        }
    }
}
