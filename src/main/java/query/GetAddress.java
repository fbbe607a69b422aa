package query;

import action.ReaderAction;

/**
 * Reads the device's BLE name (the reply carries the name, not an address).
 */
public final class GetAddress extends ReaderAction {
    public static final GetAddress INSTANCE = new GetAddress();

    private GetAddress() {
        super(1, 0x81);
    }
}
