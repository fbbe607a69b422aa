package app.fota5;

import java.util.List;

public final class VersionListContinuation extends h9.i_2 implements n9.p_2 {
    public Object list;

    public VersionListContinuation(int arity, f9.e_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object l(Object list, Object continuation) {
        return ((VersionListContinuation) p((List) list, (f9.e_2) continuation)).r(b9.n_2.a);
    }

    @Override
    public final f9.e_2 p(Object list, f9.e_2 continuation) {
        // Always built with arity 2, whatever arity the creating instance was given.
        VersionListContinuation versionListContinuation =
                new VersionListContinuation(2, continuation);
        versionListContinuation.list = list;
        return versionListContinuation;
    }

    @Override
    public final Object r(Object result) {
        g9.a_2 coroutineSingletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(result);
        // No suspension point here: the result comes straight from the captured list.
        return b9.e_2.b((List) this.list);
    }
}
