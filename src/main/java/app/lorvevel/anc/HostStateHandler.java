/*
 * Receives host link lifecycle events and forwards each one to the matching manager's own recovery
 * steps, picked by index. On connect, the manager's host gets an H4 parser before init2 is called.
 * On disconnect, timers are stopped and pending stage or command queues are emptied. The link is
 * then reopened, or an abnormal-disconnect error is reported. On initialize, queues are cleared
 * under a lock, or an interrupted firmware update is resumed or cancelled, depending on flags set
 * earlier. Some flags are static fields shared by all instances: CommandPacket.pending,
 * BaseCommand.isActive, FotaManager.fotaRunning and RaceCommand.running. A disconnect and the
 * initialize that follows it work as a pair: flags kept on disconnect decide what initialize does.
 */
package app.lorvevel.anc;

import com.lorvevel.liblogger.LorvevelLogger;

import role.DeviceRole2;
import lorvevel.host.AbstractHost;
import lorvevel.host.HostStateListener;
import app.lorvevel.control.FotaListenerAdapter;
import app.fota3.FotaManager;
import app.fota3.FotaManager2;
import app.fota6.FotaCallbackHolder;
import app.fota6.FotaStatus2;
import app.fota6.RelayFotaManager;
import app.mmi.MmiManager;
import app.timer.RaceFotaManager;
import mmi.Mmi158xManager;
import app.peq.PeqManager;
import app.fota3.model.DualFotaAction;
import app.fota3.model.FotaState;
import e2.Ab155xFotaStage;
import type.CommandType;
import protocol.ConnectionState;
import app.command.BaseCommand;
import race.RaceCommand;
import audiosettings.AudioSettingsController;
import packet.CommandPacket;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One listener class serves several managers. index picks the manager kind, and target must be of
 * the matching class or the casts throw ClassCastException. The mapping is 0 AncManager, 1
 * RaceFotaManager, 2 FotaManager, 3 app.fota6.FotaManager, 4 RelayFotaManager, 5 MmiManager, 6
 * mmi.MmiManager (AB1562), 7 AudioSettingsController and 8 Mmi158xManager. Any other index is treated as
 * PeqManager, but only on disconnect and initialization.
 */
public final class HostStateHandler implements HostStateListener {
    /**
     * Fixed for the life of the handler, so one instance serves exactly one manager. It is read at
     * the top of every callback.
     */
    public final int index;
    /**
     * Stored as a plain Object and cast again in each callback. A wrong type is not caught at
     * construction and only throws when the first event arrives.
     */
    public final Object target;

