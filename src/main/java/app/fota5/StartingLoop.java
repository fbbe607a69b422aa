package app.fota5;

import z9.g2_2;

/**
 * Resets state to ProgressState(0) whenever it runs; the incoming flow argument is ignored.
 */
public final class StartingLoop extends h9.i_2 implements n9.p_2 {
    public final FirmwareUpdateViewModel store;

    public StartingLoop(FirmwareUpdateViewModel store, f9.e_2 completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Object l(Object flowSink, Object continuation) {
        StartingLoop loop = (StartingLoop) p((z9.h_2) flowSink, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;

        loop.r(unit);

        return unit;
    }

    @Override
    public final f9.e_2 p(Object event, f9.e_2 completion) {
        StartingLoop loop = new StartingLoop(store, completion);
        return loop;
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
