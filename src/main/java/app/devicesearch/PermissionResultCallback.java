package app.devicesearch;

public final class PermissionResultCallback implements androidx.activity.result.c_2 {
    public final y9.v_2 continuation;

    public PermissionResultCallback(y9.v_2 flow) {
        this.continuation = flow;
    }

    @Override
    public final void a(Object data) {
        // Only -1, Activity.RESULT_OK, counts as granted. The value is sent before g(null).
        Boolean isPermitted = ((androidx.activity.result.b_2) data).a == -1;
        y9.u_2 sink = (y9.u_2) this.continuation;
        sink.j(isPermitted);
        sink.g(null);
    }
}
