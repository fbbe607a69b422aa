package app.fota5;

import z9.g2_2;

/**
 * Applies each incoming update event to the shared state through UpdateState.reduce.
 */
public final class EventReducerLoop extends h9.i_2 implements n9.p_2 {
    public final FirmwareUpdateViewModel store;
    public Object event;

    public EventReducerLoop(FirmwareUpdateViewModel store, f9.e_2 completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Object l(Object event, Object continuation) {
        EventReducerLoop loop = (EventReducerLoop) p((app.firmware.UpdateEvent) event, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;

        // Whatever r returns is dropped; callers always get unit.
        loop.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object event, f9.e_2 completion) {
        EventReducerLoop loop = new EventReducerLoop(store, completion);

        loop.event = event;
        return loop;
    }

    @Override
    public final Object r(Object result) {
        g9.a_2 singletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(result);

        app.firmware.UpdateEvent updateEvent = (app.firmware.UpdateEvent) this.event;
        g2_2 mutableStateFlow = store.state;
        Object value;

        // Reduces again on every retry because reduce uses the code of the value just read. The
        // loop ends only when k accepts the pair.
        do {
            value = mutableStateFlow.getValue();
        } while (!mutableStateFlow.k(value, ((UpdateState) value).reduce(updateEvent)));
        return b9.n_2.a;
    }
}
