package query;

import action.ReaderAction;

/**
 * Reads the voice prompt language.
 */
public final class GetLanguage extends ReaderAction {
    public static final GetLanguage INSTANCE = new GetLanguage();

    private GetLanguage() {
        super(1, 0x84);
    }
}
