/*
 * One class backs eight FOTA states, chosen by stateId. The constructor sets the name, enter()
 * runs that state's entry action through the machine's LeaFotaManager (connection priority, info
 * queries, starting single or dual updates, connecting the partner), and processMessage routes
 * each message to one handler per id. Every handler follows one pattern: defer while a transition
 * is pending, match a what-16 message carrying a FotaEvent as StateUpdateDispatcher builds them,
 * then set exitMsgId and call transitionTo so that BaseFotaState.exit posts that id to the machine
 * handler. Finish moves every state except idle to finalState with exitMsgId 0.
 */
package app.fota.state;

import android.os.Message;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.ble.gatt.GattController;
import app.fota6.FotaStatus2;
import app.fota6.LeaFotaManager;
import link.BleDeviceInfo;
import event.FotaEvent;
import role.DeviceRole2;

/**
 * A state whose entry action and message handling are selected by stateId.
 */
public final class FotaState extends BaseFotaState {

    public final FotaStateMachine machine3;
    public final int stateId;

    public FotaState(FotaStateMachine machine, int stateId) {
        super(machine);
        this.stateId = stateId;
        this.machine3 = machine;
        // Id 0 takes the default branch and is named AgentFotaState, matching the id-0 cases in
        // enter and processMessage.
        switch (stateId) {
            default: name = "AgentFotaState"; break;
            case 1: name = "AgentQueryState"; break;
            case 2: name = "ConnectLeaPartnerState"; break;
            case 3: name = "FinalState"; break;
            case 4: name = "IdleState"; break;
            case 5: name = "PartnerFotaState"; break;
            case 6: name = "PartnerQueryState"; break;
            case 7: name = "ReconnectionState"; break;
        }
    }

