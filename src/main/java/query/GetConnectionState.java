package query;

import action.ReaderAction;

/**
 * Reads the side, per-side connection, mic boom, colors and in-case flags.
 */
public final class GetConnectionState extends ReaderAction {
    public static final GetConnectionState INSTANCE = new GetConnectionState();

    private GetConnectionState() {
        super(2, 0x81);
    }
}
