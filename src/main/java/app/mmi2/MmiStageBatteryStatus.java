/*
 * Queues a one-byte battery status request and turns the device's replies into battery
 * notifications for listeners. queue builds the command from the public payload byte and stores it
 * under tag in commandMap, where onResponse looks it up. A status 0 reply is either one with
 * packet[1] equal to 0x5B, which only marks the stage ready, or an indication whose bytes 7 and 8
 * carry the agent-or-client value and the battery status.
 */
package app.mmi2;

import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.util.Locale;

public final class MmiStageBatteryStatus extends MmiStage {
    /**
     * The only byte of the command payload; set it before queue is called.
     */
    public byte payload;

    public MmiStageBatteryStatus(MmiManager manager) {
        super(manager);
    }

    @Override
    public final void queue() {
        byte[] payloads = new byte[] {
                payload
        };

        CommandPacket packet = new CommandPacket((byte) 90, raceId, payloads);
        commandQueue.offer(packet);
        commandMap.put(tag, packet);
    }

    @Override
    public final void onResponse(int packetId, byte[] packet, byte status, int session) {
        logger.d(tag, "resp status: "+status);
        // Replies that arrive when no packet is stored under tag are ignored.
        var rsp = commandMap.get(tag);
        if (rsp == null)
            return;

        if (status == 0)
        {
            completed = true;
            if (packet[1] == 0x5B)
            {
                ready = true;
                return;
            }
            byte agentOrClient = packet[7];
            byte batteryStatus = packet[8];
            logger.d(tag, String.format(Locale.US, "agentOrClient: %d, batteryStatus: %d", agentOrClient, batteryStatus));
            // The indication is the last reply, so it completes the stage.
            rsp.status = PacketStatus.Success;
            listenerMgr.notifyBattery(agentOrClient, batteryStatus);
            return;
        }
        else if (status == 2)
        {
            // Status 2 still counts as success and reports zero for both values, so listeners are
            // still notified.
            rsp.status = PacketStatus.Success;
            resultCode = 0;
            completed = true;
            listenerMgr.notifyBattery((byte) 0, (byte) 0);
        }
        else
        {
            // Any other status leaves the stage incomplete; ready is cleared below for status 2
            // and other statuses, but status 0 returns before reaching it.
            completed = false;
        }
        ready = false;
    }
}
