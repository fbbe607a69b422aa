/*
 * One shared ReaderAction for reading play control parameters, made from 3 and 0x81.
 */
package query;

import action.ReaderAction;

/**
 * Reads the play control parameters.
 */
public final class GetPlayControlParams extends ReaderAction {
    public static final GetPlayControlParams INSTANCE = new GetPlayControlParams();

    private GetPlayControlParams() {
        super(3, 0x81);
    }
}
