/*
 * Immutable triple of version strings with value equality. Two instances are equal only when the
 * left, right and case strings all match exactly as text, so no version ordering is implied.
 * equals calls this instance's fields directly, so none of them may be null on the receiving side,
 * while hashCode accepts nulls through Objects.hash.
 */
package connection.model;

import java.util.Objects;

/**
 * The three firmware versions the earbud reports, each as "a.b.c".
 */
public final class FirmwareVersion {
    public final String left;
    public final String right;
    public final String chargingCase;

    public FirmwareVersion(String left, String right, String chargingCase) {
        this.left = left;
        this.right = right;
        this.chargingCase = chargingCase;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FirmwareVersion)) {
            return false;
        }
        FirmwareVersion o = (FirmwareVersion) other;
        return left.equals(o.left) && right.equals(o.right) && chargingCase.equals(o.chargingCase);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right, chargingCase);
    }

    @Override
    public String toString() {
        return "FirmwareVersion(left=" + left + ", right=" + right + ", chargingCase=" + chargingCase + ')';
    }
}
