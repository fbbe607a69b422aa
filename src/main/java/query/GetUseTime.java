package query;

import action.ReaderAction;

/**
 * Reads the device use time in minutes (also reported unasked).
 */
public final class GetUseTime extends ReaderAction {
    public static final GetUseTime INSTANCE = new GetUseTime();

    private GetUseTime() {
        super(1, 0x83);
    }
}
