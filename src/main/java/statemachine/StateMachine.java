package statemachine;

import android.os.HandlerThread;
import android.os.Message;

import com.lorvevel.liblogger.LorvevelLogger;

/**
 * A hierarchical state machine run by a handler on its own thread: messages go to the current
 * state, then up its parents; transitionTo takes effect once the message is handled.
 */
public class StateMachine {
    public static LorvevelLogger logger = LorvevelLogger.getInstance();

    public String name;
    public HandlerThread handlerThread;
    public StateMachineHandler handler;

    public final void addState(State state) {
        handler.addState(state, null);
    }

    public final void sendMessage(Message message) {
        StateMachineHandler smHandler = handler;
        if (smHandler != null) {
            smHandler.sendMessage(message);
        }
    }

    public final void transitionTo(State destination) {
        handler.transitionTo(destination);
    }

    /** Keeps the message until the next transition, then handles it in the new state. */
    public final void deferMessage(Message message) {
        handler.deferredMessages.add(Message.obtain(message));
    }

    protected void unhandledMessage(Message message) {
        logger.d("LorvevelStateMachine", "state = " + name + " unhandled message: " + message.what);
    }
}
