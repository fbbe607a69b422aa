/*
 * Suspend lambda that reacts to each Step value by moving the tips pager and switching which
 * step's view group is visible. invoke makes a fresh instance through create, which stores the
 * step in preview, then runs invokeSuspend once. The body never suspends and always returns Unit,
 * and it reads the fragment's binding on every run.
 */
package app.devicesearch;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.steps.Step;

import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ConnectTipsStepCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Step for this run, set by create and compared only against Step1.
     */
    public Object preview;

    public final ConnectTipsDetailFragment fragment;

    public ConnectTipsStepCoroutine(ConnectTipsDetailFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call gets its own instance, so preview is never shared between runs.
        return ((ConnectTipsStepCoroutine) create((Step) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object p1, Continuation completion) {
        ConnectTipsStepCoroutine coroutine = new ConnectTipsStepCoroutine(this.fragment, completion);
        coroutine.preview = p1;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Step1 takes branch 0; any other value, null included, takes the default branch and shows
        // page 1.
        switch (this.preview == Step.Step1 ? 0 : 1) {
            case 0: {
                ViewPager viewPager = fragment.getBinding().viewPager;
                viewPager.setCurrentItem(0);
                fragment.getBinding().groupStep1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden group's layout space.
                fragment.getBinding().groupStep2.setVisibility(View.INVISIBLE);
                break;
            }
            default: {
                ViewPager viewPager = fragment.getBinding().viewPager;
                viewPager.setCurrentItem(1);
                fragment.getBinding().groupStep1.setVisibility(View.INVISIBLE);
                fragment.getBinding().groupStep2.setVisibility(View.VISIBLE);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
