/*
 * A PEQ stage that asks the device for module information and stores the reply byte. buildRequest
 * sends command id 2305 with a two-byte payload encoding module id 0. onPacketReceived accepts a
 * packet only if it has route 2305, a zero status byte at offset 8 and module id 0 in bytes 6 and
 * 7. It then copies byte 9 into manager.moduleInfo and sets ready; any other packet leaves the
 * stage not ready.
 */
package app.command;

import androidx.activity.h_2;

import app.peq.PeqManager;

import packet.CommandPacket;

import util.ByteUtils;

public final class ModuleRequest extends PeqStage {
    public ModuleRequest (PeqManager manager) {
        super(manager);

        this.commandId = 2305;
        this.name = "ModuleRequest";
    }

    @Override
    public final void onPacketReceived (int routeId, byte[] packet, byte channelId, int bytesAvailable) {
        String dbgMsg = h_2.j("", packet, new StringBuilder("rx packet: "));
        logger.d(name, dbgMsg);

        // These checks come after the logging, so every received packet is logged, even a rejected
        // one.
        if (routeId != 2305) return;
        if (packet.length < (8 + 1)) {
            return;
        }

        byte status = packet[8];
        if (status != (byte)0) {
            // failed
            return;
        }

        short moduleId = ByteUtils.toShort(packet[7], packet[6]);
        h_2.y("module id = ", moduleId, logger, name);
        if (moduleId != 0) {
            return;
        }

        // The earlier check guaranteed only 9 bytes, enough for the status but not for byte 9.
        if (packet.length < 10) {
            return;
        }

        manager.moduleInfo = packet[9];
        ready = true;
    }

    @Override
    public final CommandPacket buildRequest() {
        CommandPacket command = new CommandPacket(
                (byte) 90, commandId, null
        );

        byte[] payload = ByteUtils.toBytes((short)0);
        command.setPayload(new byte[] { payload[0], payload[1] });

        return command;
    }
}
