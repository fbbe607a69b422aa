package query;

import action.ReaderAction;

/**
 * Reads the connection records, in one or more reply frames.
 */
public final class GetConnectionRecords extends ReaderAction {
    public static final GetConnectionRecords INSTANCE = new GetConnectionRecords();

    private GetConnectionRecords() {
        super(8, 0x81);
    }
}
