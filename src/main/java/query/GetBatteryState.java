package query;

import action.ReaderAction;

/**
 * Reads the battery and charging state (also reported unasked).
 */
public final class GetBatteryState extends ReaderAction {
    public static final GetBatteryState INSTANCE = new GetBatteryState();

    private GetBatteryState() {
        super(2, 0x82);
    }
}
