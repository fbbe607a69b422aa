/*
 * Drives the audio panel, which has a five-mode effect selector, play and skip buttons, a volume
 * bar and mic boom dialogs. observeData fills the selector and registers this fragment as its
 * index listener. Each selection then updates currentPage, refreshes the labels through updatePage
 * and sends a SetEqMode command. On the custom page, updatePage also sends the custom EQ payload
 * when customEqParams is set. observeData also starts a debounced mode-state flow in the lifecycle
 * scope and observes BleSession.eventChannel without an owner. Those events reach onChanged, which
 * shows or dismisses a MicBoomPluggedDialog for each side. The registration must be undone in
 * onDestroyView.
 */
package com.calvovel.ows.features.audiopanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.SeekBar;

import androidx.lifecycle.Observer;

import app.activity.ActivityHolder;

import app.lorvevel.control.DeviceManager;

import app.ble.device.GattClient;
import app.ble.device.BleSession;
import app.ble.device.DeviceEvent;
import app.ble.device.DeviceState;
import app.ble.device.DeviceStateStore;
import app.ble.device.MicBoomPlugged;
import app.ble.device.MicBoomRemoved;
import app.ble.device.ResponseMapper;
import app.ble.device.Side;

import app.agreement.MicBoomColor;
import app.agreement.MicBoomSide;

import app.audioeffect.LorvevelListener;

import app.device.DeviceValueProvider;

import app.device.command.SetEqMode;
import app.device.command.SetPlayControl;
import app.device.command.SetPlayState;

import app.device.settings.PlaybackState;
import app.device.settings.SkipDirection;
import app.device.settings.SoundEffect;

import app.firmware.ActivityTracker;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import app.mode.DefaultErrorHandler;
import app.mode.ModeChip;
import app.mode.ModeErrorHandler;
import app.mode.ModeFlowCollector;
import app.mode.ModeSelectCallback;
import app.mode.ModeStateCollector;

import app.ui.common.IndexChangeListener;
import app.ui.common.MenuItem2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import com.lorvevel.sdk.api.message.LorvevelEQPayload;
import com.lorvevel.sdk.api.utils.LorvevelEQBandType;
import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.custom.dialog.MicBoomPluggedDialog;
import com.calvovel.ows.databinding.FragmentAudioPanelBinding;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;

import connection.model.CustomEqParams;
import connection.model.EqBand;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own selector listener through IndexChangeListener and as its own device-event
 * Observer, so selection changes and device events both come back to this object.
 */
public final class AudioPanelFragment extends BaseFragment<FragmentAudioPanelBinding> implements IndexChangeListener, Observer {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the last selected index and starts at 0. observeData posts updatePage with it, so a
     * recreated view shows the same page again.
     */
    public int currentPage;
    /**
     * There is one dialog per side. A plug event replaces the stored dialog, and a removal
     * dismisses whichever one is stored for that side.
     */
    public MicBoomPluggedDialog leftDialog;
    public MicBoomPluggedDialog rightDialog;
    /**
     * While this is null, choosing the custom page only refreshes labels and sends no EQ payload.
     */
    public CustomEqParams customEqParams;
    /**
     * Each list is built lazily by ModeSelectCallback, using codes 0, 1 and 2. updatePage indexes
     * menuItems and modeChips by page, so both must hold an entry for every selectable index.
     */
    public final Lazy menuItems = LazyKt.lazy(new ModeSelectCallback(this, 0));
    public final Lazy modeChips = LazyKt.lazy(new ModeSelectCallback(this, 1));
    public final Lazy extraItems = LazyKt.lazy(new ModeSelectCallback(this, 2));

    public AudioPanelFragment() {
        super();
    }

