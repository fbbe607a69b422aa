package app.fota5;

import z9.g2_2;

/**
 * Moves state to PREPARE whatever it was; the incoming argument is ignored.
 */
public final class IdleLoop extends h9.i_2 implements n9.p_2 {
    public final FirmwareUpdateViewModel store;

    public IdleLoop(FirmwareUpdateViewModel store, f9.e_2 completion) {
        super(2,completion);
        this.store = store;
    }

    @Override
    public final Object l(Object any, Object continuation) {
        IdleLoop loop = (IdleLoop) p((w9.x_2) any, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;

        
        loop.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object event, f9.e_2 completion) {
        IdleLoop loop = new IdleLoop(store, completion);
        return loop;
    }

    @Override
    public final Object r(Object result) {
        g9.a_2 singletons = g9.a_2.COROUTINE_SUSPENDED;

        g1.s_2.A(result);
        g2_2 mutableStateFlow = store.state;
        Object value;

        // The target never depends on the value read, so this only retries until k accepts.
        do {
            value = mutableStateFlow.getValue();
        } while (!mutableStateFlow.k(value, PrepareState.PREPARE));
        return b9.n_2.a;
    }
}
