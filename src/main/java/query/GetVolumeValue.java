package query;

import action.ReaderAction;

/**
 * Reads the volume (also reported unasked).
 */
public final class GetVolumeValue extends ReaderAction {
    public static final GetVolumeValue INSTANCE = new GetVolumeValue();

    private GetVolumeValue() {
        super(3, 0x84);
    }
}
