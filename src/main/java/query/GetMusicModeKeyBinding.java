package query;

import action.ReaderAction;

/**
 * Reads the music mode key bindings.
 */
public final class GetMusicModeKeyBinding extends ReaderAction {
    public static final GetMusicModeKeyBinding INSTANCE = new GetMusicModeKeyBinding();

    private GetMusicModeKeyBinding() {
        super(6, 0x81);
    }
}