    /**
     * Unregisters this fragment from device events, balancing the observeForever call in
     * observeData.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        DeviceStateStore eventChannel = BleSession.eventChannel;
        eventChannel.liveData.removeObserver(this);
    }

    @Override // com.calvovel.ows.base.BaseFragment
    public final void observeData() {
        // The binding is captured as a final local so the click lambdas below can refer to it.
        final FragmentAudioPanelBinding mBinding = (FragmentAudioPanelBinding) getBinding();
        mBinding.modeSelector.setItems((List) this.menuItems.getValue());
        mBinding.modeSelector.setItemSelectListener(this);
        ((FragmentAudioPanelBinding) getBinding()).currentModeDesc.post(() -> updatePage(this.currentPage));
        // The custom entry's edit control opens the custom EQ editor.
        mBinding.customEdit.setOnClickListener(v -> startActivity(new Intent(requireContext(), AudioEffectCustomActivity.class)));
        // Play controls and volume; the earbuds' answers come back through the device state.
        mBinding.playButton.setOnClickListener(v -> BleSession.requireClient().execute(new SetPlayState(mBinding.playButton.isChecked() ? PlaybackState.Paused : PlaybackState.Playing), new ResponseMapper(9), DefaultErrorHandler.INSTANCE));
        // Next and previous send SetPlayControl in opposite directions and share
        // ResponseMapper(8); the play button uses ResponseMapper(9).
        mBinding.nextButton.setOnClickListener(v -> BleSession.requireClient().execute(new SetPlayControl(SkipDirection.NextSong), new ResponseMapper(8), DefaultErrorHandler.INSTANCE));
        mBinding.previousButton.setOnClickListener(v -> BleSession.requireClient().execute(new SetPlayControl(SkipDirection.PreviousSong), new ResponseMapper(8), DefaultErrorHandler.INSTANCE));
        // Volume is sent only when the touch ends, so a drag produces one command instead of one
        // per step. Progress changes made by code send nothing.
        mBinding.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the bar's current progress as the index value.
                BleSession.requireClient().sendIndexCommand(seekBar.getProgress(), DefaultErrorHandler.INSTANCE);
            }
        });
        // Values emitted less than 300 ms apart collapse to the last one. For example, values at
        // 0, 100 and 250 ms let only the 250 ms value through, at about 550 ms.
        Flow delayedFlow = FlowKt.debounce(FlowKt.flow(new ModeFlowCollector(this, null)), 300L);
        Flow modeFlow = FlowKt.onEach(delayedFlow, new ModeStateCollector(this, null));
        // The flow is wrapped by ModeErrorHandler.catching, then launched in this fragment's
        // lifecycle scope, which cancels the collection along with that scope.
        FlowKt.launchIn(ModeErrorHandler.catching(modeFlow, new ModeErrorHandler(0, null)), lifecycleScope(this));
        DeviceStateStore eventChannel = BleSession.eventChannel;
        // This registration is undone in onDestroyView. Without that removal the fragment keeps
        // receiving device events after its view is gone.
        eventChannel.liveData.observeForever(this);
    }

    /**
     * Returns five entries in selector order: classic, vocals, bass, treble, custom. This is the
     * same order onIndexChanged maps to SoundEffect values. The custom title is str when it is
     * non-empty; null and an empty string both fall back to the audio_customized string. For
     * example, "My EQ" gives the title "My EQ".
     */
    public final List buildModes(String str) {
        Context P = requireContext();
        String string = P.getString(R.string.audio_classic);
        String string2 = P.getString(R.string.audio_classic_desc);
        String string3 = P.getString(R.string.audio_vocals);
        String string4 = P.getString(R.string.audio_vocals_desc);
        String string5 = P.getString(R.string.audio_bass);
        String string6 = P.getString(R.string.audio_bass_desc);
        String string7 = P.getString(R.string.audio_treble);
        String string8 = P.getString(R.string.audio_treble_desc);
        String str2;
        if (str != null) {
            // An empty name is turned into null so that the check below picks the default title.
            if (str.length() <= 0) {
                str = null;
            }
            if (str != null) {
                str2 = str;
            } else {
                str2 = P.getString(R.string.audio_customized);
            }
        } else {
            str2 = P.getString(R.string.audio_customized);
        }
        String string10 = P.getString(R.string.audio_customized_desc);
        // Each entry takes a small icon, a large icon, a title and a description, with null as its
        // last argument.
        return CollectionsKt.listOf(new MenuItem2[]{new MenuItem2(R.drawable.icon_audio_mode_classic_small, R.drawable.icon_audio_mode_classic, string, string2, null), new MenuItem2(R.drawable.icon_audio_mode_classic2_small, R.drawable.icon_audio_mode_classic2, string3, string4, null), new MenuItem2(R.drawable.icon_audio_mode_lowfrg_enhance_small, R.drawable.icon_audio_mode_lowfrq_enhance, string5, string6, null), new MenuItem2(R.drawable.icon_audio_mode_highfrg_enhance_small, R.drawable.icon_audio_mode_highfrq_enhance, string7, string8, null), new MenuItem2(R.drawable.icon_audio_mode_custom_small, R.drawable.icon_audio_mode_custom, str2, string10, null)});
    }

