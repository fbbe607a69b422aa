/*
 * Commit step of a FOTA run. Each visit clears the disconnect flags, switches to the agent host
 * with TWS mode off when in agent mode, and starts the ping timer. processMessage then gathers
 * AgentDisconnect and PartnerDisconnect events until the current mode's condition holds and moves
 * to reconnection, while Finish moves to the final state. BaseFotaState.exit posts the exitMsgId
 * chosen before each transition.
 */
package app.fota.state;

import android.os.Message;

import event.FotaEvent;
import role.DeviceRole2;

/**
 * Waits for the agent (and, in agent mode, the partner) to disconnect and then
 * moves on to reconnection; a Finish event moves to the final state.
 */
public final class AgentCommitState extends BaseFotaState {

    public final FotaStateMachine machine;

    /**
     * These flags are cleared in enter(), so only disconnects seen on the current visit count.
     */
    public boolean disconnectedAgent = false;
    public boolean disconnectedPartner = false;

    public AgentCommitState(FotaStateMachine machine) {
        super(machine);
        this.machine = machine;
        this.name = "AgentCommitState";
    }

    @Override
    public void enter() {
        super.enter();
        disconnectedAgent = false;
        disconnectedPartner = false;
        // In agent mode the host switch and the twsMode reset both happen before startPingTimer
        // runs.
        if (machine.isAgent) {
            machine.manager.switchHost(DeviceRole2.AGENT);
            machine.manager.twsMode = false;
        }
        machine.manager.startPingTimer();
    }

    @Override
    public synchronized boolean processMessage(Message message) {
        machine.logger.d(FotaStateMachine.TAG, "AgentCommitState message: " + message.what + ", obj: " + message.obj);

        // exitMsgId is -1 after enter and becomes 7 once a reconnection is requested; from then
        // until exit every message is deferred, not dropped. The 0 set by Finish does not cause
        // deferral.
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            machine.logger.d(FotaStateMachine.TAG, "AgentCommitState _exitMsgID:" + exitMsgId);
            return true;
        }

        if (message.what == 16 && message.obj == FotaEvent.AgentDisconnect) {
            disconnectedAgent = true;
        } else if (message.what == 16 && message.obj == FotaEvent.PartnerDisconnect) {
            disconnectedPartner = true;
        }
        // Agent mode normally needs both disconnects, e.g. AgentDisconnect in one message and
        // PartnerDisconnect in a later one. When isTwsResume is set (by AgentFotaState on
        // PartnerFota), the agent disconnect alone is enough. Outside agent mode the agent
        // disconnect alone always suffices.
        if (machine.isAgent && disconnectedAgent && disconnectedPartner) {
            exitMsgId = 7;
            machine.transitionTo(machine.reconnectionState);
        } else if (machine.isAgent && machine.isTwsResume && disconnectedAgent) {
            exitMsgId = 7;
            machine.transitionTo(machine.reconnectionState);
        } else if (!machine.isAgent && disconnectedAgent) {
            exitMsgId = 7;
            machine.transitionTo(machine.reconnectionState);
        }

        // Finish goes to finalState whatever disconnects have been seen, and exit then posts
        // message 0.
        if (message.what == 16 && message.obj == FotaEvent.Finish) {
            exitMsgId = 0;
            machine.transitionTo(machine.finalState);
        }

        machine.logger.d(FotaStateMachine.TAG, "AgentCommitState msg HANDLED");
        return true;
    }
}