    /**
     * Stores both arguments as given, with no check that obj matches the kind that i selects.
     */
    public HostStateHandler(final int i, final Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public void onHostConnected() {
        // Only indices 1, 2, 3, 4 and 6 react to a connect; every other index ignores it. In each
        // handled case the parser is created before init2, so it is in place before the host
        // initialises.
        int i = this.index;
        Object obj = this.target;
        switch (i) {
            case 1: {
                RaceFotaManager raceFota = (RaceFotaManager) obj;
                raceFota.host.createParser(ConnectionState.H4);
                raceFota.host.init2();
                break;
            }
            case 2: {
                FotaManager fota = (FotaManager) obj;
                fota.logger.d("Airoha1562FotaMgr", "onHostConnected");
                fota.deviceLink.createParser(ConnectionState.H4);
                fota.deviceLink.init2();
                break;
            }
            case 3: {
                app.fota6.FotaManager manager = (app.fota6.FotaManager) obj;
                LorvevelLogger logger = manager.logger;
                DeviceRole2 role = app.fota6.FotaManager.role;
                logger.d("AirohaFotaMgr1568", "function = onHostConnected()");
                manager.connection.createParser(ConnectionState.H4);
                manager.connection.init2();
                break;
            }
            case 4: {
                app.fota6.RelayFotaManager relay = (app.fota6.RelayFotaManager) obj;
                LorvevelLogger logger = relay.logger;
                DeviceRole2 role = app.fota6.RelayFotaManager.role;
                logger.d("AirohaFotaMgr1568Relay", "function = onHostConnected()");
                relay.deviceConnection.createParser(ConnectionState.H4);
                relay.deviceConnection.init2();
                break;
            }
            case 6: {
                mmi.MmiManager mmi1562 = (mmi.MmiManager) obj;
                mmi1562.logger.d("LorvevelMmiMgr", "onHostConnected");
                mmi1562.host.createParser(ConnectionState.H4);
                mmi1562.host.init2();
                break;
            }
        }
    }

    @Override
    public void onHostDisconnected() {
        switch (this.index) {
            // The response timer is stopped before any reopen, so no wait started on the dropped
            // link is left running. Whether the bus reopens depends only on its enabled flag.
            case 0: {
                AncManager manager = (AncManager) this.target;
                manager.logger.d("LorvevelAncMgr", "onHostDisconnected reopen flag: " + manager.bus.enabled);
                manager.stopResponseTimer();
                AbstractHost bus = manager.bus;
                // When enabled is false, the link stays closed and nothing is reported to
                // listeners.
                if (bus.enabled) {
                    bus.reopen2();
                }
                break;
            }
            // Ongoing tasks, progress and the host are stopped first. Then the static
            // CommandPacket.pending is cleared, which affects every user of that flag, not just
            // this manager.
            case 1: {
                ((RaceFotaManager) this.target).logger.d("LorvevelRaceFotaMgr", "onHostDisconnected");
                ((RaceFotaManager) this.target).stopTasks();
                ((RaceFotaManager) this.target).resetProgress();
                ((RaceFotaManager) this.target).stopHost();
                CommandPacket.pending = false;
                // taskQueue may be null, so it is checked first. The queue and currentStage are
                // cleared together so that no old stage is picked up when the link comes back.
                if (((RaceFotaManager) this.target).taskQueue != null) {
                    ((RaceFotaManager) this.target).logger.d("LorvevelRaceFotaMgr", "clear mStagesQueue");
                    ((RaceFotaManager) this.target).taskQueue.clear();
                    ((RaceFotaManager) this.target).currentStage = null;
                }
                RaceFotaManager raceFota5 = (RaceFotaManager) this.target;
                // With neither a retry nor an abort pending, the drop is treated as unexpected.
                // resumable is cleared, which removes that path from the restart check in
                // onHostInitialized, and an error is reported. Otherwise the host is reopened so
                // initialize can carry on. For example, with retryPending true, reopen2 runs; on
                // initialize, skipBattery is set, startFota runs and retryPending is cleared.
                if (!raceFota5.retryPending && !raceFota5.abortPending) {
                    raceFota5.resumable = false;
                    ListenerManager listeners = ((RaceFotaManager) this.target).listenerManager;
                    // Listener type 2 gets the stage-based error form. Every other type value gets
                    // the command-type form. Both report ABNORMALLY_DISCONNECTED.
                    switch (listeners.type) {
                        case 2:
                            FotaStatus2 errorCode = FotaStatus2.ABNORMALLY_DISCONNECTED;
                            listeners.notifyAppListenerError(Ab155xFotaStage.None, errorCode);
                            break;
                        default:
                            FotaStatus2 failureReason = FotaStatus2.ABNORMALLY_DISCONNECTED;
                            listeners.notify1562AppListenerError(CommandType.None, failureReason);
                            break;
                    }
                } else {
                    raceFota5.host.reopen2();
                }
                break;
            }
            // cleanForStop runs before any flag is checked. The BaseCommand.isActive branch casts
            // the same target to FotaManager2, so the object must also be of that type or the cast
            // throws.
            case 2: {
                FotaManager fota = (FotaManager) this.target;
                fota.logger.d("Airoha1562FotaMgr", "onHostDisconnected");
                fota.cleanForStop();
                if (BaseCommand.isActive) {
                    FotaManager2 manager2 = (FotaManager2) fota;
                    manager2.notifier.notifyCompleted();
                    // The single and dual action states are reset to UNKNOWN only when no
                    // file-system step is pending, so a pending one keeps its action for the
                    // reopened link.
                    if (!manager2.isFileSystemPending) {
                        manager2.singleAction = FotaState.UNKNOWN;
                        manager2.dualAction = DualFotaAction.UNKNOWN;
                    }
                    // With a file-system step pending, the link is reopened. Otherwise the static
                    // fotaRunning is cleared, so a later initialize does not query firmware info
                    // again.
                    if (fota.isFileSystemPending) {
                        fota.deviceLink.reopen2();
                    } else {
                        FotaManager.fotaRunning = false;
                    }
                } else if (FotaManager.fotaRunning) {
                    FotaManager.fotaRunning = false;
                    fota.logger.d("Airoha1562FotaMgr", "notifyAppListenerUnexptedDisconencted");
                    ListenerManager callbacks = fota.callbackRegistry;
                    switch (callbacks.type) {
                        case 2:
                            FotaStatus2 errorCode = FotaStatus2.ABNORMALLY_DISCONNECTED;
                            callbacks.notifyAppListenerError(Ab155xFotaStage.None, errorCode);
                            break;
                        default:
                            FotaStatus2 failureReason = FotaStatus2.ABNORMALLY_DISCONNECTED;
                            callbacks.notify1562AppListenerError(CommandType.None, failureReason);
                            break;
                    }
                }
                break;
            }
            // Timers and ping are stopped and the manager is reset before the queue is cleared.
            // The flags are logged before the three-way choice below: committing, then a transfer
            // cut without a role switch, then a role switch.
            case 3: {
                LorvevelLogger logger = ((app.fota6.FotaManager) this.target).logger;
                DeviceRole2 role = app.fota6.FotaManager.role;
                logger.d("AirohaFotaMgr1568", "function = onHostDisconnected()");
                ((app.fota6.FotaManager) this.target).cancelRetryAndRspTimers();
                ((app.fota6.FotaManager) this.target).stopPingTimerTask2();
                ((app.fota6.FotaManager) this.target).reset();
                if (((app.fota6.FotaManager) this.target).stageQueue != null) {
                    ((app.fota6.FotaManager) this.target).logger.d("AirohaFotaMgr1568", "state = clear mStagesQueue");
                    ((app.fota6.FotaManager) this.target).stageQueue.clear();
                    ((app.fota6.FotaManager) this.target).currentStage = null;
                }
                LorvevelLogger logger3 = ((app.fota6.FotaManager) this.target).logger;
                androidx.activity.h_2.A(new StringBuilder("variable = mIsDoingRoleSwitch: "), ((app.fota6.FotaManager) this.target).roleSwitching, logger3, "AirohaFotaMgr1568");
                LorvevelLogger logger4 = ((app.fota6.FotaManager) this.target).logger;
                androidx.activity.h_2.A(new StringBuilder("variable = mIsDoingCommit: "), ((app.fota6.FotaManager) this.target).committing, logger4, "AirohaFotaMgr1568");
                app.fota6.FotaManager fota2;
                // A drop during commit counts as completion, and every non-null listener, which
                // must be a FotaListenerAdapter, gets onCompleted. The link reopens only if
                // stageDone is set; otherwise ping is marked inactive.
                if (((app.fota6.FotaManager) this.target).committing) {
                    // The list is cast unchecked. Each non-null element must be a
                    // FotaListenerAdapter, or the cast throws partway through the loop and later
                    // listeners are not notified.
                    for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) ((app.fota6.FotaManager) this.target).listeners) {
                        if (callback != null) {
                            ((FotaListenerAdapter) callback).onCompleted();
                        }
                    }
                    fota2 = (app.fota6.FotaManager) this.target;
                    if (!fota2.stageDone) {
                        fota2.pingActive = false;
                        break;
                    }
                    fota2.connection.reopen2();
                    break;
                } else if (!((app.fota6.FotaManager) this.target).roleSwitching) {
                    if (((app.fota6.FotaManager) this.target).pingActive) {
                        ((app.fota6.FotaManager) this.target).pingActive = false;
                        RaceCommand.running = false;
                        ((app.fota6.FotaManager) this.target).notifyError(FotaStatus2.ABNORMALLY_DISCONNECTED);
                        break;
                    }
                } else {
                    ((app.fota6.FotaManager) this.target).logger.d("AirohaFotaMgr1568", "function = notifyRHO");
                    // Role switch: each non-null listener, which must be a FotaListenerAdapter,
                    // gets onRhoNotification. The connection is then reopened without checking any
                    // enabled flag. On the next initialize, roleSwitching true leads to
                    // notifyCommitDone and startAsync.
                    for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) ((app.fota6.FotaManager) this.target).listeners) {
                        if (callback != null) {
                            ((FotaListenerAdapter) callback).onRhoNotification();
                        }
                    }
                    fota2 = (app.fota6.FotaManager) this.target;
                    // This reopen is what lets onHostInitialized resume the update after the
                    // switch.
                    fota2.connection.reopen2();
                    break;
                }
                break;
            }
            // Same cleanup as the index 3 case, except that the ping timer is stopped before the
            // response and retry timers. The choice below uses doingCommit and busy.
            case 4: {
                LorvevelLogger logger = ((app.fota6.RelayFotaManager) this.target).logger;
                DeviceRole2 role = app.fota6.RelayFotaManager.role;
                logger.d("AirohaFotaMgr1568Relay", "function = onHostDisconnected()");
                ((app.fota6.RelayFotaManager) this.target).stopPingTimerTask3();
                ((app.fota6.RelayFotaManager) this.target).stopRespAndRetryTimers();
                ((app.fota6.RelayFotaManager) this.target).reset();
                if (((app.fota6.RelayFotaManager) this.target).stageQueue != null) {
                    ((app.fota6.RelayFotaManager) this.target).logger.d("AirohaFotaMgr1568Relay", "state = clear mStagesQueue");
                    ((app.fota6.RelayFotaManager) this.target).stageQueue.clear();
                    ((app.fota6.RelayFotaManager) this.target).currentStage = null;
                }
                ((app.fota6.RelayFotaManager) this.target).logger.d("AirohaFotaMgr1568Relay", "variable = mIsDoingRoleSwitch: false");
                LorvevelLogger logger3 = ((app.fota6.RelayFotaManager) this.target).logger;
                androidx.activity.h_2.A(new StringBuilder("variable = mIsDoingCommit: "), ((app.fota6.RelayFotaManager) this.target).doingCommit, logger3, "AirohaFotaMgr1568Relay");
                // During a commit, each non-null listener, which must be a FotaListenerAdapter,
                // gets onCompleted. Here roleSwitching, not a stage-done flag, decides between
                // reopening and clearing busy.
                if (((app.fota6.RelayFotaManager) this.target).doingCommit) {
                    for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) ((app.fota6.RelayFotaManager) this.target).listeners) {
                        if (callback != null) {
                            ((FotaListenerAdapter) callback).onCompleted();
                        }
                    }
                    if (((app.fota6.RelayFotaManager) this.target).roleSwitching) {
                        ((app.fota6.RelayFotaManager) this.target).deviceConnection.reopen2();
                        break;
                    } else {
                        ((app.fota6.RelayFotaManager) this.target).busy = false;
                        break;
                    }
                } else if (((app.fota6.RelayFotaManager) this.target).busy) {
                    ((app.fota6.RelayFotaManager) this.target).busy = false;
                    RaceCommand.running = false;
                    ((app.fota6.RelayFotaManager) this.target).notifyError(FotaStatus2.ABNORMALLY_DISCONNECTED);
                    break;
                }
                break;
            }
            // Same pattern as index 0: stop the response timer, then reopen only if the transport
            // is enabled.
            case 5: {
                MmiManager mmi6 = (MmiManager) this.target;
                mmi6.logger.d("LorvevelMmiMgr", "onHostDisconnected reopen flag: " + mmi6.transport.enabled);
                mmi6.stopRspTimer();
                AbstractHost transport = mmi6.transport;
                if (transport.enabled) {
                    transport.reopen2();
                }
                break;
            }
            case 6: {
                LorvevelLogger logger = ((mmi.MmiManager) this.target).logger;
                androidx.activity.h_2.A(new StringBuilder("onHostDisconnected reopen flag: "), ((mmi.MmiManager) this.target).host.enabled, logger, "LorvevelMmiMgr");
                // reset and the queue clear share one try block. A failure in either is logged,
                // and the reopen check below still runs.
                try {
                    ((mmi.MmiManager) this.target).reset();
                    // the queue and the current command are cleared together under the queue's monitor.
                    synchronized (((mmi.MmiManager) this.target).commandQueue) {
                        ((mmi.MmiManager) this.target).commandQueue.clear();
                        ((mmi.MmiManager) this.target).currentCommand = null;
                    }
                } catch (Exception e1) {
                    ((mmi.MmiManager) this.target).logger.e(e1);
                }
                AbstractHost host = ((mmi.MmiManager) this.target).host;
                if (host.enabled) {
                    host.reopen2();
                }
                break;
            }
            // reset takes the place of the timer stop used by the other MMI cases. Whether the
            // transport reopens still depends on its enabled flag.
            case 7: {
                AudioSettingsController controller = (AudioSettingsController) this.target;
                controller.logger.d("AirohaMmiMgr1568", "onHostDisconnected reopen flag: " + controller.transport.enabled);
                controller.reset();
                AbstractHost transport5 = controller.transport;
                if (transport5.enabled) {
                    transport5.reopen2();
                }
                break;
            }
            // Polling is stopped before the conditional reopen, so it does not run against the
            // dropped transport.
            case 8: {
                Mmi158xManager mmi = (Mmi158xManager) this.target;
                mmi.logger.d("AirohaMmiMgr158x", "onHostDisconnected reopen flag: " + mmi.transport.enabled);
                mmi.stopPolling();
                AbstractHost transport = mmi.transport;
                if (transport.enabled) {
                    transport.reopen2();
                }
                break;
            }
            // PEQ needs no cleanup on disconnect. It is only reopened, and only when enabled.
            default: {
                PeqManager peq = (PeqManager) this.target;
                LorvevelLogger logger = peq.logger;
                androidx.activity.h_2.A(new StringBuilder("onHostDisconnected reopen flag: "), peq.transport.enabled, logger, "LorvevelPeqMgr");
                AbstractHost transport6 = peq.transport;
                if (transport6.enabled) {
                    transport6.reopen2();
                }
            }
        }
    }

    @Override
    public void onHostError(int i) {
        // i is used only in logs and error text. Only indices 1 through 4 react, and none of them
        // reopens the host, so an error ends the session instead of recovering it.
        switch (this.index) {
            // Clearing resumable removes one of the three conditions that restart the update in
            // onHostInitialized. This branch always uses the stage-based error form, whatever the
            // listener type.
            case 1: {
                androidx.activity.h_2.y("onHostError: ", i, ((RaceFotaManager) this.target).logger, "LorvevelRaceFotaMgr");
                ((RaceFotaManager) this.target).resumable = false;
                ((RaceFotaManager) this.target).listenerManager.notifyAppListenerError(Ab155xFotaStage.None, FotaStatus2.ABNORMALLY_DISCONNECTED);
                break;
            }
            // fotaRunning is cleared so a later initialize does not query firmware info. The
            // command-type error form is always used here.
            case 2: {
                FotaManager fota = (FotaManager) this.target;
                androidx.activity.h_2.y("onHostError: ", i, fota.logger, "Airoha1562FotaMgr");
                FotaManager.fotaRunning = false;
                FotaStatus2 fotaCode = FotaStatus2.ABNORMALLY_DISCONNECTED;
                fota.callbackRegistry.notify1562AppListenerError(CommandType.None, fotaCode);
                break;
            }
            // pingActive is cleared before the error is reported. For example, i = 3 produces the
            // message "Connection Error: 3".
            case 3: {
                LorvevelLogger logger = ((app.fota6.FotaManager) this.target).logger;
                DeviceRole2 role = app.fota6.FotaManager.role;
                logger.d("AirohaFotaMgr1568", "function = onHostError(" + i + ")");
                ((app.fota6.FotaManager) this.target).pingActive = false;
                ((app.fota6.FotaManager) this.target).reportError("Connection Error: " + i);
                break;
            }
            // busy is cleared first, so a disconnect that follows this error does not report a
            // second abnormal-disconnect error.
            case 4: {
                LorvevelLogger logger = ((app.fota6.RelayFotaManager) this.target).logger;
                DeviceRole2 role = app.fota6.RelayFotaManager.role;
                logger.d("AirohaFotaMgr1568Relay", "function = onHostError(" + i + ")");
                ((app.fota6.RelayFotaManager) this.target).busy = false;
                ((app.fota6.RelayFotaManager) this.target).reportError("Connection Error: " + i);
            }
        }
    }

    @Override
    public void onHostInitialized() {
        switch (this.index) {
            // The parser is created before the lock is taken. tryLock() is tried at once; if that
            // fails, a timed wait of up to 5000 ms follows. If the lock is still not acquired, the
            // queue is left as it was. An InterruptedException from the timed wait is caught and
            // logged.
            case 0: {
                AncManager manager = (AncManager) this.target;
                manager.bus.createParser(ConnectionState.H4);
                try {
                    if (((AncManager) this.target).stageLock.tryLock() || ((AncManager) this.target).stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                        ((AncManager) this.target).stageQueue.clear();
                        ((AncManager) this.target).currentStage = null;
                    }
                } catch (Exception e) {
                    ((AncManager) this.target).logger.e(e);
                } finally {
                    // Unlocking a ReentrantLock the thread does not hold throws
                    // IllegalMonitorStateException. The check is needed because both tryLock calls
                    // may have failed.
                    if (manager.stageLock.isHeldByCurrentThread()) {
                        manager.stageLock.unlock();
                    }
                }
                break;
            }
            case 1: {
                // Checked in priority order: a pending restart first, then a non-empty queue,
                // which only starts the 2000 response timer, then a retry, abort or resumable
                // state, which starts the update. Only the first case clears skipBattery.
                if (((RaceFotaManager) this.target).restartPending) {
                    ((RaceFotaManager) this.target).restartFota();
                    ((RaceFotaManager) this.target).restartPending = false;
                    ((RaceFotaManager) this.target).retryPending = false;
                    ((RaceFotaManager) this.target).skipBattery = false;
                } else if (((RaceFotaManager) this.target).taskQueue != null && !((RaceFotaManager) this.target).taskQueue.isEmpty()) {
                    ((RaceFotaManager) this.target).logger.d("LorvevelRaceFotaMgr", "mStagesQueue is not empty");
                    ((RaceFotaManager) this.target).startRspTimer(2000);
                } else if (((RaceFotaManager) this.target).retryPending || ((RaceFotaManager) this.target).abortPending || ((RaceFotaManager) this.target).resumable) {
                    // skipBattery is set before startFota, so startFota sees it only for a retry,
                    // not for an abort or a resume.
                    if (((RaceFotaManager) this.target).retryPending) {
                        ((RaceFotaManager) this.target).skipBattery = true;
                    }
                    ((RaceFotaManager) this.target).startFota();
                    ((RaceFotaManager) this.target).retryPending = false;
                }
                break;
            }
            case 2: {
                FotaManager fota = (FotaManager) this.target;
                fota.logger.d("Airoha1562FotaMgr", "onHostInitialized");
                // Leftover commands only restart the response timer, and no info query is sent.
                // The query runs only when the queue is null or empty and an update is active or
                // running.
                if (fota.commandQueue != null && !fota.commandQueue.isEmpty()) {
                    fota.logger.d("Airoha1562FotaMgr", "mStagesQueue is not empty");
                    fota.startRspTimer(2000);
                } else if (BaseCommand.isActive || FotaManager.fotaRunning) {
                    fota.logger.d("Airoha1562FotaMgr", "queryAfterConnected()");
                    // isAgentMode chooses the dual-device query over the single one.
                    if (fota.isAgentMode) {
                        fota.queryDualFotaInfo();
                    } else {
                        fota.querySingleFotaInfo();
                    }
                }
                break;
            }
            case 3: {
                LorvevelLogger logger = ((app.fota6.FotaManager) this.target).logger;
                DeviceRole2 role = app.fota6.FotaManager.role;
                logger.d("AirohaFotaMgr1568", "function = onHostInitialized()");
                // A pending cancel takes precedence. The cancel command is sent, and
                // cancelPending, roleSwitching and pingActive are all cleared, so no restart
                // follows.
                if (((app.fota6.FotaManager) this.target).cancelPending) {
                    ((app.fota6.FotaManager) this.target).startSendCancelCmd2();
                    ((app.fota6.FotaManager) this.target).cancelPending = false;
                    ((app.fota6.FotaManager) this.target).roleSwitching = false;
                    ((app.fota6.FotaManager) this.target).pingActive = false;
                } else {
                    // && binds tighter than ||, so this reads as (stageDone and committing) or
                    // roleSwitching or pingActive. roleSwitching is cleared afterwards in every
                    // non-cancel path, so notifyCommitDone runs at most once per switch.
                    if (((app.fota6.FotaManager) this.target).stageDone && ((app.fota6.FotaManager) this.target).committing || ((app.fota6.FotaManager) this.target).roleSwitching || ((app.fota6.FotaManager) this.target).pingActive) {
                        // Example: stageDone true, committing false, roleSwitching false and
                        // pingActive true. The condition holds through pingActive,
                        // notifyCommitDone is skipped, and startAsync still runs.
                        if (((app.fota6.FotaManager) this.target).roleSwitching) {
                            ((app.fota6.FotaManager) this.target).notifyCommitDone();
                        }
                        app.fota6.FotaManager.startAsync((app.fota6.FotaManager) this.target);
                    }
                    ((app.fota6.FotaManager) this.target).roleSwitching = false;
                }
                break;
            }
            case 4: {
                LorvevelLogger logger = ((app.fota6.RelayFotaManager) this.target).logger;
                DeviceRole2 role = app.fota6.RelayFotaManager.role;
                logger.d("AirohaFotaMgr1568Relay", "function = onHostInitialized()");
                // paused plays the role that cancelPending has for index 3: it sends the cancel
                // command and clears paused and busy, so nothing restarts.
                if (((app.fota6.RelayFotaManager) this.target).paused) {
                    ((app.fota6.RelayFotaManager) this.target).startSendCancelCmd3();
                    ((app.fota6.RelayFotaManager) this.target).paused = false;
                    ((app.fota6.RelayFotaManager) this.target).busy = false;
                } else {
                    // Reads as (roleSwitching and doingCommit) or busy. For example, roleSwitching
                    // true with doingCommit and busy both false starts no task. roleSwitching is
                    // not changed on this path.
                    if (((app.fota6.RelayFotaManager) this.target).roleSwitching && ((app.fota6.RelayFotaManager) this.target).doingCommit || ((app.fota6.RelayFotaManager) this.target).busy) {
                        RelayFotaManager.startBackgroundTask((app.fota6.RelayFotaManager) this.target);
                    }
                }
                break;
            }
            case 5: {
                MmiManager mmi2 = (MmiManager) this.target;
                mmi2.transport.createParser(ConnectionState.H4);
                try {
                    // Same bounded-lock pattern as index 0: an immediate try, then up to 5000 ms.
                    // Here commandQueue and currentStage are cleared.
                    if (((MmiManager) this.target).stageLock.tryLock() || ((MmiManager) this.target).stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                        ((MmiManager) this.target).commandQueue.clear();
                        ((MmiManager) this.target).currentStage = null;
                    }
                } catch (Exception e12) {
                    ((MmiManager) this.target).logger.e(e12);
                } finally {
                    // Unlocks only if this thread holds the lock, because both acquisition
                    // attempts may have failed.
                    if (mmi2.stageLock.isHeldByCurrentThread()) {
                        mmi2.stageLock.unlock();
                    }
                }
                break;
            }
            case 6: {
                // No lock is used. Any exception from creating the parser or clearing the queue is
                // logged and swallowed. If the parser call throws, the queue and currentCommand
                // are not cleared.
                try {
                    ((mmi.MmiManager) this.target).host.createParser(ConnectionState.H4);
                    ((mmi.MmiManager) this.target).commandQueue.clear();
                    ((mmi.MmiManager) this.target).currentCommand = null;
                } catch (Exception e) {
                    ((mmi.MmiManager) this.target).logger.e(e);
                }
                break;
            }
            case 7: {
                AudioSettingsController controller = (AudioSettingsController) this.target;
                controller.transport.createParser(ConnectionState.H4);
                try {
                    // This controller's lock field is named lock, not stageLock. Otherwise the
                    // pattern matches index 0: try at once, then wait up to 5000 ms.
                    if (((AudioSettingsController) this.target).lock.tryLock() || ((AudioSettingsController) this.target).lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                        ((AudioSettingsController) this.target).commandQueue.clear();
                        ((AudioSettingsController) this.target).currentStage = null;
                    }
                } catch (Exception e1) {
                    ((AudioSettingsController) this.target).logger.e(e1);
                } finally {
                    if (controller.lock.isHeldByCurrentThread()) {
                        controller.lock.unlock();
                    }
                }
                break;
            }
            case 8: {
                Mmi158xManager mmi = (Mmi158xManager) this.target;
                mmi.transport.createParser(ConnectionState.H4);
                try {
                    // Same bounded-lock clearing, applied to stageQueue and currentStage.
                    if (((Mmi158xManager) this.target).stageLock.tryLock() || ((Mmi158xManager) this.target).stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                        ((Mmi158xManager) this.target).stageQueue.clear();
                        ((Mmi158xManager) this.target).currentStage = null;
                    }
                } catch (Exception e14) {
                    ((Mmi158xManager) this.target).logger.e(e14);
                } finally {
                    if (mmi.stageLock.isHeldByCurrentThread()) {
                        mmi.stageLock.unlock();
                    }
                }
                break;
            }
            // PEQ only gets its parser on initialize, with no queue to clear.
            default:
                ((PeqManager) this.target).transport.createParser(ConnectionState.H4);
        }
    }

    /**
     * No manager reacts to this event, so it is left empty.
     */
    @Override
    public void onHostWaitingConnectable() {

    }
}
