package statemachine;

/** Events of a GATT link; the negotiated MTU sets how many bytes a write may carry. */
public final class GattEventListener extends LinkEventListener {
    public GattEventListener(StateMachineThread machine) {
        super(machine);
    }

    public void onMtuChanged(int mtu) {
        machine.hostCallback.onMtuChanged(mtu);
    }
}
