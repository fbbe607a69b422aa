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
 * BroadcastSourceSelectStage
 * <p>
 * Represents a MMI stage that selects a Bluetooth LE audio broadcast source.
 * </p>
 */
public final class BroadcastSourceSelectStage extends MmiStage {

    public final DeviceRole2 role;
    /**
     * 0 sends directly and 1 relays through the partner. The constructor sets up any other value
     * like 0.
     */
    public final int variant;
    /**
     * Must be non-null. It is written to the command last byte first.
     */
    public byte[] address;
    public byte addrType;
    public byte advSid;

    /**
     * Constructor
     *
     * @param mmiManager The MMI manager instance.
     * @param address    broadcast address.
     * @param addrType   address type.
     * @param advSid     sid.
     * @param variant    1 to relay the command through the partner, otherwise sent directly.
     */
    public BroadcastSourceSelectStage(Mmi158xManager mmiManager, byte[] address, byte addrType, byte advSid, int variant) {
        super(mmiManager);
        this.variant = variant;

        switch(variant) {
            case 0:
            default:
                this.commandId = 0x2201;
                this.address = address;
                this.addrType = addrType;
                this.advSid = advSid;
                this.name = "MmiStageSelectLeAudioBroadcastSource";
                this.role = DeviceRole2.AGENT;
                break;

            case 1:
                this.commandId = 0x0D01;
                this.relay = true;
                this.relayedCommandId = 0x2201;
                this.address = address;
                this.addrType = addrType;
                this.advSid = advSid;
                this.name = "MmiStageSelectLeAudioBroadcastSourceRelay";
                this.role = DeviceRole2.PARTNER;

                relayTagA = (byte) 0x5D;
                relayTagB = (byte) 0x5B;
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

        // Variant 1 reaches default. Its packet carries relayedCommandId 0x2201 inside the
        // wrapper, not commandId.
        switch (this.variant) {
            default: {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Write each byte of the address in reverse order to the stream
                for (int i = address.length - 1; i >= 0; i--) {
                    stream.write(address[i]);
                }

                // The payload is address.length + 2 bytes. Example: a 6-byte address gives 8
                // bytes, address[5] down to address[0], then addrType, then advSid.
                stream.write(addrType);
                stream.write(advSid);

                byte[] cmdData = stream.toByteArray();
                packet = new CommandPacket((byte) 90, relayedCommandId, cmdData);
                ChainedPacket relayPacket = wrapRelay(packet);
                outgoing.offer(relayPacket);
                pending.put(name, relayPacket);
            }
            break;

            case 0: {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Write each byte of the address in reverse order to the stream
                for (int i = address.length - 1; i >= 0; i--) {
                    stream.write(address[i]);
                }

                stream.write(addrType);
                stream.write(advSid);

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
     * If successful, it notifies listeners via `ListenerManager`.
     *
     * @param id      Response command ID.
     * @param cmd     Response payload.
     * @param code    Status code from the device.
     * @param arg0    Unused param.
     */
    @Override
    public final void handleResponse(int id, byte[] cmd, byte code, int arg0){
        // Log response length for debugging
        androidx.activity.h_2.y("resp length: ", ByteUtils.toShort(cmd[3], cmd[2]), logger, name);
        // Relies on prepareCommand having stored the packet under name. Otherwise packet is null
        // and the status update throws.
        CommandPacket packet = pending.get(name);

        // One branch serves both variants. role is what separates AGENT from PARTNER for the
        // listeners.
        switch(this.variant) {
            case 0:
            default: {
                // A nonzero code calls no listener.
                if (code == 0) {
                    success = true;
                    status = 0;
                    packet.status = PacketStatus.Success;
                    listenerManager.notifySelectBroadcastSource(role, code);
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
