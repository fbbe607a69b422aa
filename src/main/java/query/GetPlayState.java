package query;

import action.ReaderAction;

/**
 * Reads the play state (also reported unasked).
 */
public final class GetPlayState extends ReaderAction {
    public static final GetPlayState INSTANCE = new GetPlayState();

    private GetPlayState() {
        super(3, 0x82);
    }
}
