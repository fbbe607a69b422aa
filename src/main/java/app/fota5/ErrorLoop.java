package app.fota5;

import z9.g2_2;

/**
 * Resets state to ProgressState(0) regardless of its current value; the argument passed to l is
 * dropped.
 */
public final class ErrorLoop extends h9.i_2 implements n9.p_2 {
    public final FirmwareUpdateViewModel store;

    public ErrorLoop(FirmwareUpdateViewModel firmwareUpdateViewModel, f9.e_2 continuation) {
        super(2, continuation);
        this.store = firmwareUpdateViewModel;
    }

    @Override
    public final Object l(Object any, Object continuation) {
        ErrorLoop errorLoop =
                (ErrorLoop) p((z9.h_2) any, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;

        
        errorLoop.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object any, f9.e_2 continuation) {
        ErrorLoop errorLoop = new ErrorLoop(store, continuation);
        return errorLoop;
    }

    @Override
    public final Object r(Object result) {
        g9.a_2 singletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(result);
        g2_2 mutableStateFlow = store.state;
        Object value;

        // The new value never depends on the one read, so this retries only until k accepts.
        do {
            value = mutableStateFlow.getValue();
        } while (!mutableStateFlow.k(value, new ProgressState(0)));
        return b9.n_2.a;
    }
}
