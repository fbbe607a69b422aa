/*
 * Singleton with category 1 and code 5 and the inherited empty body, so its frame is only the
 * six-byte header.
 */
package app.ble.command;

import action.ReaderAction;

/**
 * Restores the earbuds' factory settings (the earphone settings' reset dialog). No payload.
 */
public final class FactoryResetCommand extends ReaderAction {
    public static final FactoryResetCommand INSTANCE = new FactoryResetCommand();

    private FactoryResetCommand() {
        super(1, 5);
    }
}
