/*
 * Immutable: a new instance is made for each progress value reported.
 */
package app.firmware;

/** The update has reached the given progress. */
public final class ProgressCommand extends UpdateCommand {
    public final int progress;

    public ProgressCommand(int progress) {
        this.progress = progress;
    }
}