    @Override
    public void enter() {
        // Each case starts with super.enter(), which logs and resets exitMsgId to -1, so a fresh
        // visit never starts out deferring messages.
        switch (stateId) {
            case 0: {
                // The current host's GattController then gets connection priority 2 followed by 0,
                // in that order; the agent query, partner FOTA and partner query entries repeat
                // the same pair.
                super.enter();
                ((GattController) machine3.manager.currentHost.physical).setConnectionPriority(2);
                ((GattController) machine3.manager.currentHost.physical).setConnectionPriority(0);
                // Agent FOTA always clears twsMode, while the partner FOTA entry sets it true.
                machine3.manager.twsMode = false;
                if (machine3.isAgent) {
                    LorvevelLogger logger = machine3.manager.logger;
                    ReentrantLock lock = machine3.manager.pingLock;
                    try {
                        // The lock is first tried without waiting, then with a wait of up to
                        // pingMs (5000 ms). If both fail, entry returns without starting the
                        // update or reporting anything. An interrupt during the wait lands in the
                        // catch and is logged.
                        if (!lock.tryLock() && !lock.tryLock(pingMs, TimeUnit.MILLISECONDS)) {
                            return;
                        }
                        String filePath = machine3.manager.filePath;
                        // With no file path the dual update is not started and only a log line
                        // records it.
                        if (filePath != null) {
                            // The flag is raised before startDualFotaExt runs, so it stays true
                            // even if that call throws.
                            machine3.manager.agentFotaStarted = true;
                            machine3.manager.startDualFotaExt(filePath,
                                    machine3.manager.partnerFileInfo, LeaFotaManager.defaultBlockSize);
                        } else {
                            logger.d("LorvevelLeaFotaMgr", "state = Both mFilePath and mBinayFile are null!");
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    } finally {
                        // The finally clause also runs on the early return, when the lock was
                        // never taken; checking isHeldByCurrentThread avoids the
                        // IllegalMonitorStateException that unlock would throw then.
                        if (lock.isHeldByCurrentThread()) {
                            lock.unlock();
                        }
                    }
                } else {
                    // Outside agent mode the single update restarts at once, without taking
                    // pingLock.
                    machine3.manager.restartSingleFota();
                }
                break;
            }
            case 1:
                super.enter();
                ((GattController) machine3.manager.currentHost.physical).setConnectionPriority(2);
                ((GattController) machine3.manager.currentHost.physical).setConnectionPriority(0);
                // Agent mode queries dual update info and otherwise single update info; the final
                // state repeats this same choice.
                if (machine3.isAgent) {
                    machine3.manager.queryDualFotaInfo();
                } else {
                    machine3.manager.querySingleFotaInfo();
                }
                break;
            case 2: {
                super.enter();
                LeaFotaManager currentConnectPartnerThread = machine3.manager;
                LorvevelLogger logger = currentConnectPartnerThread.logger;
                ReentrantLock lock = currentConnectPartnerThread.timerLock;
                try {
                    // Same two-step locking as agent FOTA, but on timerLock with a wait of up to
                    // timerMs (3000 ms); on timeout no connection is attempted.
                    if (!lock.tryLock() && !lock.tryLock(timerMs, TimeUnit.MILLISECONDS)) {
                        return;
                    }
                    logger.d("LorvevelLeaFotaMgr", "function = connectLeaPartnerDevice");
                    HashMap infoParam = new HashMap<>();
                    infoParam.put("LorvevelLeaFotaMgr", currentConnectPartnerThread.partnerCallback);
                    // Reuses an existing host for partnerName. Otherwise it creates one, with the
                    // partner callback under key "LorvevelLeaFotaMgr".
                    if (currentConnectPartnerThread.contextHolder.getHost(currentConnectPartnerThread.partnerName) != null) {
                        currentConnectPartnerThread.partnerHost =
                                currentConnectPartnerThread.contextHolder.getHost(currentConnectPartnerThread.partnerName);
                    } else {
                        currentConnectPartnerThread.partnerHost =
                                currentConnectPartnerThread.contextHolder.connect2(
                                        new BleDeviceInfo(currentConnectPartnerThread.partnerName), infoParam);
                    }
                    // A null host from either the lookup or connect2 is reported as
                    // ABNORMALLY_DISCONNECTED. The state itself stays put and still waits for
                    // PartnerConnect or Finish.
                    if (currentConnectPartnerThread.partnerHost == null) {
                        currentConnectPartnerThread.notifyError(FotaStatus2.ABNORMALLY_DISCONNECTED);
                    }
                } catch (Exception e) {
                    logger.e(e);
                } finally {
                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();
                    }
                }
                break;
            }
            case 3:
                super.enter();
                exitMsgId = -1;
                // Entering the final state issues one more info query, agent or single by mode.
                if (machine3.isAgent) {
                    machine3.manager.queryDualFotaInfo();
                } else {
                    machine3.manager.querySingleFotaInfo();
                }
                break;
            case 4:
                super.enter();
                // Only agent mode switches the current host back to the agent when idle is
                // entered.
                if (machine3.isAgent) {
                    machine3.manager.switchHost(DeviceRole2.AGENT);
                }
                break;
            case 5:
                super.enter();
                ((GattController) machine3.manager.currentHost.physical).setConnectionPriority(2);
                ((GattController) machine3.manager.currentHost.physical).setConnectionPriority(0);
                // twsMode is set true before the single update restarts, the reverse of the agent
                // FOTA entry.
                machine3.manager.twsMode = true;
                machine3.manager.restartSingleFota();
                break;
            case 6:
                super.enter();
                // The host switch comes first, so the priority calls and the single-info query
                // that follow read currentHost after it has changed.
                machine3.manager.switchHost(DeviceRole2.PARTNER);
                ((GattController) machine3.manager.currentHost.physical).setConnectionPriority(2);
                ((GattController) machine3.manager.currentHost.physical).setConnectionPriority(0);
                machine3.manager.querySingleFotaInfo();
                break;
            default:
                super.enter();
                break;
        }
    }

    @Override
    public synchronized boolean processMessage(Message message) {
        // Every id returns true, so even messages that no handler matches count as handled. Ids
        // other than 0 to 6 use the reconnection handler.
        switch (stateId) {
            case 0: handleAgentFota(message); return true;
            case 1: handleAgentQuery(message); return true;
            case 2: handleConnectLeaPartner(message); return true;
            case 3: handleFinal(message); return true;
            case 4: handleIdle(message); return true;
            case 5: handlePartnerFota(message); return true;
            case 6: handlePartnerQuery(message); return true;
            default: handleReconnection(message); return true;
        }
    }

