package query;

import action.ReaderAction;

/**
 * Reads the play-enable state (also reported unasked).
 */
public final class GetOnOffState extends ReaderAction {
    public static final GetOnOffState INSTANCE = new GetOnOffState();

    private GetOnOffState() {
        super(3, 0x83);
    }
}
