/*
 * Records a state, its parent and whether it is active; toString prints the names, with "null" for
 * a node without a parent.
 */
package app.fota.state;

import states.MachineState;

public final class StateNode {
    public MachineState state;
    public StateNode parent;
    public boolean active;

    @Override
    public String toString() {
        return "state=" + state.getName()
                + ",active=" + active
                + ",parent=" + (parent == null ? "null" : parent.state.getName());
    }
}
