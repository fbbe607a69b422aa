package query;

import action.ReaderAction;

/**
 * Reads the spatial audio mode.
 */
public final class GetSoundMode extends ReaderAction {
    public static final GetSoundMode INSTANCE = new GetSoundMode();

    private GetSoundMode() {
        super(6, 0x87);
    }
}
