package app.fota.state;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota6.LeaFotaManager;
import statemachine.HandlerStateMachine;

/**
 * FOTA orchestrator state machine.
 */
public final class FotaStateMachine extends HandlerStateMachine {
    static final String TAG = "LorvevelLeaFotaStateMachine";

    public LeaFotaManager manager;
    public LorvevelLogger logger;
    public boolean isAgent;
    /**
     * Set by AgentFotaState on PartnerFota; AgentCommitState reads it to relax its disconnect
     * rule.
     */
    public boolean isTwsResume;

    /**
     * These transition targets must be assigned before any state handles a message.
     */
    public FotaState finalState;
    public FotaState agentFotaState;
    public AgentCommitState agentCommitState;
    public FotaState reconnectionState;
    public FotaState agentRetryState;

    public FotaState connectPartnerState;
    public FotaState partnerQueryState;
    public FotaState idleState;

    public FotaState agentQueryState;

    public FotaStateMachine(int type) {
        super(type);
    }
}
