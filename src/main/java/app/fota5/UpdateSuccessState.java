/*
 * Success state with code 100. Any two UpdateSuccessState objects are equal regardless of code,
 * and hashCode returns a fixed value so that equal objects hash alike.
 */
package app.fota5;

public final class UpdateSuccessState extends UpdateState {
    public static final UpdateSuccessState SUCCESS = new UpdateSuccessState(100);

    public UpdateSuccessState(int i) {
        super(i);
    }

    public final boolean equals(Object object) {
        return this == object || object instanceof UpdateSuccessState;
    }

    public final int hashCode() {
        return 550550211;
    }

    public final String toString() {
        return "UpdateSuccess";
    }
}
