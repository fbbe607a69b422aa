package com.calvovel.ows.mainpanel;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomSpatialAudioModeSelector;
import com.calvovel.ows.databinding.ActivityAudioCalibrationBinding;
import com.calvovel.ows.databinding.FragmentSpatialAudioBinding;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.spatialaudio.AudioCalibrationActivity;
import com.calvovel.ows.features.spatialaudio.SpatialAudioFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.earbud.Earbud;

/** The spatial audio page of the AirComm: modes, high-volume mode, calibration. */
@RunWith(RobolectricTestRunner.class)
public class SpatialAudioTest {
    private final AppHost host = new AppHost(false);
    private final Earbud earbud = new Earbud(Earbud.AIRCOMM, "0C:2A:6F:41:52:18").start();

    @After
    public void close() {
        host.close();
        earbud.stop();
    }

    @Test
    public void modeAndHighVolumeAreSentAndCalibrationCompletes() {
        MainActivity panel = Panel.open(host);
        assertEquals(3, panel.getBinding().navigationView.getMenu().size());
        panel.getBinding().navigationView.setSelectedItemId(R.id.nav_spatial_audio);
        FragmentSpatialAudioBinding page = (FragmentSpatialAudioBinding) Panel.page(host, panel, SpatialAudioFragment.class).getBinding();
        Panel.until(host, 5, () -> page.modeTips.getText().toString().equals(panel.getString(R.string.spatial_audio_close)));
        assertEquals(View.VISIBLE, page.highVolumeGroup.getVisibility());

        CustomSpatialAudioModeSelector.bindingOf(page.modeSelector).modeItems.getTabAt(2).select();
        Panel.until(host, 5, () -> earbud.soundMode == 3);
        assertEquals(panel.getString(R.string.spatial_audio_sport), page.modeTips.getText().toString());
        page.highVolume.performClick();
        Panel.until(host, 5, () -> earbud.featureState == 2);

        page.calibrationTag.performClick();
        Panel.until(host, 5, () -> Panel.last(host) instanceof AudioCalibrationActivity);
        AudioCalibrationActivity calibration = (AudioCalibrationActivity) Panel.last(host);
        ((ActivityAudioCalibrationBinding) calibration.getBinding()).calibrateButton.performClick();
        Panel.until(host, 5, () -> Panel.dialog().contains(calibration.getString(R.string.spatial_audio_calibration_done)));
        ShadowDialog.getLatestDialog().dismiss();
        Panel.until(host, 5, calibration::isFinishing);
    }
}
