/*
 * One shared ReaderAction for reading high-volume mode, made from 6 and 0x8A.
 */
package query;

import action.ReaderAction;

/**
 * Reads the high-volume mode state.
 */
public final class GetFeatureState extends ReaderAction {
    public static final GetFeatureState INSTANCE = new GetFeatureState();

    private GetFeatureState() {
        super(6, 0x8A);
    }
}
