package app.settings;

import f9.e_2;

public final class SettingsSaveContinuation extends h9.c_2 {
    public int label;
    public Object result;
    public final SettingsCollector flow;

    public SettingsSaveContinuation(SettingsCollector sc, e_2 completion) {
        super(completion);
        this.flow = sc;
    }

    @Override
    public final Object r(Object value) {
        this.result = value;
        // The sign bit marks this call as a resumption; the low bits keep the label.
        this.label |= Integer.MIN_VALUE;
        return flow.f(null, this);
    }
}
