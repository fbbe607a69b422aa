/*
 * Coroutine body run for each boolean value of a collected flow: a true value asks the settings
 * activity's view model to observe, and a false one does nothing. invoke builds a fresh instance
 * holding the value through create and runs its body at once.
 */
package app.connectmgr.handlers;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.ResultKt;

import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;

public final class BooleanStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set only by create, and read by invokeSuspend.
     */
    public boolean enabled;
    public final EarphoneSettingActivity activity;

    public BooleanStateCollector(EarphoneSettingActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        boolean flag = (Boolean) value;
        // A new instance carries each value, so the enabled field of this instance stays
        // unchanged.
        BooleanStateCollector collector = (BooleanStateCollector) create(flag, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body is run directly with Unit, and it has no suspension point, so it finishes
        // before invoke returns.
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        BooleanStateCollector collector = new BooleanStateCollector(activity, continuation);
        collector.enabled = (Boolean) value;
        return collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed incoming result is rethrown before the view model is touched.
        ResultKt.throwOnFailure(obj);
        if (enabled) {
            activity.getSettingsViewModel().observe();
        }
        return Unit.INSTANCE;
    }

}
