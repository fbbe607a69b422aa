/*
 * Queries or reloads one NV key on the agent or, relayed under 0x0D01, on the partner. Variants 0
 * and 1 query (0x0A0C) and variants 2 and 3 reload (0x0A09); the odd variants are the relayed
 * ones. prepareCommand encodes nvId, plus a fixed length field of 1000 for queries, queues the
 * packet and records it in pending under name, and handleResponse reads that entry back. For
 * queries, handleResponse checks that the reply echoes nvId, validates the declared data length
 * against the bytes received and hands a copy of the data to listeners. For reloads, it forwards
 * the raw status code to listeners.
 */
package app.mmi.stage;

import app.lorvevel.anc.MessageUtils;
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
 * Stage responsible for retrieving or reloading Non-Volatile (NV) keys
 * from a local or relayed device through the MMI interface.
 * It dispatches a command and processes its response.
 */
public final class NvKeyStage extends MmiStage {

    // Selects the operation (query or reload) and whether it is relayed
    public final int variant;
    // NV key to be retrieved or reloaded
    public final short nvId;

    /**
     * Constructs a new NvKeyStage with the specified parameters.
     *
     * @param manager MMI manager instance
     * @param nvkey   NV key ID
     * @param variant selects the operation and whether it is relayed through the partner
     */
    public NvKeyStage(Mmi158xManager manager, short nvkey, int variant) {
        super(manager);
        this.variant = variant;

        // Relayed variants 1 and 3 set commandId 0x0D01, relay true and both relay tags, carrying
        // the real command in relayedCommandId. Variant 2 sets only relayTagA and does not set
        // relay here; variant 0 sets neither.
        switch(variant) {
            case 1:
                this.commandId = 0x0D01;
                this.relay = true;
                this.relayedCommandId = 0x0A0C;
                this.nvId = nvkey;
                this.name = "MmiStageGetNvkeyInfoRelay";

                relayTagA = (byte) 0x5D;
                relayTagB = (byte) 0x5B;
                break;

            case 2:
                this.commandId = 0x0A09;
                this.nvId = nvkey;
                this.name = "MmiStageReloadNv";

                relayTagA = (byte) 0x5B;
                break;

            case 3:
                this.commandId = 0x0D01;
                this.relay = true;
                this.relayedCommandId = 0x0A09;
                this.nvId = nvkey;
                this.name = "MmiStageReloadNvRelay";

                relayTagA = (byte) 0x5D;
                relayTagB = (byte) 0x5B;
                break;

            case 0:
            default:
                this.commandId = 0x0A0C;
                this.nvId = nvkey;
                this.name = "MmiStageGetNvkeyInfo";
                break;
        }
    }

    /**
     * Prepares and queues a command packet depending on relay mode and device role.
     */
    @Override
    public final void prepareCommand() {
        final Map<String, CommandPacket> pending = super.pending;
        final ConcurrentLinkedQueue<CommandPacket> outgoing = super.outgoing;

        CommandPacket packet;

        switch (this.variant) {
            // The query body is four bytes: the first two bytes from ByteUtils.toBytes(nvId)
            // followed by the first two from ByteUtils.toBytes(1000). Only indices 0 and 1 are
            // copied, so toBytes must return at least two bytes.
            case 1: {
                // Prepare payload for NV key query
                byte[] nvkeyBytes = ByteUtils.toBytes(nvId);
                byte[] lenBytes = ByteUtils.toBytes((short) 1000);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                for (int i = 0; i < 2; i++) {
                    stream.write(nvkeyBytes[i]);
                }
                for (int i = 0; i < 2; i++) {
                    stream.write(lenBytes[i]);
                }

                byte[] cmdDataWithLength = stream.toByteArray();
                packet = new CommandPacket((byte) 90, relayedCommandId, cmdDataWithLength);
                // The relay wrapper, not the inner query, is queued and stored in pending, so the
                // response updates the wrapper's status.
                ChainedPacket relayPacket = wrapRelay(packet);

                outgoing.offer(relayPacket);
                pending.put(name, relayPacket);
            }
            break;

            case 2: {
                // Direct reload NV key without relay
                byte[] cmdData = ByteUtils.toBytes(nvId);
                packet = new CommandPacket((byte) 90, commandId, cmdData);

                outgoing.offer(packet);
                pending.put(name, packet);
            }
            break;

            default: {
                // Relay reload NV key through peer device
                byte[] cmdData = ByteUtils.toBytes(nvId);
                // Variant 3 reaches this branch. Unlike the query, the reload body is only the
                // nvId bytes, with no length field.
                packet = new CommandPacket((byte) 90, relayedCommandId, cmdData);
                ChainedPacket relayPacket = wrapRelay(packet);

                outgoing.offer(relayPacket);
                pending.put(name, relayPacket);
            }
            break;

            // Same four-byte body as variant 1, sent directly with commandId 0x0A0C instead of
            // being wrapped.
            case 0: {
                byte[] nvkeyBytes = ByteUtils.toBytes(nvId);
                byte[] lenBytes = ByteUtils.toBytes((short) 1000);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                for (int i = 0; i < 2; i++) {
                    stream.write(nvkeyBytes[i]);
                }
                for (int i = 0; i < 2; i++) {
                    stream.write(lenBytes[i]);
                }

                byte[] cmdDataWithLength = stream.toByteArray();
                packet = new CommandPacket((byte) 90, commandId, cmdDataWithLength);

                outgoing.offer(packet);
                pending.put(name, packet);
            }
            break;
        }
    }

