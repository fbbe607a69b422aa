/*
 * Shows the spatial audio page. initView resets the mode selector to Static and the high-volume
 * switch to off, wires the two calibration views to click listeners, and observes
 * BleSession.mainChannel for the lifetime of the view. updateModeText fills in the mode title and
 * its explanation for a given sound mode. The view model is built lazily on first access.
 */
package com.calvovel.ows.features.spatialaudio;

import app.ble.device.BleSession;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentSpatialAudioBinding;

import app.audioeffect.CallbackDispatcher;

import handlers.FragmentClickListener;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.datastore.SwitchTask;

import app.device.settings.SoundMode;

public final class SpatialAudioFragment extends BaseFragment<FragmentSpatialAudioBinding> {
    public static final int $stable = 0;

    public final Lazy viewModel$delegate = LazyKt.lazy(new SwitchTask(19, this));

    @Override // com.calvovel.ows.base.BaseFragment
    public final void initView() {
        ((FragmentSpatialAudioBinding) getBinding()).modeSelector.setCurrentMode(SoundMode.Static);
        ((FragmentSpatialAudioBinding) getBinding()).highVolume.setChecked(false);
        ((FragmentSpatialAudioBinding) getBinding()).calibrationMask.setOnClickListener(new FragmentClickListener(this, 0));
        // Registered with the view's lifecycle owner, so updates follow the view's lifecycle.
        BleSession.mainChannel.observe(getViewLifecycleOwner(), new CallbackDispatcher(9, this));
        ((FragmentSpatialAudioBinding) getBinding()).calibrationTag.setOnClickListener(new FragmentClickListener(this, 1));
    }

    /**
     * Sets modeTips and modeExplain together from string resources. For example, Sport sets the
     * sport title and then the sport explanation, while Disabled and Invalid share the close
     * texts.
     */
    public final void updateModeText(SoundMode soundMode) {
        String str;
        // A null soundMode throws NullPointerException here, because a switch on an enum reads the
        // enum's ordinal.
        switch (soundMode) {
            case Static:
                ((FragmentSpatialAudioBinding) getBinding()).modeTips.setText(getResources().getString(R.string.spatial_audio_static));
                str = getResources().getString(R.string.spatial_audio_static_explain);
                break;
            case Sport:
                ((FragmentSpatialAudioBinding) getBinding()).modeTips.setText(getResources().getString(R.string.spatial_audio_sport));
                str = getResources().getString(R.string.spatial_audio_sport_explain);
                break;
            case Disabled:
            case Invalid:
                ((FragmentSpatialAudioBinding) getBinding()).modeTips.setText(getResources().getString(R.string.spatial_audio_close));
                str = getResources().getString(R.string.spatial_audio_close_explain);
                break;
            // Any other mode returns before modeExplain is set, so both texts keep their previous
            // values.
            default:
                return;
        }
        ((FragmentSpatialAudioBinding) getBinding()).modeExplain.setText(str);
    }
}
