/*
 * Passes the connection state changes of one host to a LeaFotaManager, with the kind fixed at
 * construction selecting the current, agent or partner host. On connect it sets up that host's H4
 * parser. When the current or agent host disconnects, it stops the timers, resets the manager and
 * empties the stage queue. It then either completes a commit, reopens the host or reports an
 * abnormal disconnect. Partner events mostly log and notify, but partner initialization starts the
 * ping timer.
 */
package app.fota6;

import com.lorvevel.liblogger.LorvevelLogger;

import lorvevel.host.HostStateListener;
import app.lorvevel.control.FotaListenerAdapter;
import protocol.ConnectionState;
import event.FotaEvent;
import race.RaceCommand;

import java.util.List;

/**
 * Host state callbacks of the LEA FOTA manager.
 * Kind 0 watches the current host, 1 the agent host and any other value the partner host.
 */
public final class HostListener implements HostStateListener {
   public final int kind;
   public final LeaFotaManager manager;

   public HostListener(LeaFotaManager manager, int kind) {
      this.kind = kind;
      this.manager = manager;
   }

   @Override
   public final void onHostConnected() {
      int type = this.kind;
      LeaFotaManager mgr = this.manager;
      switch(type) {
      case 0:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = onHostConnected()");
         // The parser is created before init2, so the host already has a parser when
         // initialization starts.
         mgr.currentHost.createParser(ConnectionState.H4);
         mgr.currentHost.init2();
         break;
      case 1:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = Agent onHostConnected()");
         mgr.agentHost.createParser(ConnectionState.H4);
         mgr.agentHost.init2();
         break;
      default:
         mgr.logger.e("LorvevelLeaFotaMgr", "function = Partner onHostConnected");
         mgr.partnerHost.createParser(ConnectionState.H4);
         mgr.partnerHost.init2();
         // Only the partner host gets a data listener here, registered after init2 with the
         // manager's partnerHandler.
         mgr.partnerHost.addDataListener("LorvevelLeaFotaMgr", mgr.partnerHandler);
      }

   }

   @Override
   public final void onHostDisconnected() {
      int type = this.kind;
      LeaFotaManager mgr = this.manager;
      StringBuilder sb;
      LorvevelLogger logger;
      switch(type) {
      case 0:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = onHostDisconnected()");
         // Teardown runs before the commit check: the ping and retry timers are stopped, the
         // manager is reset and the queued stages are dropped, so nothing pending runs against the
         // lost link.
         mgr.stopPingTimer();
         mgr.cancelRetryTimers();
         mgr.reset();
         if (mgr.stageQueue != null) {
            mgr.logger.d("LorvevelLeaFotaMgr", "state = clear mStagesQueue");
            mgr.stageQueue.clear();
            mgr.currentStage = null;
         }

         mgr.logger.d("LorvevelLeaFotaMgr", "variable = mIsDoingRoleSwitch: false");
         logger = mgr.logger;
         sb = new StringBuilder("variable = mIsDoingCommit: ");
         sb.append(mgr.committing);
         logger.d("LorvevelLeaFotaMgr", sb.toString());
         logger = mgr.logger;
         sb = new StringBuilder("variable = mAgentReconnectCount: ");
         sb.append(mgr.stageRetries);
         logger.d("LorvevelLeaFotaMgr", sb.toString());
         // During a commit, a disconnect is treated as the end of the step, and every non-null
         // callback receives onCompleted. Each entry must be a FotaListenerAdapter, or the cast
         // throws ClassCastException.
         if (mgr.committing) {
            mgr.notifyListenersState(FotaEvent.AgentDisconnect);
            for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) mgr.fotaCallbacks) {
               if (callback != null) {
                  ((FotaListenerAdapter)callback).onCompleted();
               }
            }

            // If the stage had finished, the current host is reopened; otherwise polling just
            // stops.
            if (mgr.stageDone) {
               mgr.currentHost.reopen2();
            } else {
               mgr.polling = false;
            }
         } else if (mgr.polling) {
            mgr.polling = false;
            RaceCommand.pending = false;
            mgr.notifyError(FotaStatus2.ABNORMALLY_DISCONNECTED);
         }
         break;
      case 1:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = Agent onHostDisconnected()");
         // Unlike the current-host case, the agent host announces AgentDisconnect on every
         // disconnect, before teardown, and not only during a commit.
         mgr.notifyListenersState(FotaEvent.AgentDisconnect);
         mgr.logger.d("LorvevelLeaFotaMgr", "function = handleHostDisconnectedEvent()");
         mgr.stopPingTimer();
         mgr.cancelRetryTimers();
         mgr.reset();
         if (mgr.stageQueue != null) {
            mgr.logger.d("LorvevelLeaFotaMgr", "state = clear mStagesQueue");
            mgr.stageQueue.clear();
            mgr.currentStage = null;
         }