    /**
     * Handles the response to the NV key command.
     * Validates response data and updates internal status accordingly.
     *
     * @param id   response command ID
     * @param cmd  response packet data
     * @param code status code (from device)
     * @param arg0 not used
     */
    @Override
    public final void handleResponse(int id, byte[] cmd, byte code, int arg0) {
        // Holds the empty suffix used in the reload log message when relay is false.
        String responseStr = "";

        // Query variants 0 and 1 share identical parsing; reload variants 2 and 3 share status
        // handling, with 3 reaching the default branch.
        switch(this.variant) {
            case 1: {
                // Parse generic response values from incoming byte array
                androidx.activity.h_2.y("resp length: ", ByteUtils.toShort(cmd[3], cmd[2]), logger, name);
                MessageUtils.appendHexAndLog("", cmd, new StringBuilder("resp packet: "), logger, name);
                // Logging bytes 2 and 3 above needs at least four bytes. packet is the entry
                // stored by prepareCommand under name and is null if that call never ran.
                CommandPacket packet = pending.get(name);

                // A usable reply must answer command 0x0A0C and hold at least 11 bytes: index at
                // offset 6, echoed NV id at 7 and 8, data length at 9 and 10, and data from offset
                // 11. Anything else falls through to the failure settings below.
                if (id == 0x0A0C && cmd.length >= 11) {
                    short returnedNvId = ByteUtils.toShort(cmd[8], cmd[7]);

                    // A reply for a different NV key is logged and treated as a failure, so its
                    // data is not delivered as this key's data.
                    if (nvId == returnedNvId) {
                        packet.status = PacketStatus.Success;
                        success = true;
                        status = 0;
                        int length = ByteUtils.toInt(cmd[10], cmd[9]);
                        byte idx = cmd[6];

                        // Success is set before this check and reverted if the declared length is
                        // zero, negative or longer than the bytes after offset 11. For example, a
                        // 15-byte reply allows lengths 1 to 4: length 4 copies bytes 11 to 14, and
                        // length 5 fails.
                        if (length <= 0 || length > cmd.length - 11) {
                            success = false;
                            status = -1;
                            packet.status = PacketStatus.NotSend;
                            return;
                        }

                        byte[] data = new byte[length];
                        System.arraycopy(cmd, 11, data, 0, length);

                        // Variant 1 sets relay true in the constructor, so its data is reported as
                        // PARTNER.
                        DeviceRole2 devRole = relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
                        listenerManager.notifyNvkeyResponse(devRole.getId(), idx, nvId, data);
                        return;
                    }
                    logger.d(name, "NV Id does not match. queryNvId=" + nvId + " returnNvId=" + returnedNvId);
                }
                // Reached on a wrong command ID, a reply shorter than 11 bytes or an NV id
                // mismatch.
                success = false;
                status = -1;
                packet.status = PacketStatus.NotSend;
            }
            break;

            case 2:
            default: {
                logger.d(name, androidx.activity.h_2.l(new StringBuilder("MmiStageReloadNv "), relay ? "Relay" : responseStr,
                        " resp status: ", code));
                CommandPacket packet = pending.get(name);
                DeviceRole2 devRole = relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
                // Listeners receive the raw code before it is checked, so they hear of failed
                // reloads as well as successful ones.
                listenerManager.notifyRoleStatus(devRole.getId(), code);

                // On a non-zero code only the packet status changes; success and status keep
                // whatever values they already held.
                if (code == 0) {
                    packet.status = PacketStatus.Success;
                    success = true;
                    status = 0;
                } else {
                    packet.status = PacketStatus.NotSend;
                }
            }
            break;

            case 0: {
                // Parse generic response values from incoming byte array
                androidx.activity.h_2.y("resp length: ", ByteUtils.toShort(cmd[3], cmd[2]), logger, name);
                MessageUtils.appendHexAndLog("", cmd, new StringBuilder("resp packet: "), logger, name);
                CommandPacket packet = pending.get(name);

                // Same checks as variant 1: command 0x0A0C, at least 11 bytes, a matching NV id,
                // and a declared length within the bytes received.
                if (id == 0x0A0C && cmd.length >= 11) {
                    short returnedNvId = ByteUtils.toShort(cmd[8], cmd[7]);

                    if (nvId == returnedNvId) {
                        packet.status = PacketStatus.Success;
                        success = true;
                        status = 0;
                        int length = ByteUtils.toInt(cmd[10], cmd[9]);
                        byte idx = cmd[6];

                        if (length <= 0 || length > cmd.length - 11) {
                            success = false;
                            status = -1;
                            packet.status = PacketStatus.NotSend;
                            return;
                        }

                        byte[] data = new byte[length];
                        System.arraycopy(cmd, 11, data, 0, length);

                        DeviceRole2 devRole = relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
                        listenerManager.notifyNvkeyResponse(devRole.getId(), idx, nvId, data);
                        return;
                    }
                    logger.d(name, "NV Id does not match. queryNvId=" + nvId + " returnNvId=" + returnedNvId);
                }

                success = false;
                status = -1;
                packet.status = PacketStatus.NotSend;
            }
            break;
        }
    }
}
