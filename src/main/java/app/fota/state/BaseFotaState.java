package app.fota.state;

import statemachine.StateMachineHandler;

import android.os.Handler;
import android.os.Message;

import statemachine.State;

/**
 * Base FOTA state: logs entry and exit. On exit, a pending exitMsgId of zero
 * or more is sent to the machine's handler.
 */
public abstract class BaseFotaState extends State {

    public volatile String name;
    /** {@code -1} means no message is sent on exit. */
    public volatile int exitMsgId;
    public final FotaStateMachine machine;

    public BaseFotaState(FotaStateMachine machine) {
        this.machine = machine;
        this.name = "BaseState";
        // Starts at -1 so an exit before any handler sets an id sends nothing.
        this.exitMsgId = -1;
    }

    @Override
    public void enter() {
        machine.logger.d(FotaStateMachine.TAG, "enter " + name);
        // Reset on every entry, so an id left from an earlier visit is not sent again.
        exitMsgId = -1;
    }

    @Override
    public final void exit() {
        machine.logger.d(FotaStateMachine.TAG, "exit " + name);
        // Zero, set by Finish, still sends message 0. Only a negative value suppresses the send.
        if (exitMsgId >= 0) {
            machine.logger.d(FotaStateMachine.TAG, "sendMessage " + exitMsgId);
            int what = exitMsgId;
            Message message = Message.obtain((StateMachineHandler) machine.handler, what);
            Handler handler = (StateMachineHandler) machine.handler;
            // Without a handler the exit message is dropped.
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }
}
