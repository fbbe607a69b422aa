package app.feedback.ui;

import app.feedback.viewmodel.AddFeedbackState;

import b9.n_2;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

import g1.s_2;

import n9.p_2;

/** Shows the waiting dialog while feedback is being submitted and dismisses it afterwards. */
public final class ConnectionStateCollector extends h9.i_2 implements p_2 {
    public Object state;
    public final FeedbackActivity activity;

    public ConnectionStateCollector(FeedbackActivity activity, f9.e_2 continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    /**
     * A fresh collector is created for each emitted state and run at once, and the result is
     * always unit.
     */
    @Override
    public final Object l(Object o, Object o1) {
        ConnectionStateCollector collector = (ConnectionStateCollector) p((AddFeedbackState) o, (f9.e_2) o1);
        n_2 unit = n_2.a;
        collector.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object state, f9.e_2 continuation) {
        ConnectionStateCollector collector = new ConnectionStateCollector(activity, continuation);
        collector.state = state;
        return collector;
    }

    /**
     * A loading state shows the waiting dialog, and any other state dismisses it. The same dialog
     * instance from loadingDialog is used both ways.
     */
    @Override
    public final Object r(Object o) {
        g9.a_2 suspended = g9.a_2.COROUTINE_SUSPENDED;
        s_2.A(o);
        boolean loading = ((AddFeedbackState) state).isLoading;
        FeedbackActivity activity = this.activity;
        if (loading) {
            CustomAlertDialog.showLoading$default((CustomAlertDialog) activity.loadingDialog.getValue(), R.string.about_app_waiting, 0L, 6);
        } else {
            ((CustomAlertDialog) activity.loadingDialog.getValue()).dismiss();
        }
        return n_2.a;
    }
}
