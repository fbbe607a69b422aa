package query;

import action.ReaderAction;

/**
 * Reads the call mode key bindings.
 */
public final class GetCallModeKeyBinding extends ReaderAction {
    public static final GetCallModeKeyBinding INSTANCE = new GetCallModeKeyBinding();

    private GetCallModeKeyBinding() {
        super(6, 0x82);
    }
}
