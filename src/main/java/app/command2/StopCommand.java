/*
 * Builds one cancel packet and queues it. The payload is the byte 0x07 and the payload length,
 * then each payload byte followed by the separator. The packet is stored in `cmdMap` under the
 * stage name.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import app.fota3.FotaManager;
import type.CommandType;
import app.command.BaseCommand;
import packet.CommandPacket;

public final class StopCommand extends BaseCommand{
    public final byte[] payload;
    public final byte separator;
    public CommandPacket packet;
    public StopCommand(FotaManager fotaManager, byte[] payload, byte separator){
        super(fotaManager);
        this.stageName = "06_Stop";
        this.raceId = 0x1c03;
        this.raceType = 0x5d;
        this.payload = payload;
        this.separator = separator;
        this.commandType = CommandType.Cancel;
    }

    @Override
    public final void run() {
        ByteArrayOutputStream wo = new ByteArrayOutputStream();
        wo.write(0x07);
        // Only the low eight bits of the length are written. For example, payload {0x01, 0x02}
        // with separator 0x00 gives 07 02 01 00 02 00.
        wo.write(payload.length);
        for (int i = 0; i < payload.length; i++) {
            wo.write(payload[i]);
            wo.write(separator);
        }
        byte[] data = wo.toByteArray();
        // 7171 is 0x1c03, matching `raceId`.
        packet = new CommandPacket((byte) 90, 7171, null);
        packet.setData(data);
        cmdQueue.offer(packet);
        // Using the stage name as the key means a second `run` replaces the map entry, while the
        // queue gains another packet.
        cmdMap.put(stageName, packet);
    }
}
