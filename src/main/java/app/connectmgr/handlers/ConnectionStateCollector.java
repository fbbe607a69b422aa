/*
 * Coroutine body run for each FirmwareUpdateInfo of a collected flow, which passes the value to
 * the activity's updateAncSwitch. invoke makes a new instance holding the value through create and
 * runs its body straight away with Unit.
 */
package app.connectmgr.handlers;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.ResultKt;

import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;

import app.fota5.FirmwareUpdateInfo;

public final class ConnectionStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holds the value for one run, and only create sets it.
     */
    public Object value;
    public final EarphoneSettingActivity activity;

    public ConnectionStateCollector(EarphoneSettingActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object invoke, Object continuation) {
        // The cast to FirmwareUpdateInfo happens here, so a value of another type throws
        // ClassCastException before the activity is reached.
        ConnectionStateCollector collector = (ConnectionStateCollector) create((FirmwareUpdateInfo) invoke, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        final ConnectionStateCollector collector = new ConnectionStateCollector(activity, continuation);
        collector.value = obj;
        return collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown instead of updating the switch.
        ResultKt.throwOnFailure(obj);
        final FirmwareUpdateInfo UdirUpdating = (FirmwareUpdateInfo) value;
        activity.updateAncSwitch(UdirUpdating);
        return Unit.INSTANCE;
    }

}
