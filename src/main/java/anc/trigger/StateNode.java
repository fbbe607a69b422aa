/*
 * Links a state to its parent node in a chain and records whether it is active; toString prints
 * the state name, the flag and the parent's state name.
 */
package anc.trigger;

import statemachine.State;

public final class StateNode {
    public State currentState;
    public StateNode parent;
    public boolean active;

    /**
     * Needs currentState to be non-null; a null parent prints as "null", giving for example
     * state=S,active=true,parent=null.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("state=");
        State state = currentState;
        sb.append(state.getName());
        sb.append(",");
        sb.append("active=");
        sb.append(active);
        sb.append(",");
        sb.append("parent=");

        StateNode parentNode = parent;
        if (parentNode == null) {
            sb.append("null");
        } else {
            state = parentNode.currentState;
            sb.append(state.getName());
        }
        return sb.toString();
    }
}
