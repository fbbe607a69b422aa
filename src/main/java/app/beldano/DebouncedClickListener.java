/*
 * Debounces clicks on one view: a click runs the block only if at least intervalMillis have passed
 * since the last accepted click. The elapsed-realtime stamp of that click is stored as a tag on
 * targetView. The view is disabled while the block runs synchronously on the click, then
 * re-enabled.
 */
package app.beldano;

import android.os.SystemClock;
import android.view.View;

import com.calvovel.ows.features.beldano.UpdatePrepareFragment;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DebouncedClickListener implements View.OnClickListener {
    public final UpdatePrepareFragment fragment;
    public final View targetView;
    public final long intervalMillis;
    public final Function0 block;

    public DebouncedClickListener(UpdatePrepareFragment updatePrepareFragment, MaterialButton materialButton, long j, UpdateStartAction updateStartAction) {
        this.fragment = updatePrepareFragment;
        this.targetView = materialButton;
        this.intervalMillis = j;
        this.block = updateStartAction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        View view2 = this.targetView;
        Intrinsics.checkNotNullParameter(view2, "$this_setOnExtClickListener");
        Function0 block = this.block;
        Intrinsics.checkNotNullParameter(block, "$block");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The time of the last accepted click is kept in a view tag
        Object tag = view2.getTag(-15654349);
        Long l = tag instanceof Long ? (Long) tag : null;
        // A missing tag counts as 0, so the first click passes once uptime reaches the interval.
        // With intervalMillis 1000 and a stored stamp of 5000, a click at 5600 is dropped (600 <
        // 1000) and one at 6000 runs.
        if (elapsedRealtime - (l != null ? l.longValue() : 0L) >= this.intervalMillis) {
            view2.setTag(-15654349, Long.valueOf(elapsedRealtime));
            view2.setEnabled(false);
            block.invoke();
            view2.setEnabled(true);
        }
    }
}
