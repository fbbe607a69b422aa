/*
 * Resets the five EQ bars of the custom screen from the CustomEqParams captured when the listener
 * was built. It does this for whichever menu item was clicked, and always reports the click as
 * handled.
 */
package app.audioeffect;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.calvovel.ows.custom.CustomSeekBar;
import com.calvovel.ows.databinding.ActivityAudioEffectCustomBinding;
import com.calvovel.ows.databinding.CustomEqualizerViewLayoutBinding;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;

import java.util.List;

import connection.model.CustomEqParams;
import connection.model.EqBand;

/**
 * The custom EQ screen's toolbar menu: an item puts the five bars back to the curve the earbuds
 * last reported, dropping the unsaved edits.
 */
public final class EqMenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final AudioEffectCustomActivity activity;
    public final CustomEqParams params;

    public EqMenuClickListener(AudioEffectCustomActivity activity, CustomEqParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        CustomEqualizerViewLayoutBinding layoutBinding = ((ActivityAudioEffectCustomBinding) this.activity.getBinding()).customEqualizerView.binding;
        CustomSeekBar[] bars = {layoutBinding.node64hzBar, layoutBinding.node100hzBar, layoutBinding.node1khzBar, layoutBinding.node4khzBar, layoutBinding.node8khzBar};
        List bands = this.params.bands;
        // Band i goes to bar i in the order 64 Hz, 100 Hz, 1 kHz, 4 kHz, 8 kHz. The double bound
        // stops at the shorter list, so three bands set only the first three bars, and bands past
        // the fifth are ignored.
        for (int i = 0; i < bands.size() && i < bars.length; i++) {
            bars[i].setValue(((EqBand) bands.get(i)).gain);
        }
        return true;
    }
}
