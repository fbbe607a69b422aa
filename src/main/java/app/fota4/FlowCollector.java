package app.fota4;

public final class FlowCollector implements z9.g_2 {
    public final boolean flag;
    public final z9.g_2 flow;

    public FlowCollector(final z9.c_2 flow, final boolean flag) {
        this.flow = flow;
        this.flag = flag;
    }

    @Override
    public final Object c(final z9.h_2 flowCollector, final f9.e_2 continuation) {
        final StatusCollector statusCollector = new StatusCollector(flowCollector, this.flag);
        // Wraps the downstream collector in a StatusCollector carrying flag, then collects the
        // source flow into it.
        final Object collect = this.flow.c(statusCollector, continuation);
        // The suspension marker is passed through unchanged; otherwise b9.n_2.a is returned once
        // collection completes.
        if (collect == g9.a_2.COROUTINE_SUSPENDED) {
            return collect;
        }
        return b9.n_2.a;
    }
}
