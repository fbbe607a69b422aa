package statemachine;

/** Events of an SPP link. */
public final class SppEventListener extends LinkEventListener {
    public SppEventListener(StateMachineThread machine) {
        super(machine);
    }
}
