package app.devicesearch;

import com.calvovel.ows.custom.dialog.CommonDialog;

/** Resumes the waiting coroutine with the dialog's choice. */
public final class DialogResultLambda extends o9.i_2 implements n9.l_2 {
    public final int type;
    public final y9.v_2 continuation;

    public DialogResultLambda(y9.v_2 flow, int id) {
        super(1);
        this.type = id;
        this.continuation = flow;
    }

    public final void onDialogResult(CommonDialog dialog) {
        // Type 0 resumes with TRUE, every other type with FALSE. The dialog is never read, and the
        // value is sent before g(null).
        switch (this.type) {
            case 0:
                y9.u_2 sink = (y9.u_2) this.continuation;
                sink.j(Boolean.TRUE);
                sink.g(null);
                break;
            default:
                y9.u_2 sink2 = (y9.u_2) this.continuation;
                sink2.j(Boolean.FALSE);
                sink2.g(null);
                break;
        }
    }

    @Override
    public final Object n(Object p0) {
        b9.n_2 unit = b9.n_2.a;
        switch (this.type) {
            case 0:
                onDialogResult((CommonDialog) p0);
                return unit;
            default:
                onDialogResult((CommonDialog) p0);
                return unit;
        }
    }
}
