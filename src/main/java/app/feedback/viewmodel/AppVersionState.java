/*
 * Pairs an UpdateState with an isProcessed flag as an immutable value whose equals, hashCode and
 * toString cover both fields.
 */
package app.feedback.viewmodel;

import java.util.Objects;

public final class AppVersionState {
    public final UpdateState updateState;
    public final boolean isProcessed;

    public AppVersionState(UpdateState updateState, boolean isProcessed) {
        this.updateState = updateState;
        this.isProcessed = isProcessed;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof AppVersionState)) {
            return false;
        }

        AppVersionState appVersionState = (AppVersionState) other;
        UpdateState updateState = appVersionState.updateState;
        // Objects.equals counts two null updateState fields as equal.
        if (!Objects.equals(this.updateState, updateState)) {
            return false;
        }

        return this.isProcessed == appVersionState.isProcessed;
    }

    @Override
    public final int hashCode() {
        // The hash is updateState's hash times 31, plus 1 when processed or 0 otherwise; for an
        // all-null UpdateState with isProcessed true that is 0 * 31 + 1 = 1.
        int result = this.updateState.hashCode();
        result *= 31;
        return result + (this.isProcessed ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "AppVersionState(updateState=" + this.updateState + ", isProcessed=" + this.isProcessed + ")";
    }
}
