/*
 * A new instance is made for each failure and keeps its cause unchanged.
 */
package app.firmware;

/** The update failed with the given cause. */
public final class FailureCommand extends UpdateCommand {
    public final Throwable cause;

    public FailureCommand(Throwable cause) {
        this.cause = cause;
    }
}
