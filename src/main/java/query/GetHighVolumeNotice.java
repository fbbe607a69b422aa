package query;

import action.ReaderAction;

/**
 * Reads the high-volume notice (also reported unasked).
 */
public final class GetHighVolumeNotice extends ReaderAction {
    public static final GetHighVolumeNotice INSTANCE = new GetHighVolumeNotice();

    private GetHighVolumeNotice() {
        super(6, 0x8B);
    }
}