         mgr.logger.d("LorvevelLeaFotaMgr", "variable = mIsDoingRoleSwitch: false");
         logger = mgr.logger;
         sb = new StringBuilder("variable = mIsDoingCommit: ");
         sb.append(mgr.committing);
         logger.d("LorvevelLeaFotaMgr", sb.toString());
         logger = mgr.logger;
         sb = new StringBuilder("variable = mAgentReconnectCount: ");
         sb.append(mgr.stageRetries);
         logger.d("LorvevelLeaFotaMgr", sb.toString());
         if (mgr.committing) {
            for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) mgr.fotaCallbacks) {
               if (callback != null) {
                  ((FotaListenerAdapter)callback).onCompleted();
               }
            }

            if (mgr.stageDone) {
               mgr.currentHost.reopen2();
            } else {
               mgr.polling = false;
            }
         } else if (mgr.polling) {
            mgr.polling = false;
            RaceCommand.pending = false;
            mgr.notifyError(FotaStatus2.ABNORMALLY_DISCONNECTED);
         }
         break;
      default:
         mgr.logger.e("LorvevelLeaFotaMgr", "function = Partner onHostDisconnected");
         mgr.notifyListenersState(FotaEvent.PartnerDisconnect);
      }

   }

   @Override
   public final void onHostError(int errorCode) {
      int type = this.kind;
      LeaFotaManager mgr = this.manager;
      LorvevelLogger logger;
      StringBuilder sb;
      switch(type) {
      case 0:
         logger = mgr.logger;
         sb = new StringBuilder("function = onHostError(");
         sb.append(errorCode);
         sb.append(")");
         logger.d("LorvevelLeaFotaMgr", sb.toString());
         // Only the current host's error clears polling. The agent case reports the error and
         // leaves polling as it was, and partner errors are only logged.
         mgr.polling = false;
         mgr.reportError("Connection Error: " + errorCode);
         break;
      case 1:
         logger = mgr.logger;
         sb = new StringBuilder("function = Agent onHostError(");
         sb.append(errorCode);
         sb.append(")");
         logger.d("LorvevelLeaFotaMgr", sb.toString());
         mgr.reportError("Connection Error: " + errorCode);
         break;
      default:
         logger = mgr.logger;
         sb = new StringBuilder("function = Partner onHostError: ");
         sb.append(errorCode);
         logger.e("LorvevelLeaFotaMgr", sb.toString());
      }

   }

   @Override
   public final void onHostInitialized() {
      int type = this.kind;
      LeaFotaManager mgr = this.manager;
      StringBuilder sb;
      switch(type) {
      case 0:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = onHostInitialized()");
         // stageRetries is logged before it is incremented, so the log shows the count from before
         // this initialization.
         sb = new StringBuilder("variable = mAgentReconnectCount: ");
         sb.append(mgr.stageRetries);
         mgr.logger.d("LorvevelLeaFotaMgr", sb.toString());
         ++mgr.stageRetries;
         // Each initialization of the current or agent host counts one reconnect and starts the
         // reconnect-check timer.
         mgr.startCheckAgentReconnectTimer();
         break;
      case 1:
         mgr.logger.d("LorvevelLeaFotaMgr", "function = Agent onHostInitialized()");
         sb = new StringBuilder("variable = mAgentReconnectCount: ");
         sb.append(mgr.stageRetries);
         mgr.logger.d("LorvevelLeaFotaMgr", sb.toString());
         ++mgr.stageRetries;
         mgr.startCheckAgentReconnectTimer();
         break;
      default:
         mgr.logger.e("LorvevelLeaFotaMgr", "function = Partner onHostInitialized");
         // A partner that finishes initialization starts the ping timer and announces
         // PartnerConnect, letting the update continue.
         mgr.startPingTimer();
         mgr.notifyListenersState(FotaEvent.PartnerConnect);
         mgr.logger.d("LorvevelLeaFotaMgr", "state = continue FOTA");
      }

   }

   @Override
   public final void onHostWaitingConnectable() {
      int type = this.kind;
      LeaFotaManager mgr = this.manager;
      switch(type) {
      case 0:
         // The current host ignores this state; the agent and partner hosts only log it.
         return;
      case 1:
         mgr.logger.e("LorvevelLeaFotaMgr", "function = Agent onHostWaitingConnectable");
         return;
      default:
         mgr.logger.e("LorvevelLeaFotaMgr", "function = Partner onHostWaitingConnectable");
      }
   }
}
