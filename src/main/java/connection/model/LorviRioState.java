/*
 * Holds three LorviRioParams groups in reply order. Only toString is overridden, so two states
 * compare by identity even when all twelve switches match.
 */
package connection.model;

/**
 * The sterilization (LorviRio) reply: three groups of four switches; the first is the one the app
 * sets with SetLorviRioState.
 */
public final class LorviRioState {
    public final LorviRioParams enabled;
    public final LorviRioParams second;
    public final LorviRioParams third;

    public LorviRioState(LorviRioParams enabled, LorviRioParams second, LorviRioParams third) {
        this.enabled = enabled;
        this.second = second;
        this.third = third;
    }

    @Override
    public String toString() {
        return "LorviRioState(enabled=" + enabled + ", second=" + second + ", third=" + third + ')';
    }
}
