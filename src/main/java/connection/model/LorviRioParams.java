/*
 * Immutable group of four ToggleState switches with value equality, where position follows
 * constructor order. equals compares each switch by reference with ==, so it matches only when
 * every position holds the identical object. A null position equals only another null, and
 * hashCode accepts nulls through Objects.hash.
 */
package connection.model;

import app.device.settings.ToggleState;
import java.util.Objects;

/**
 * The four switches of the sterilization (LorviRio) feature.
 */
public final class LorviRioParams {
    public final ToggleState first;
    public final ToggleState second;
    public final ToggleState third;
    public final ToggleState fourth;

    public LorviRioParams(ToggleState first, ToggleState second, ToggleState third, ToggleState fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LorviRioParams)) {
            return false;
        }
        LorviRioParams o = (LorviRioParams) other;
        return first == o.first && second == o.second && third == o.third && fourth == o.fourth;
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third, fourth);
    }

    @Override
    public String toString() {
        return "LorviRioParams(first=" + first + ", second=" + second + ", third=" + third + ", fourth=" + fourth + ')';
    }
}
