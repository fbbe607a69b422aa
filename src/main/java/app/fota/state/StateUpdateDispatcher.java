/*
 * Turns each FotaEvent into a message with what 16 and the event as obj, the form every FOTA state
 * handler matches, and sends it to the machine handler; if there is no handler, the event is only
 * logged.
 */
package app.fota.state;

import statemachine.StateMachineHandler;

import android.os.Handler;
import android.os.Message;

import event.FotaEvent;

/**
 * Forwards FOTA state updates into the state machine event queue.
 */
public final class StateUpdateDispatcher implements StateUpdateListener {

    public final FotaStateMachine machine;

    public StateUpdateDispatcher(FotaStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onStateUpdate(FotaEvent event) {
        machine.logger.d(FotaStateMachine.TAG, "onStateUpdate action: " + event);
        Message msg = new Message();
        msg.what = 16;
        msg.obj = event;
        Handler handler = (StateMachineHandler) machine.handler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
