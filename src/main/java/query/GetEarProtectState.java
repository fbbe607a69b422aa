/*
 * One shared ReaderAction for reading the sterilization state, made from 5 and 0x82.
 */
package query;

import action.ReaderAction;

/**
 * Reads the sterilization (LorviRio) state.
 */
public final class GetEarProtectState extends ReaderAction {
    public static final GetEarProtectState INSTANCE = new GetEarProtectState();

    private GetEarProtectState() {
        super(5, 0x82);
    }
}
