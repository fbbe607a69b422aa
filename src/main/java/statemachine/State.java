package statemachine;

import android.os.Message;

/** A state of a StateMachine: entered and left on transitions, and handed each message. */
public abstract class State {
    public void enter() {
    }

    public void exit() {
    }

    /** True when the message was handled; otherwise the parent state is asked. */
    public abstract boolean processMessage(Message message);

    public String getName() {
        return getClass().getSimpleName();
    }
}
