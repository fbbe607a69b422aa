package app.ui.common;

import com.calvovel.ows.custom.CustomSpatialAudioModeSelector;
import com.calvovel.ows.databinding.FragmentTouchPanelBinding;
import com.calvovel.ows.features.touchpanel.TouchPanelFragment;
import com.google.android.material.tabs.TabLayout;

import app.device.settings.SoundMode;

import kotlin.jvm.functions.Function1;

/**
 * Tab listener paired with an integer code and its owner. Code 0: the spatial audio mode selector;
 * the tab picks the mode, whose preview is shown at once and which is handed to the selector's
 * listener (the one set when the tab was picked) after the selector's short delay, so quick taps
 * send only the last mode. Code 1: the touch panel; the tab shows its page (0 music, 1 call).
 */
public final class TaggedValue implements TabLayout.OnTabSelectedListener {
    public final int code;
    public final Object payload;

    public TaggedValue(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (this.code) {
            case 0: {
                CustomSpatialAudioModeSelector selector = (CustomSpatialAudioModeSelector) this.payload;
                SoundMode mode = (SoundMode) selector.modes.get(tab.getPosition());
                CustomSpatialAudioModeSelector.applyPreviewImage(selector, mode);
                Function1 listener = selector.modeChangedListener;
                selector.handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    selector.handler.postDelayed(() -> listener.invoke(mode), selector.delayMillis);
                }
                return;
            }
            default:
                ((FragmentTouchPanelBinding) ((TouchPanelFragment) this.payload).getBinding()).viewPager.setCurrentItem(tab.getPosition(), false);
                return;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
