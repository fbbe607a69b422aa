package app.feedback.viewmodel;

/**
 * The event for adding feedback
 *
 * @param isAddSuccess The boolean to indicate if the addition was a success
 */
public final class AddFeedbackEvent {
    /**
     * True only when the feedback was added.
     */
    public final boolean isAddSuccess;

    public AddFeedbackEvent(boolean isAddSuccess) {
        this.isAddSuccess = isAddSuccess;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof AddFeedbackEvent)) {
            return false;
        }

        return this.isAddSuccess == ((AddFeedbackEvent) other).isAddSuccess;
    }

    @Override
    public final int hashCode() {
        // Matches equals: 1 for success and 0 otherwise.
        return this.isAddSuccess ? 1 : 0;
    }

    @Override
    public final String toString() {
        return "AddFeedbackEvent(isAddSuccess=" + this.isAddSuccess + ")";
    }
}
