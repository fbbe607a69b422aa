/*
 * Checks the audio page and the custom EQ editor through their views. Gestures and clicks go in
 * through Panel's helpers, host.earbud holds what the app wrote, and Panel.until waits for the
 * earbud and the views to agree. Each test opens the main screen with Panel.open and takes the
 * AudioPanelFragment from it.
 */
package com.calvovel.ows.mainpanel;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.MicBoomPluggedDialog;
import com.calvovel.ows.databinding.ActivityAudioEffectCustomBinding;
import com.calvovel.ows.databinding.FragmentAudioPanelBinding;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;
import com.calvovel.ows.features.audiopanel.AudioPanelFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;

import app.agreement.MicBoomSide;
import app.ble.device.BleSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The audio page: battery, EQ presets, play controls and volume, mic boom dialogs; the custom EQ editor. */
@RunWith(RobolectricTestRunner.class)
public class AudioPanelTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void audioPageShowsTheEarbudsAndSendsPresetPlayAndVolume() {
        FragmentAudioPanelBinding page = (FragmentAudioPanelBinding) Panel.page(host, Panel.open(host), AudioPanelFragment.class).getBinding();
        // The left battery starts at 80, and the expected text ends in a newline.
        assertEquals("80%\n", Panel.texts(page.batteryLeft));
        host.earbud.setBattery(55, 45, 30);
        Panel.until(host, 5, () -> Panel.texts(page.batteryLeft).equals("55%\n") && Panel.texts(page.batteryRight).equals("45%\n"));

        // One item to the left of Classic is Vocals.
        float width = page.modeSelector.getWidth();
        // Dragging from the middle, a third of the width to the left, moves the selector one item
        // left.
        Panel.drag(page.modeSelector, width / 2, page.modeSelector.getHeight() / 2f, -width / 3, 0);
        Panel.until(host, 5, () -> host.earbud.eqMode == 2);
        // Vocals is the second of five presets.
        assertEquals("2/5", page.modeIndex.getText().toString());

        page.playButton.performClick();
        // On the earbud, playState 2 goes with PlaybackState.Playing, as in the GATT test.
        Panel.until(host, 5, () -> host.earbud.playState == 2 && page.playButton.isChecked());
        page.nextButton.performClick();
        Panel.until(host, 5, () -> host.earbud.track == 1);
        // A tap at three quarters of the bar: with a maximum volume of 16, this gives 0.75 * 16 =
        // 12.
        Panel.drag(page.volumeSeekBar, page.volumeSeekBar.getWidth() * 0.75f, page.volumeSeekBar.getHeight() / 2f, 0, 0);
        // The app stores the volume it set once the earbuds' answer comes back; a report sent before
        // that would be overwritten by it.
        Panel.until(host, 5, () -> host.earbud.volume == 12 && BleSession.mainChannel.requireValue().playControlState.volume == 12);
        // A report from the earbuds now moves the seek bar, so the page follows the earbuds and
        // not only its own input.
        host.earbud.setVolume(3);
        Panel.until(host, 5, () -> page.volumeSeekBar.getProgress() == 3);
    }

    @Test
    public void customEqEditorSavesBandsAndNameToTheEarbuds() {
        MainActivity panel = Panel.open(host);
        FragmentAudioPanelBinding page = (FragmentAudioPanelBinding) Panel.page(host, panel, AudioPanelFragment.class).getBinding();
        // One item to the right of Classic is Custom (the list goes round); its edit control shows.
        float width = page.modeSelector.getWidth();
        // The opposite drag to the Vocals one: a third of the width to the right.
        Panel.drag(page.modeSelector, width / 2, page.modeSelector.getHeight() / 2f, width / 3, 0);
        Panel.until(host, 5, () -> host.earbud.eqMode == 5 && page.customEdit.getVisibility() == View.VISIBLE);
        page.customEdit.performClick();
        // The edit control starts AudioEffectCustomActivity, which must become the last activity.
        Panel.until(host, 5, () -> Panel.last(host) instanceof AudioEffectCustomActivity);

        AudioEffectCustomActivity editor = (AudioEffectCustomActivity) Panel.last(host);
        ActivityAudioEffectCustomBinding binding = (ActivityAudioEffectCustomBinding) editor.getBinding();
        // A quarter of the bar's height up raises the 64 Hz band by 3 of its 12 dB.
        View bar = binding.customEqualizerView.binding.node64hzBar;
        // The drag starts 5 px in from the left at mid-height and moves up a quarter of the
        // height: 12 dB / 4 = 3 dB.
        Panel.drag(bar, 5, bar.getHeight() / 2f, 0, -bar.getHeight() / 4f);
        binding.effectNameEdit.setText("Party");
        binding.effectNameSave.performClick();
        // Saving first shows a confirmation dialog with the save tip, and its agree button
        // finishes the editor.
        Panel.until(host, 5, () -> Panel.dialog().contains(editor.getString(R.string.save_tip)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
        Panel.until(host, 5, editor::isFinishing);
        assertEquals("Party", host.earbud.eqName);
        // Only the 64 Hz band changed; the band at index 1 stays at 0.
        assertEquals(3, host.earbud.eqBands.get(0)[1]);
        assertEquals(0, host.earbud.eqBands.get(1)[1]);
    }

    @Test
    public void micBoomPluggedShowsItsDialogAndRemovedClosesIt() {
        Panel.page(host, Panel.open(host), AudioPanelFragment.class);
        // Mic boom value 2 is expected to open the dialog for the right side. Value 1 must then
        // dismiss that same dialog.
        host.earbud.setMicBoom(2);
        Panel.until(host, 5, () -> ShadowDialog.getLatestDialog() instanceof MicBoomPluggedDialog && ShadowDialog.getLatestDialog().isShowing());
        MicBoomPluggedDialog dialog = (MicBoomPluggedDialog) ShadowDialog.getLatestDialog();
        assertEquals(MicBoomSide.RIGHT, dialog.side);
        host.earbud.setMicBoom(1);
        Panel.until(host, 5, () -> !dialog.isShowing());
    }
}
