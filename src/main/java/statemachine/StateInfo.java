package statemachine;

/** A state's place in the hierarchy, and whether it has been entered. */
public final class StateInfo {
    public State state;
    public StateInfo parent;
    public boolean active;

    @Override
    public String toString() {
        return "state=" + state.getName() + ",active=" + active + ",parent=" + (parent == null ? "null" : parent.state.getName());
    }
}
