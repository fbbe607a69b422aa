/*
 * Timer task run against a RaceFotaManager: kind 0 is one ping tick that gives up when the link
 * drops or too many pings went unanswered, and otherwise queues a new ping packet and schedules
 * the next tick, while any other kind only logs and asks the manager to retry.
 */
package app.timer;

import java.util.TimerTask;

import app.lorvevel.packet.PingPacket;
import stage.PingStage;
import stage.RaceFotaStageBase;
import app.fota6.FotaStatus2;
import e2.Ab155xFotaStage;
import role.DeviceRole2;

public final class PingRetryTask extends TimerTask {
    public final RaceFotaManager owner;
    public final int kind;

    public PingRetryTask(RaceFotaManager lorvevelRaceFotaMgr, int kind) {
        this.kind = kind;
        this.owner = lorvevelRaceFotaMgr;
    }

    @Override
    public final void run() {
        String TAG ="";
        int count = 0;
        switch(this.kind) {
            case 0:
                TAG = "LorvevelRaceFotaMgr";
                RaceFotaManager lorvevelRaceFotaMgr = this.owner;
                // A lost link ends the ping cycle quietly, without reporting an error.
                if (!lorvevelRaceFotaMgr.host.isConnected()) {

                    lorvevelRaceFotaMgr.logger.d(TAG, "Device is disconnected, so stop the ping task");
                    lorvevelRaceFotaMgr.stopPing();
                    return;
                }

                // The counter is static, so it is shared by every task, and each tick bumps it
                // before pinging; a tick that raises it to 4 logs 3 and fails the Ping stage with
                // PING_FAIL.
                count = PingPacket.noResponseCount.addAndGet(1);
                if (count > 3) {
                    lorvevelRaceFotaMgr.logger.d(TAG, "Error, the No Resp Count of Ping = " + (count - 1) + " is out of expectation");
                    lorvevelRaceFotaMgr.stopPing();
                    lorvevelRaceFotaMgr.reportError(Ab155xFotaStage.Ping, FotaStatus2.PING_FAIL);
                    return;
                }

                RaceFotaStageBase stage = lorvevelRaceFotaMgr.currentStage;
                // When a stage is current it is treated as a PingStage and refreshed before the
                // next ping goes out.
                if (stage != null) {
                    ((PingStage) stage).refresh();
                }

                lorvevelRaceFotaMgr.sendPing();

                DeviceRole2 agent = DeviceRole2.AGENT;
                byte roleId = agent.getId();
                PingPacket packet = new PingPacket(lorvevelRaceFotaMgr);
                agent.getId();
                packet.commandId = 0x1C1B;
                packet.roleId = roleId;
                packet.raceType = 0x5D;
                // The packet is queued before the next tick is scheduled, so each tick adds
                // exactly one ping packet.
                lorvevelRaceFotaMgr.taskQueue.offer(packet);
                lorvevelRaceFotaMgr.schedulePing();
                break;
            default:
                TAG = "LorvevelRaceFotaMgr";
                lorvevelRaceFotaMgr = this.owner;

                lorvevelRaceFotaMgr.logger.d(TAG,"RetryTask()");
                RaceFotaManager.retry(lorvevelRaceFotaMgr);

                break;
        }
    }
}
