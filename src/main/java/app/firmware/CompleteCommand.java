/*
 * INSTANCE is the only instance, because the constructor is private.
 */
package app.firmware;

/** The update has gone through. */
public final class CompleteCommand extends UpdateCommand {
    public static final CompleteCommand INSTANCE = new CompleteCommand();

    private CompleteCommand() {
    }
}