    private synchronized void handleAgentFota(Message message) {
        machine3.logger.d(FotaStateMachine.TAG, "AgentFotaState message: " + message.what);
        // A positive exitMsgId means a transition is already pending, so the message is deferred.
        // Example: after PartnerFota sets 6, a later AgentFota is deferred, and exit posts what 6.
        if (exitMsgId > 0) {
            machine3.deferMessage(message);
            machine3.logger.d(FotaStateMachine.TAG, "AgentFotaState _exitMsgID:" + exitMsgId);
            return;
        }
        // In agent mode AgentFota targets agentFotaState again with 3; otherwise it goes to
        // agentCommitState with 6.
        if (message.what == 16 && message.obj == FotaEvent.AgentFota) {
            if (machine3.isAgent) {
                exitMsgId = 3;
                machine3.transitionTo(machine3.agentFotaState);
            } else {
                exitMsgId = 6;
                machine3.transitionTo(machine3.agentCommitState);
            }
        } else if (message.what == 16 && message.obj == FotaEvent.PartnerFota) {
            // The old isTwsResume value is logged before being set true; in agent mode
            // AgentCommitState then accepts the agent disconnect alone.
            machine3.logger.d(FotaStateMachine.TAG, "mIsTwsResume:" + machine3.isTwsResume);
            machine3.isTwsResume = true;
            exitMsgId = 6;
            machine3.transitionTo(machine3.agentCommitState);
        } else if (message.what == 16 && message.obj == FotaEvent.Finish) {
            exitMsgId = 0;
            machine3.transitionTo(machine3.finalState);
        }
        machine3.logger.d(FotaStateMachine.TAG, "AgentFotaState msg HANDLED");
    }

    private synchronized void handleAgentQuery(Message message) {
        machine3.logger.d(FotaStateMachine.TAG, "AgentQueryState message: " + message.what);
        if (exitMsgId > 0) {
            machine3.deferMessage(message);
            machine3.logger.d(FotaStateMachine.TAG, "AgentQueryState _exitMsgID:" + exitMsgId);
            return;
        }
        // AgentQuery transitions to agentQueryState with 2. AgentFota outside agent mode changes
        // nothing and sets no exitMsgId.
        if (message.what == 16 && message.obj == FotaEvent.AgentQuery) {
            exitMsgId = 2;
            machine3.transitionTo(machine3.agentQueryState);
        } else if (message.what == 16 && message.obj == FotaEvent.AgentFota) {
            if (machine3.isAgent) {
                exitMsgId = 3;
                machine3.transitionTo(machine3.agentFotaState);
            }
        } else if (message.what == 16 && message.obj == FotaEvent.Finish) {
            exitMsgId = 0;
            machine3.transitionTo(machine3.finalState);
        }
        machine3.logger.d(FotaStateMachine.TAG, "AgentQueryState msg HANDLED");
    }

    private synchronized void handleConnectLeaPartner(Message message) {
        machine3.logger.d(FotaStateMachine.TAG, "ConnectLeaPartnerState message: " + message.what);
        if (exitMsgId > 0) {
            machine3.deferMessage(message);
            machine3.logger.d(FotaStateMachine.TAG, "ConnectLeaPartnerState _exitMsgID:" + exitMsgId);
            return;
        }
        // PartnerConnect moves to connectPartnerState with exitMsgId 4.
        if (message.what == 16 && message.obj == FotaEvent.PartnerConnect) {
            exitMsgId = 4;
            machine3.transitionTo(machine3.connectPartnerState);
        } else if (message.what == 16 && message.obj == FotaEvent.Finish) {
            exitMsgId = 0;
            machine3.transitionTo(machine3.finalState);
        }
        machine3.logger.d(FotaStateMachine.TAG, "ConnectLeaPartnerState msg HANDLED");
    }

