package statemachine;

import android.os.Message;

/**
 * Turns a physical link's events into messages of the host's state machine. Received bytes skip
 * the machine and go straight to the host's receive buffer.
 */
public abstract class LinkEventListener {
    public final StateMachineThread machine;

    protected LinkEventListener(StateMachineThread machine) {
        this.machine = machine;
    }

    private void post(int what, int arg1) {
        StateMachineHandler handler = machine.handler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, arg1, 0));
        }
    }

    public void onConnected() {
        post(StateMachineThread.LINK_CONNECTED, 0);
    }

    public void onDisconnected() {
        post(StateMachineThread.LINK_DISCONNECTED, 0);
    }

    public void onInitialized() {
        post(StateMachineThread.LINK_INITIALIZED, 0);
    }

    public void onWaitingConnectable() {
        post(StateMachineThread.LINK_WAITING_CONNECTABLE, 0);
    }

    public void onError(int code) {
        post(StateMachineThread.LINK_ERROR, code);
    }

    public void onDataReceived(byte[] data) {
        machine.hostCallback.onDataReceived(data);
    }
}
