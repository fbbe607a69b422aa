/*
 * Preparation state with code 0. Any two PrepareState objects are equal whatever their codes, and
 * hashCode returns a fixed value to match.
 */
package app.fota5;

public final class PrepareState extends UpdateState {
    public static final PrepareState PREPARE = new PrepareState(0);

    public PrepareState(int i) {
        super(i);
    }

    public final boolean equals(Object object) {
        return this == object || object instanceof PrepareState;
    }

    public final int hashCode() {
        return -1191331952;
    }

    public final String toString() {
        return "Prepare";
    }
}
