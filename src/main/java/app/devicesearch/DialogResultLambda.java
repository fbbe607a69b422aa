package app.devicesearch;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.channels.ProducerScope;
import kotlin.Unit;

import com.calvovel.ows.custom.dialog.CommonDialog;

/** Resumes the waiting coroutine with the dialog's choice. */
public final class DialogResultLambda extends Lambda implements Function1 {
    public final int type;
    public final ProducerScope continuation;

    public DialogResultLambda(ProducerScope flow, int id) {
        super(1);
        this.type = id;
        this.continuation = flow;
    }

    public final void onDialogResult(CommonDialog dialog) {
        // Type 0 resumes with TRUE, every other type with FALSE. The dialog is never read, and the
        // value is sent before close(null).
        switch (this.type) {
            case 0:
                ProducerScope sink = (ProducerScope) this.continuation;
                sink.offer(Boolean.TRUE);
                sink.close(null);
                break;
            default:
                ProducerScope sink2 = (ProducerScope) this.continuation;
                sink2.offer(Boolean.FALSE);
                sink2.close(null);
                break;
        }
    }

    @Override
    public final Object invoke(Object p0) {
        Unit unit = Unit.INSTANCE;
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
