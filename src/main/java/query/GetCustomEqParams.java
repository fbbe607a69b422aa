/*
 * One shared ReaderAction for reading the custom EQ, made from 4 and 0x84.
 */
package query;

import action.ReaderAction;

/**
 * Reads the custom EQ.
 */
public final class GetCustomEqParams extends ReaderAction {
    public static final GetCustomEqParams INSTANCE = new GetCustomEqParams();

    private GetCustomEqParams() {
        super(4, 0x84);
    }
}
