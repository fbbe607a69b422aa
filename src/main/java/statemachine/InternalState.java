package statemachine;

import android.os.Message;

/**
 * The handler's own states: halting (kind 0) swallows every message once the machine halted,
 * quitting (kind 1) swallows every message while the machine quits.
 */
public final class InternalState extends State {
    public final StateMachineHandler handler;
    public final int kind;

    public InternalState(StateMachineHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public boolean processMessage(Message message) {
        if (kind == 0) {
            StateMachine.logger.d("LorvevelStateMachine", "state = halted, message ignored: " + message.what);
        }
        return true;
    }

    @Override
    public String getName() {
        return kind == 0 ? "HaltingState" : "QuittingState";
    }
}
