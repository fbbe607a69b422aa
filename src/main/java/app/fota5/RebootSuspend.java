package app.fota5;

import app.ble.device.BleSession;
import app.ble.device.GattClient;

/**
 * Closes the shared BLE session and finishes with unit; the collector passed in is never used.
 */
public final class RebootSuspend extends h9.i_2 implements n9.p_2 {
    public RebootSuspend(int arity, f9.e_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object l(Object collector, Object continuation) {
        RebootSuspend rebootSuspend =
                (RebootSuspend) p((z9.h_2) collector, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;
        rebootSuspend.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object collector, f9.e_2 continuation) {
        // Always arity 2, whatever arity this instance was given.
        return new RebootSuspend(2, continuation);
    }

    @Override
    public final Object r(Object result) {
        g9.a_2 coroutineSingletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(result);
        GattClient session = BleSession.client;
        BleSession.close();
        return b9.n_2.a;
    }
}
