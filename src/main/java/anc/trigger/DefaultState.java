/*
 * A state that reports every message as handled when mode is 0 and as not handled for any other
 * mode.
 */
package anc.trigger;

import android.os.Message;

import statemachine.State;
import statemachine.StateMachineHandler;

public final class DefaultState extends State {
    public final StateMachineHandler handler;

    public int mode;

    public DefaultState(StateMachineHandler outer, int initMode) {
        this.mode = initMode;
        this.handler = outer;
    }

    @Override
    public final boolean processMessage(Message message) {
        switch (mode) {
            case 0:
                return true;
            default:
                return false;
        }
    }


    /**
     * Param 1 gives mode 1 and any other value gives mode 0 (for example 2 becomes 0); the third
     * argument is not read.
     */
    public DefaultState(StateMachineHandler stateMachineHandler, int param, int unused) {
        this(stateMachineHandler, param != 1 ? 0 : 1);
    }
}