    private synchronized void handleFinal(Message message) {
        machine3.logger.d(FotaStateMachine.TAG, "FinalState message: " + message.what);
        if (exitMsgId > 0) {
            machine3.deferMessage(message);
            machine3.logger.d(FotaStateMachine.TAG, "FinalState _exitMsgID:" + exitMsgId);
            return;
        }
        // A repeated Finish transitions to finalState again, with exitMsgId 0.
        if (message.what == 16 && message.obj == FotaEvent.Finish) {
            exitMsgId = 0;
            machine3.transitionTo(machine3.finalState);
        }
        machine3.logger.d(FotaStateMachine.TAG, "FinalState msg HANDLED");
    }

    private synchronized void handleIdle(Message message) {
        machine3.logger.d(FotaStateMachine.TAG, "IdleState message: " + message.what);
        if (exitMsgId > 0) {
            machine3.deferMessage(message);
            machine3.logger.d(FotaStateMachine.TAG, "IdleState _exitMsgID:" + exitMsgId);
            return;
        }
        // Idle reacts only to Initialize, posting 1 on exit; Finish is ignored here.
        if (message.what == 16 && message.obj == FotaEvent.Initialize) {
            exitMsgId = 1;
            machine3.transitionTo(machine3.idleState);
        }
        machine3.logger.d(FotaStateMachine.TAG, "IdleState msg HANDLED");
    }

    private synchronized void handlePartnerFota(Message message) {
        machine3.logger.d(FotaStateMachine.TAG, "PartnerFotaState message: " + message.what);
        if (exitMsgId > 0) {
            machine3.deferMessage(message);
            machine3.logger.d(FotaStateMachine.TAG, "PartnerFotaState _exitMsgID:" + exitMsgId);
            return;
        }
        // PartnerFota moves to agentCommitState with 6, leaving isTwsResume untouched.
        if (message.what == 16 && message.obj == FotaEvent.PartnerFota) {
            exitMsgId = 6;
            machine3.transitionTo(machine3.agentCommitState);
        } else if (message.what == 16 && message.obj == FotaEvent.Finish) {
            exitMsgId = 0;
            machine3.transitionTo(machine3.finalState);
        }
        machine3.logger.d(FotaStateMachine.TAG, "PartnerFotaState msg HANDLED");
    }

    private synchronized void handlePartnerQuery(Message message) {
        machine3.logger.d(FotaStateMachine.TAG, "PartnerQueryState message: " + message.what);
        if (exitMsgId > 0) {
            machine3.deferMessage(message);
            machine3.logger.d(FotaStateMachine.TAG, "PartnerQueryState _exitMsgID:" + exitMsgId);
            return;
        }
        // PartnerQuery goes to partnerQueryState with exitMsgId 4, the same value PartnerConnect
        // uses.
        if (message.what == 16 && message.obj == FotaEvent.PartnerQuery) {
            exitMsgId = 4;
            machine3.transitionTo(machine3.partnerQueryState);
        } else if (message.what == 16 && message.obj == FotaEvent.Finish) {
            exitMsgId = 0;
            machine3.transitionTo(machine3.finalState);
        }
        machine3.logger.d(FotaStateMachine.TAG, "PartnerQueryState msg HANDLED");
    }

    private synchronized void handleReconnection(Message message) {
        machine3.logger.d(FotaStateMachine.TAG, "ReconnectionState message: " + message.what);
        if (exitMsgId > 0) {
            machine3.deferMessage(message);
            machine3.logger.d(FotaStateMachine.TAG, "ReconnectionState _exitMsgID:" + exitMsgId);
            return;
        }
        // AgentReconnect moves to agentRetryState with 8.
        if (message.what == 16 && message.obj == FotaEvent.AgentReconnect) {
            exitMsgId = 8;
            machine3.transitionTo(machine3.agentRetryState);
        } else if (message.what == 16 && message.obj == FotaEvent.Finish) {
            exitMsgId = 0;
            machine3.transitionTo(machine3.finalState);
        }
        machine3.logger.d(FotaStateMachine.TAG, "ReconnectionState msg HANDLED");
    }

    /**
     * timerMs bounds the timerLock wait when connecting the partner; pingMs bounds the pingLock
     * wait before the agent update starts.
     */
    private static final long timerMs = 3000L;
    private static final long pingMs = 5000L;
}
