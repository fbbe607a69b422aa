/*
 * Runs on the Timer's own thread and reaches the machine only by setting pzReady and posting
 * message 32 through sendMessage. A new Message is built on every run.
 */
package anc.trigger;

import android.os.Message;

import java.util.TimerTask;

/**
 * Fires when the device did not answer a step of the user-trigger flow in time: marks the flow
 * timed out and posts message 32 (no response), which ends the flow from any state.
 */
public final class TimeoutTask extends TimerTask {
    public final AncUserTriggerStateMachine machine;

    public TimeoutTask(AncUserTriggerStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void run() {
        machine.logger.d("AncUserTriggerStateMachine", "timeout");
        machine.pzReady = true;
        Message msg = new Message();
        msg.what = 32;
        machine.sendMessage(msg);
    }
}
