/*
 * Immutable set of four gesture bindings with value equality. equals compares each KeyAction by
 * reference with ==, and hashCode combines all four through Objects.hash. KeyState relies on this
 * equals to compare records, so field position matters: two records with the same actions bound to
 * different gestures are not equal.
 */
package connection.model;

import app.device.settings.KeyAction;
import java.util.Objects;

/**
 * The action bound to each gesture on one earbud.
 */
public final class SubRecord {
    public final KeyAction singleTap;
    public final KeyAction doubleTap;
    public final KeyAction tripleTap;
    public final KeyAction longPress;

    public SubRecord(KeyAction singleTap, KeyAction doubleTap, KeyAction tripleTap, KeyAction longPress) {
        this.singleTap = singleTap;
        this.doubleTap = doubleTap;
        this.tripleTap = tripleTap;
        this.longPress = longPress;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SubRecord)) {
            return false;
        }
        SubRecord o = (SubRecord) other;
        return singleTap == o.singleTap && doubleTap == o.doubleTap && tripleTap == o.tripleTap && longPress == o.longPress;
    }

    @Override
    public int hashCode() {
        return Objects.hash(singleTap, doubleTap, tripleTap, longPress);
    }

    @Override
    public String toString() {
        return "SubRecord(singleTap=" + singleTap + ", doubleTap=" + doubleTap + ", tripleTap=" + tripleTap + ", longPress=" + longPress + ')';
    }
}