    /**
     * Refreshes the page before sending the command. Indexes 0 to 4 map to the five effects in
     * buildModes order, and any other index sends Classic.
     */
    @Override // app.ui.common.IndexChangeListener
    public final void onIndexChanged(int i) {
        SoundEffect soundEffect;
        this.currentPage = i;
        updatePage(i);
        if (i == 0) {
            soundEffect = SoundEffect.Classic;
        } else if (i == 1) {
            soundEffect = SoundEffect.VocalPreservation;
        } else if (i == 2) {
            soundEffect = SoundEffect.BassEnhancement;
        } else if (i == 3) {
            soundEffect = SoundEffect.TrebleEnhancement;
        } else if (i == 4) {
            soundEffect = SoundEffect.Custom;
        } else {
            soundEffect = SoundEffect.Classic;
        }
        GattClient bleClient2 = BleSession.requireClient();
        DefaultErrorHandler errorHandler = DefaultErrorHandler.INSTANCE;
        // The mode command's reply is mapped by ResponseMapper(5), and failures go to the shared
        // DefaultErrorHandler.
        bleClient2.execute(new SetEqMode(soundEffect), new ResponseMapper(5), errorHandler);
    }

    /**
     * Writes the position label as index plus one over the menu size; for example, page 2 with
     * five items shows "3/5". The icon and name come from modeChips and the description from
     * menuItems, so i must be a valid index in both lists.
     */
    public final void updatePage(int i) {
        ((FragmentAudioPanelBinding) getBinding()).modeSelector.setCurIndex(i);
        FragmentAudioPanelBinding mBinding = (FragmentAudioPanelBinding) getBinding();
        Locale locale = Locale.getDefault();
        Object[] objArr = new Object[2];
        objArr[0] = Integer.valueOf(i + 1);
        objArr[1] = Integer.valueOf(((List) this.menuItems.getValue()).size());
        String format = String.format(locale, "%d/%d", Arrays.copyOf(objArr, 2));
        mBinding.modeIndex.setText(format);
        int i2 = 0;
        ((FragmentAudioPanelBinding) getBinding()).currentModeTag.setCompoundDrawablesRelativeWithIntrinsicBounds(((ModeChip) ((List) this.modeChips.getValue()).get(i)).iconRes, 0, 0, 0);
        FragmentAudioPanelBinding mBinding2 = (FragmentAudioPanelBinding) getBinding();
        ModeChip modeChip = (ModeChip) ((List) this.modeChips.getValue()).get(i);
        mBinding2.currentModeTag.setText(modeChip.name);
        FragmentAudioPanelBinding mBinding3 = (FragmentAudioPanelBinding) getBinding();
        MenuItem2 menuItem = (MenuItem2) ((List) this.menuItems.getValue()).get(i);
        mBinding3.currentModeDesc.setText(menuItem.desc);
        FragmentAudioPanelBinding mBinding4 = (FragmentAudioPanelBinding) getBinding();
        // The custom edit button is VISIBLE (0) only on page 4 and GONE (8) on every other page.
        if (i == 4) {
            i2 = 0;
        } else {
            i2 = 8;
        }
        mBinding4.customEdit.setVisibility(i2);
        // On the custom page with saved parameters, this sends the same nine-entry payload that
        // AudioEffectCustomActivity.sendCustomEq builds. Here the listener is built with code 1
        // instead of 0.
        if (i == 4 && this.customEqParams != null) {
            CustomEqParams customEqParams = this.customEqParams;
            // Only bands 0 to 4 are read, so bands must contain at least five EqBand items.
            List list = customEqParams.bands;
            int i4 = ((EqBand) list.get(0)).gain;
            int i5 = ((EqBand) list.get(1)).gain;
            int i6 = ((EqBand) list.get(2)).gain;
            int i7 = ((EqBand) list.get(3)).gain;
            int i8 = ((EqBand) list.get(4)).gain;
            final LinkedList<LorvevelEQPayload.EQIDParam> eqParams = new LinkedList<>();
            final float[] times = {i4, i5, i6, i7, i8};
            final float[] times2 = {64.0f, 100.0f, 1000.0f, 4000.0f, 8000.0f};
            // User-adjustable bands
            for (int first = 0; first < 5; first++) {
                LorvevelEQPayload.EQIDParam newParam = new LorvevelEQPayload.EQIDParam();
                float f = times2[first];
                float f2 = times[first];
                newParam.setBandType(LorvevelEQBandType.BAND_PASS.getValue());
                newParam.setFrequency(f);
                newParam.setGainValue(f2);
                newParam.setQValue(2.0f);
                eqParams.add(newParam);
            }
            // Fixed correction filters, the first one being a high-pass
            float[] times3 = {65.0f, 80.0f, 230.0f, 4500.0f};
            float[] times4 = {-15.0f, 8.0f, -6.0f, -15.0f};
            for (int first2 = 0; first2 < 4; first2++) {
                LorvevelEQPayload.EQIDParam newParam2 = new LorvevelEQPayload.EQIDParam();
                float f3 = times3[first2];
                float f4 = times4[first2];
                // The 2.0 default is overridden for every index, giving Q values of 1.0, 1.0, 0.8
                // and 3.0 in order; the first entry is the high-pass filter at 65.
                float f5 = 2.0f;
                if (first2 == 0) {
                    f5 = 1.0f;
                }
                if (first2 == 1) {
                    f5 = 1.0f;
                }
                if (first2 == 2) {
                    f5 = 0.8f;
                }
                if (first2 == 3) {
                    f5 = 3.0f;
                }
                newParam2.setBandType(first2 == 0 ? LorvevelEQBandType.HIGH_PASS.getValue() : LorvevelEQBandType.BAND_PASS.getValue());
                newParam2.setFrequency(f3);
                newParam2.setGainValue(f4);
                newParam2.setQValue(f5);
                eqParams.add(newParam2);
            }
            LorvevelEQPayload lorvevelEQPayload = new LorvevelEQPayload();
            lorvevelEQPayload.setAllSampleRates(new int[]{44100, 48000});
            lorvevelEQPayload.setBandCount(10.0f);
            lorvevelEQPayload.setIirParams(eqParams);
            lorvevelEQPayload.setIndex(101);
            DeviceManager deviceManager = DeviceManager.INSTANCE;
            // Without a PEQ control, the page still refreshes but no EQ is sent, and only a log
            // line is written.
            if (deviceManager.getPeqControl() == null) {
                Log.i(logTag, "saveCustomMode: null");
            } else {
                deviceManager.getPeqControl().setEQSetting(101, lorvevelEQPayload, true, new LorvevelListener(1));
            }
        }
    }

