package app.connectmgr.handlers;

import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;

/**
 * Refreshes the settings view model only when the emitted flag is true. False values do nothing.
 */
public final class BooleanStateCollector extends h9.i_2 implements n9.p_2 {

    public boolean enabled;
    public final EarphoneSettingActivity activity;

    public BooleanStateCollector(EarphoneSettingActivity activity, f9.e_2 continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object l(Object value, Object continuation) {
        // Unboxing throws NullPointerException if a null Boolean is emitted.
        boolean flag = (Boolean) value;
        BooleanStateCollector collector = (BooleanStateCollector) p(flag, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;
        collector.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object value, f9.e_2 continuation) {
        BooleanStateCollector collector = new BooleanStateCollector(activity, continuation);
        collector.enabled = (Boolean) value;
        return collector;
    }

    @Override
    public final Object r(Object obj) {
        g1.s_2.A(obj);
        if (enabled) {
            activity.getSettingsViewModel().refresh();
        }
        return b9.n_2.a;
    }

}
