package app.beldano;

import android.widget.TextView;

import com.calvovel.ows.databinding.FragmentUpdateInProgressBinding;
import com.calvovel.ows.features.beldano.UpdateInProgressFragment;

import java.util.Arrays;

import n9.p_2;

import app.fota5.UpdateState;

public final class UpdateProgressCollector extends h9.i_2 implements p_2 {
    public final UpdateInProgressFragment fragment;
    public Object progress;

    public UpdateProgressCollector(UpdateInProgressFragment updateInProgressFragment, f9.e_2 continuation) {
        super(2, continuation);
        this.fragment = updateInProgressFragment;
    }

    @Override // n9.p_2
    public final Object l(Object obj, Object obj2) {
        UpdateProgressCollector updateProgressCollector = (UpdateProgressCollector) p((UpdateState) obj, (f9.e_2) obj2);
        b9.n_2 unit = b9.n_2.a;
        updateProgressCollector.r(unit);
        return unit;
    }

    @Override // h9.i_2
    public final f9.e_2 p(Object obj, f9.e_2 continuation) {
        UpdateProgressCollector updateProgressCollector = new UpdateProgressCollector(this.fragment, continuation);
        updateProgressCollector.progress = obj;
        return updateProgressCollector;
    }

    @Override // h9.i_2
    public final Object r(Object obj) {
        g9.a_2 coroutineSingletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(obj);
        UpdateState updateState = (UpdateState) this.progress;
        int i = UpdateInProgressFragment.initialStep;
        TextView textView = ((FragmentUpdateInProgressBinding) this.fragment.getBinding()).progressText;
        // The doubled % is needed to print a literal percent sign.
        String format = String.format("%d%%", Arrays.copyOf(new Object[]{new Integer(updateState.code)}, 1));
        f9.h_2.u(format, "format(format, *args)");
        textView.setText(format);
        return b9.n_2.a;
    }
}