    /**
     * Creates a new dialog for the side on every call and stores it in that side's field, so a
     * later removal event can dismiss it. Left events take the left branch, and every other side
     * value takes the right branch.
     */
    public final void showBoomDialog(Activity activity, MicBoomPlugged type) {
        MicBoomColor micBoomColor;
        MicBoomPluggedDialog micBoomPluggedDialog;
        MicBoomSide side;
        // Reads the current device state through requireValue to get the boom colors for both
        // sides.
        DeviceState requireValue = BleSession.mainChannel.requireValue();
        if (type.type == Side.Left) {
            this.leftDialog = new MicBoomPluggedDialog(activity);
            // Invalid and Black both show as BLACK. Any enum value not listed here throws
            // NoWhenBranchMatchedException.
            switch (requireValue.leftColor) {
                case Invalid:
                case Black:
                    micBoomColor = MicBoomColor.BLACK;
                    break;
                case White:
                    micBoomColor = MicBoomColor.WHITE;
                    break;
                case Beige:
                    micBoomColor = MicBoomColor.BEIGE;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            micBoomPluggedDialog = this.leftDialog;
            if (micBoomPluggedDialog == null) {
                return;
            }
            side = MicBoomSide.LEFT;
        } else {
            this.rightDialog = new MicBoomPluggedDialog(activity);
            switch (requireValue.rightColor) {
                case Invalid:
                case Black:
                    micBoomColor = MicBoomColor.BLACK;
                    break;
                case White:
                    micBoomColor = MicBoomColor.WHITE;
                    break;
                case Beige:
                    micBoomColor = MicBoomColor.BEIGE;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            micBoomPluggedDialog = this.rightDialog;
            if (micBoomPluggedDialog == null) {
                return;
            }
            side = MicBoomSide.RIGHT;
        }
        // Side and color are assigned before show, so the dialog has both values when it is
        // displayed.
        micBoomPluggedDialog.side = side;
        micBoomPluggedDialog.color = micBoomColor;
        micBoomPluggedDialog.show();
    }

    @Override
    public final void onChanged(Object obj) {
        DeviceEvent value = (DeviceEvent) obj;
        if (value instanceof MicBoomPlugged) {
            ActivityTracker activityTracker = ActivityTracker.instance;
            ActivityHolder activityHolder = ActivityTracker.currentActivity;
            if (activityHolder != null && activityHolder.active) {
                showBoomDialog((Activity) activityHolder.activity, (MicBoomPlugged) value);
            } else if (activityHolder != null) {
                // Show the dialog once an activity becomes available
                ActivityTracker.pendingActions.add(new DeviceValueProvider(this, activityHolder, value, 3));
            }
            // Returning here keeps a plug event from reaching the removal checks below.
            return;
        }
        if (value instanceof MicBoomRemoved) {
            if (((MicBoomRemoved) value).type == Side.Left) {
                MicBoomPluggedDialog micBoomPluggedDialog = this.leftDialog;
                if (micBoomPluggedDialog == null) {
                    return;
                }
                micBoomPluggedDialog.dismiss();
                return;
            }
            // Any side other than Left dismisses the right dialog. When no dialog was ever shown
            // for that side, nothing happens.
            MicBoomPluggedDialog micBoomPluggedDialog2 = rightDialog;
            if (micBoomPluggedDialog2 != null) {
                micBoomPluggedDialog2.dismiss();
            }
        }
    }
}
