/*
 * Runs one of four timer jobs for a LeaFotaManager, chosen by the kind fixed at construction, and
 * acts directly on the manager's fields. Kinds 0 and 2 rebuild the manager's stage queue with
 * renewStageQueue4 and restart polling, and the default retry path can poll the next stage itself.
 * All of them therefore need the manager's queue, current stage and hosts to be set before the
 * timer fires.
 */
package app.fota6;

import com.lorvevel.liblogger.LorvevelLogger;

import event.FotaEvent;
import commands.PingCommand;
import role.DeviceRole2;
import stage.BaseFotaStage;
import stage.FotaStage2;
import stage.CancelStage;

import java.util.TimerTask;

/**
 * Timer work of the LEA FOTA manager.
 * Kind 0 sends the cancel command, 1 checks the agent reconnection, 2 sends a ping and any other value retries the current stage.
 */
public final class FotaTimerTask extends TimerTask {
   public final int kind;
   public final LeaFotaManager manager;

   public FotaTimerTask(LeaFotaManager manager, int kind) {
      super();
      this.kind = kind;
      this.manager = manager;
   }

   @Override
   public final void run() {
      int type = this.kind;
      LeaFotaManager mgr = this.manager;
      LorvevelLogger logger;
      switch(type) {
      case 0:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = CancelTask:run()");
         // The cancel flow runs from the agent role, so the static role is forced before the
         // pending transmit is dropped and the cancel stage is queued. Clearing cancelTimer
         // afterwards marks this one-shot task as spent.
         LeaFotaManager.role = DeviceRole2.AGENT;
         mgr.currentHost.cancelTx("LorvevelFOTA");
         mgr.logger.d("LorvevelLeaFotaMgr", "function = startSendCancelCmd()");
         mgr.queryPending = false;
         mgr.renewStageQueue4();
         mgr.stageQueue.offer(new CancelStage(mgr, mgr.cancelForBoth));
         mgr.startPollStageQueue();
         mgr.cancelTimer = null;
         return;
      case 1:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = CheckAgentReconnect()");
         // Only a reconnected host produces an event; if it is still down, this tick does nothing.
         if (mgr.currentHost.isConnected()) {
            mgr.notifyListenersState(FotaEvent.AgentReconnect);
            return;
         }
         break;
      case 2:
         if (mgr.twsMode) {
            mgr.logger.d("LorvevelLeaFotaMgr", "function = sendPingReqForLEAFlow()");
            if (mgr.agentHost.isConnected()) {
               // raw ping request for the LEA flow
               byte[] pingRequest = new byte[]{21, 90, 4, 0, 27, 28, 1, 0};
               mgr.agentHost.sendData(pingRequest);
            } else {
               mgr.logger.d("LorvevelLeaFotaMgr", "error = Device is disconnected, so stop the ping task");
               mgr.stopPingTimer();
            }
         } else {
            mgr.logger.d("LorvevelLeaFotaMgr", "function = sendPingReq()");
            if (!mgr.currentHost.isConnected()) {
               mgr.logger.d("LorvevelLeaFotaMgr", "error = Device is disconnected, so stop the ping task");
               mgr.stopPingTimer();
               return;
            }

            // Each tick counts one unanswered ping. With a limit of 3, the fourth tick gets count
            // 4, logs 3 misses and fails with PING_FAIL.
            int count = PingCommand.noResponseCount.addAndGet(1);
            if ((long)count > 3L) {
               mgr.logger.d("LorvevelLeaFotaMgr", "error = the No Resp Count of Ping: " + (count - 1) + " is out of limit");
               mgr.stopPingTimer();
               mgr.notifyErrorCode(FotaStatus2.PING_FAIL);
               return;
            }

            // The running stage is stopped and the queue rebuilt so that the ping runs alone. The
            // byte argument is 1 when cancelForBoth is set, otherwise 0.
            FotaStage2 stage = mgr.currentStage;
            if (stage != null) {
               ((BaseFotaStage)stage).stop();
            }

            mgr.renewStageQueue4();
            if (mgr.cancelForBoth) {
               mgr.stageQueue.offer(new PingCommand(mgr, (byte)1));
            } else {
               mgr.stageQueue.offer(new PingCommand(mgr, (byte)0));
            }

            mgr.startPollStageQueue();
            return;
         }
         break;
      default:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = RetryTask: run()");
         FotaStage2 current = mgr.currentStage;
         // A completed stage needs no retry.
         if (current != null && current.isCompleted()) {
            return;
         }

         current = mgr.currentStage;
         logger = mgr.logger;
         // 7196 is RACE_FOTA_QUERY_TRANSMIT_INTERVAL
         if (current != null && ((BaseFotaStage)current).raceId == 7196) {
            logger.d("LorvevelLeaFotaMgr", "state = RACE_FOTA_QUERY_TRANSMIT_INTERVAL timeout; skip it!");
            mgr.cancelRetryTimers();
            mgr.reset();
            FotaStage2 next = (FotaStage2)mgr.stageQueue.poll();
            mgr.currentStage = next;
            if (next != null) {
               mgr.notifyAppListenerStatus("Started: " + next.getClass().getSimpleName());
               ((BaseFotaStage)mgr.currentStage).start();
            }

            return;
         }

         if (mgr.committing) {
            logger.d("LorvevelLeaFotaMgr", "state = mIsDoingCommit is true");
            StringBuilder sb = new StringBuilder("variable = mCounterForRhoOrCommit: ");
            sb.append(mgr.commitCount);
            logger.d("LorvevelLeaFotaMgr", sb.toString());
            // During a commit, a commitCount above 3 ends the commit with COMMIT_FAIL instead of
            // another retry.
            if (mgr.commitCount > 3) {
               mgr.committing = false;
               FotaStatus2 status = FotaStatus2.COMMIT_FAIL;
               mgr.reportError(status.toString());
               mgr.notifyErrorCode(status);
               mgr.sendFotaStateCmd((byte)2);
               return;
            }
         }

         // Every other case falls through to the manager's retry routine.
         LeaFotaManager.retryAction(mgr);
      }

   }
}
