package app.connectmgr.handlers;

import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;

import app.fota5.FirmwareUpdateInfo;

/**
 * Hands each emitted FirmwareUpdateInfo to the activity's ANC switch update. A fresh instance is
 * created for every value.
 */
public final class ConnectionStateCollector extends h9.i_2 implements n9.p_2 {

    public Object value;
    public final EarphoneSettingActivity activity;

    public ConnectionStateCollector(EarphoneSettingActivity activity, f9.e_2 continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object l(Object invoke, Object continuation) {
        ConnectionStateCollector collector = (ConnectionStateCollector) p((FirmwareUpdateInfo) invoke, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;
        collector.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object obj, f9.e_2 continuation) {
        final ConnectionStateCollector collector = new ConnectionStateCollector(activity, continuation);
        // The value is stored on the new instance because r reads it from this field, not from its
        // argument.
        collector.value = obj;
        return collector;
    }

    @Override
    public final Object r(Object obj) {
        g1.s_2.A(obj);
        final FirmwareUpdateInfo UdirUpdating = (FirmwareUpdateInfo) value;
        activity.updateAncSwitch(UdirUpdating);
        return b9.n_2.a;
    }

}
