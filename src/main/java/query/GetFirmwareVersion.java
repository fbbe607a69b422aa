/*
 * One shared ReaderAction for reading the firmware versions, made from 1 and 0x82.
 */
package query;

import action.ReaderAction;

/**
 * Reads the three firmware versions.
 */
public final class GetFirmwareVersion extends ReaderAction {
    public static final GetFirmwareVersion INSTANCE = new GetFirmwareVersion();

    private GetFirmwareVersion() {
        super(1, 0x82);
    }
}
