/*
 * A singleton with a private constructor, so INSTANCE is the only value there is.
 */
package app.firmware;

/** The update starts over: progress back to 0. */
public final class ResetCommand extends UpdateCommand {
    public static final ResetCommand INSTANCE = new ResetCommand();

    private ResetCommand() {
    }
}
