package app.command2;

import java.io.ByteArrayOutputStream;

import app.fota3.FotaManager;
import types.CommandType;
import base.BaseCommand;
import packet.CommandPacket;

public final class StopCommand extends BaseCommand{
    public final byte[] payload;
    public final byte separator;
    public CommandPacket packet;
    public StopCommand(FotaManager fotaManager, byte[] payload, byte separator){
        super(fotaManager);
        this.commandName = "06_Stop";
        this.commandId = 0x1c03;
        this.endMarker = 0x5d;
        this.payload = payload;
        this.separator = separator;
        this.commandType = CommandType.Cancel;
    }

    @Override
    public final void buildAndQueue() {
        // Layout is 0x07, the payload length, then each payload byte followed by the separator, so
        // {1,2} with separator 0 gives 07 02 01 00 02 00.
        ByteArrayOutputStream wo = new ByteArrayOutputStream();
        wo.write(0x07);
        // write(int) keeps only the low 8 bits, so a 256-byte payload is sent with length 0.
        wo.write(payload.length);
        for (int i = 0; i < payload.length; i++) {
            wo.write(payload[i]);
            wo.write(separator);
        }
        byte[] data = wo.toByteArray();
        packet = new CommandPacket((byte) 90, 7171, null);
        packet.setPayload(data);
        outgoingQueue.offer(packet);
        // Keyed by command name, so building again replaces the earlier entry.
        packetMap.put(commandName, packet);
    }
}
