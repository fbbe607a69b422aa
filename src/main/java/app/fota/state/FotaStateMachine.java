/*
 * Holds the context the FOTA states share (manager, logger, isAgent, isTwsResume) and the state
 * references they transition between. The constructor starts a HandlerThread and builds a
 * StateMachineHandler on its looper, with an empty deferral list and state map, and adds the
 * halting and quitting states first. States post their exit messages to that handler, and
 * StateUpdateDispatcher posts events to it.
 */
package app.fota.state;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota6.LeaFotaManager;
import android.os.HandlerThread;

import anc.trigger.PacketQueue;
import anc.trigger.DefaultState;
import statemachine.StateMachine;
import statemachine.StateMachineHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FOTA orchestrator state machine.
 */
public final class FotaStateMachine extends StateMachine {
    static final String TAG = "LorvevelLeaFotaStateMachine";

    public LeaFotaManager manager;
    public LorvevelLogger logger;
    public boolean isAgent;
    /**
     * Set by the agent FOTA handler on PartnerFota and read by AgentCommitState to decide when
     * reconnection may start.
     */
    public boolean isTwsResume;

    public FotaState finalState;
    public FotaState agentFotaState;
    public AgentCommitState agentCommitState;
    public FotaState reconnectionState;
    public FotaState agentRetryState;

    public FotaState connectPartnerState;
    public FotaState partnerQueryState;
    public FotaState idleState;

    public FotaState agentQueryState;

    /** Runs on its own handler thread; the states are added and the machine started by its owner. */
    public FotaStateMachine(int type) {
        this.name = TAG;
        this.handlerThread = new HandlerThread(TAG);
        this.handlerThread.start();
        StateMachineHandler handler = new StateMachineHandler(this.handlerThread.getLooper());
        handler.hasQuit = false;
        handler.logRecords = new PacketQueue();
        handler.currentIndex = -1;
        handler.stateInfoMap = new HashMap<>();
        handler.deferredMessages = new ArrayList<>();
        handler.machine = this;
        handler.haltingState = new DefaultState(handler, 0, 0);
        handler.quittingState = new DefaultState(handler, 1, 0);
        // These two DefaultState instances are registered before any FOTA state is added.
        handler.addState(handler.haltingState);
        handler.addState(handler.quittingState);
        this.handler = handler;
    }
}
