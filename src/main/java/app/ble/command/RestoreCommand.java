/*
 * Singleton sent as category 1, code 6 with an empty body; only INSTANCE exists.
 */
package app.ble.command;

import action.ReaderAction;

/**
 * Switches the earbuds off (the earphone settings' shutdown item). No payload.
 */
public final class RestoreCommand extends ReaderAction {
    public static final RestoreCommand INSTANCE = new RestoreCommand();

    private RestoreCommand() {
        super(1, 6);
    }
}
