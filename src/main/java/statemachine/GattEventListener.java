package statemachine;

/** Events of a GATT link; the negotiated MTU sets how many bytes a write may carry. */
public final class GattEventListener extends LinkEventListener {
    public GattEventListener(StateMachineThread machine) {
        super(machine);
    }

    public void onMtuChanged(int mtu) {
        machine.hostCallback.onMtuChanged(mtu);
    }

    /** The scan found the device at address connectable again: the machine reconnects. */
    public void onAddressChanged(String address) {
        StateMachine.logger.d("LorvevelStateMachine", "state = connectable: " + address);
        StateMachineHandler handler = machine.handler;
        if (handler != null) {
            handler.sendMessage(android.os.Message.obtain(handler, StateMachineThread.RECONNECT));
        }
    }
}
