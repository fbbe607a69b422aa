/*
 * Coroutine block that renders update progress: each emitted UpdateState is written into the
 * in-progress screen's progressText as a percentage. invoke builds a fresh instance through
 * create, storing the emitted value in its progress field. It then runs invokeSuspend on that
 * instance straight away, so each value gets its own instance and the template's progress is left
 * untouched.
 */
package app.beldano;

import android.widget.TextView;

import com.calvovel.ows.databinding.FragmentUpdateInProgressBinding;
import com.calvovel.ows.features.beldano.UpdateInProgressFragment;

import java.util.Arrays;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.fota5.UpdateState;

public final class UpdateProgressCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UpdateInProgressFragment fragment;
    public Object progress;

    public UpdateProgressCollector(UpdateInProgressFragment updateInProgressFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = updateInProgressFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UpdateProgressCollector updateProgressCollector = (UpdateProgressCollector) create((UpdateState) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        updateProgressCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        UpdateProgressCollector updateProgressCollector = new UpdateProgressCollector(this.fragment, continuation);
        updateProgressCollector.progress = obj;
        return updateProgressCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result; invoke always passes Unit here.
        ResultKt.throwOnFailure(obj);
        UpdateState updateState = (UpdateState) this.progress;
        TextView textView = ((FragmentUpdateInProgressBinding) this.fragment.getBinding()).progressText;
        // Formats code followed by a literal percent sign, so code 42 gives "42%". The number
        // shown is exactly the state's code, with no clamping or scaling.
        String format = String.format("%d%%", Arrays.copyOf(new Object[]{Integer.valueOf(updateState.code)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        textView.setText(format);
        return Unit.INSTANCE;
    }
}
