package spatial;

import app.ble.device.BleSession;
import app.ble.device.ResponseMapper;
import app.device.command.SetSpatialAudioMode;
import app.device.settings.SoundMode;
import app.mode.DefaultErrorHandler;

import com.calvovel.ows.features.spatialaudio.SpatialAudioFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Listener of the spatial audio mode selector. INSTANCE, attached while the page restores the mode
 * the earbuds report, does nothing; the page's own listener sends the picked mode to the earbuds
 * and shows its texts.
 */
public final class SpatialModeListener implements Function1 {
    public static final SpatialModeListener INSTANCE = new SpatialModeListener(null);

    public final SpatialAudioFragment fragment;

    public SpatialModeListener(SpatialAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        if (this.fragment != null) {
            SoundMode mode = (SoundMode) value;
            BleSession.requireClient().execute(new SetSpatialAudioMode(mode), new ResponseMapper(10), DefaultErrorHandler.INSTANCE);
            this.fragment.updateModeText(mode);
        }
        return Unit.INSTANCE;
    }
}
