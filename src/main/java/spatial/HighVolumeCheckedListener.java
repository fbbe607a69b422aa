package spatial;

import android.widget.CompoundButton;

import app.ble.device.BleSession;
import app.ble.device.ResponseMapper;
import app.device.command.SetHighVolumeModeState;
import app.device.settings.FeatureState;
import app.mode.DefaultErrorHandler;

/**
 * The spatial audio page's high-volume switch. Kind 1 sends the switch's state to the earbuds;
 * kind 0 (attached while the page restores the reported state) and kind 2 (models without the
 * feature, switch hidden) send nothing.
 */
public final class HighVolumeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public HighVolumeCheckedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (this.kind == 1) {
            FeatureState state = checked ? FeatureState.Enabled : FeatureState.Disabled;
            BleSession.requireClient().execute(new SetHighVolumeModeState(state), new ResponseMapper(6), DefaultErrorHandler.INSTANCE);
        }
    }
}
