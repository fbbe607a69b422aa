package query;

import action.ReaderAction;

/**
 * Reads the host role (also reported unasked).
 */
public final class GetSide extends ReaderAction {
    public static final GetSide INSTANCE = new GetSide();

    private GetSide() {
        super(2, 0x83);
    }
}
