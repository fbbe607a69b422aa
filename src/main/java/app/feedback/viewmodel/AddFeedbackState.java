package app.feedback.viewmodel;

/**
 * The state for adding feedback
 *
 * @param isLoading The boolean to indicate if adding feedback is in progress
 */
public final class AddFeedbackState {
    /**
     * True while an add request is in progress.
     */
    public final boolean isLoading;

    public AddFeedbackState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof AddFeedbackState)) {
            return false;
        }

        return this.isLoading == ((AddFeedbackState) other).isLoading;
    }

    @Override
    public final int hashCode() {
        // Matches equals: 1 while loading and 0 otherwise.
        return this.isLoading ? 1 : 0;
    }

    @Override
    public final String toString() {
        return "AddFeedbackState(isLoading=" + this.isLoading + ")";
    }
}
