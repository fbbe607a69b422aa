package app.bluetooth2;

import java.util.List;

/**
 * Arity-2 function object. Each invocation binds its list to a separate instance before running.
 */
public final class ScannedDevicesCollector extends h9.i_2 implements n9.p_2 {

    public Object result;

    public ScannedDevicesCollector(int arity, f9.e_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object r(Object $result) {
        g9.a_2 suspended = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A($result);
        List devices = (List) this.result;
        return b9.e_2.b(devices);
    }

    @Override
    public final f9.e_2 p(Object value, f9.e_2 completion) {
        // A fresh instance per call means result is never shared between invocations.
        ScannedDevicesCollector collector = new ScannedDevicesCollector(2, completion);
        collector.result = value;
        return collector;
    }

    @Override
    public final Object l(Object value, Object continuation) {
        // Casts value to List, binds it through p, then runs r immediately.
        return ((ScannedDevicesCollector)this.p((List) value, (f9.e_2) continuation)).r(b9.n_2.a);

    }

}
