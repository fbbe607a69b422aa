/*
 * Builds and sends a custom equalizer setting, and sets up the screen where the custom effect is
 * named. initViews makes the status bar transparent and registers a CallbackDispatcher on
 * BleSession.mainChannel. It also limits the name field with two input filters and sets up the
 * clear button, which EffectNameWatcher keeps updated as the text changes. initListeners wires the
 * toolbar navigation and the clear button to ActivityClickListener. sendCustomEq turns five user
 * band gains into a nine-entry filter list, adds four fixed filters, and hands the payload to the
 * device manager's PEQ control when one exists.
 */
package com.calvovel.ows.features.audioeffect;

import android.text.InputFilter;
import android.util.Log;
import android.widget.TextView;

import app.audioeffect.ActivityClickListener;
import app.audioeffect.LorvevelListener;
import app.audioeffect.ByteLengthFilter;
import app.audioeffect.CallbackDispatcher;
import app.audioeffect.SpaceCollapseFilter;

import app.lorvevel.control.DeviceManager;

import app.ble.device.GattClient;
import app.ble.device.BleSession;

import app.datastore.SwitchTask;

import app.runner.EffectNameWatcher;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.lorvevel.sdk.api.message.LorvevelEQPayload;
import com.lorvevel.sdk.api.utils.LorvevelEQBandType;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityAudioEffectCustomBinding;

import connection.model.EqBand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class AudioEffectCustomActivity extends BaseActivity<ActivityAudioEffectCustomBinding> {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Wraps a SwitchTask built with code 5 and this activity; the constructor only creates the
     * Lazy, and the task itself is built on the first getValue call.
     */
    public final Lazy lazySwitchTask;
    public boolean nameApplied;

    public AudioEffectCustomActivity() {
        lazySwitchTask = LazyKt.lazy(new SwitchTask(5, this));
    }

    @Override // com.calvovel.ows.base.BaseActivity
    public final void initListeners() {
        ActivityAudioEffectCustomBinding mBinding = (ActivityAudioEffectCustomBinding) getBinding();
        // Both buttons use the same listener class, with 0 for toolbar navigation and 1 for the
        // clear button.
        mBinding.toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 0));
        ActivityAudioEffectCustomBinding mBinding2 = (ActivityAudioEffectCustomBinding) getBinding();
        mBinding2.effectNameClear.setOnClickListener(new ActivityClickListener(this, 1));
    }

    @Override // com.calvovel.ows.base.BaseActivity
    public final void initViews() {
        // Light status bar icons with the layout drawn behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(9216);
        // Let the window draw the system bar backgrounds
        getWindow().addFlags(Integer.MIN_VALUE);
        // A color of 0 is fully transparent in ARGB, so the layout behind the status bar shows
        // through.
        getWindow().setStatusBarColor(0);
                // The dispatcher is registered with this activity as its owner, so device state
                // updates arrive here.
                BleSession.mainChannel.observe(this, new CallbackDispatcher(0, this));
        ActivityAudioEffectCustomBinding mBinding = (ActivityAudioEffectCustomBinding) getBinding();
        // Android applies input filters in array order, so runs of spaces are collapsed before
        // ByteLengthFilter (limit 20) measures the text.
        InputFilter[] inputFilters = {new SpaceCollapseFilter(), new ByteLengthFilter(20, 0)};
        mBinding.effectNameEdit.setFilters(inputFilters);
        // Sets only the initial state: GONE (8) when the field is empty, VISIBLE (0) otherwise.
        // Later edits are handled by the watcher added below.
        if (((ActivityAudioEffectCustomBinding) getBinding()).effectNameEdit.getText().toString().length() == 0) {
            ((ActivityAudioEffectCustomBinding) getBinding()).effectNameClear.setVisibility(8);
        } else {
            ((ActivityAudioEffectCustomBinding) getBinding()).effectNameClear.setVisibility(0);
        }
        TextView effectNameEdit = ((ActivityAudioEffectCustomBinding) getBinding()).effectNameEdit;
        // The watcher is added after the initial visibility check, so setting up the field does
        // not trigger it.
        effectNameEdit.addTextChangedListener(new EffectNameWatcher(2, this));
    }

    /**
     * Reads gains only from indexes 0 to 4, so the list must hold at least five EqBand items:
     * extra items are ignored, and fewer throw IndexOutOfBoundsException. Each integer gain
     * becomes a float gain on a band-pass filter with Q 2.0.
     */
    public final void sendCustomEq(ArrayList arrayList) {
        int i = ((EqBand) arrayList.get(0)).gain;
        int i2 = ((EqBand) arrayList.get(1)).gain;
        int i3 = ((EqBand) arrayList.get(2)).gain;
        int i4 = ((EqBand) arrayList.get(3)).gain;
        int i5 = ((EqBand) arrayList.get(4)).gain;
        final LinkedList<LorvevelEQPayload.EQIDParam> eqParams = new LinkedList<>();
        final float[] times = {i, i2, i3, i4, i5};
        // Each gain is paired with the frequency at the same index. For example, a gain of 3 at
        // index 2 becomes a band-pass filter at 1000 with gain 3.0 and Q 2.0.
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
            // Every index from 0 to 3 overrides the 2.0 default, giving Q values of 1.0, 1.0, 0.8
            // and 3.0. For example, index 2 becomes a band-pass filter at 230 with gain -6 and Q
            // 0.8.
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
        // Logs all nine entries in list order: the five user bands first, then the four fixed
        // filters.
        Iterator<LorvevelEQPayload.EQIDParam> it2 = eqParams.iterator();
        while (it2.hasNext()) {
            LorvevelEQPayload.EQIDParam param = it2.next();
            Log.i(getTag(), "saveCustomMode: gainValue:" + param.getGainValue() + "frequency:" + param.getFrequency()
                    + "qValue:" + param.getQValue());
        }
        // Both sample rates go in one payload, and the same index, 101, is set here and passed to
        // setEQSetting.
        LorvevelEQPayload lorvevelEQPayload = new LorvevelEQPayload();
        lorvevelEQPayload.setAllSampleRates(new int[]{44100, 48000});
        lorvevelEQPayload.setBandCount(10.0f);
        lorvevelEQPayload.setIirParams(eqParams);
        lorvevelEQPayload.setIndex(101);
        DeviceManager deviceManager = DeviceManager.INSTANCE;
        // When no PEQ control is available, the payload is only logged as missing and nothing is
        // sent.
        if (deviceManager.getPeqControl() == null) {
            Log.i(getTag(), "saveCustomMode: null");
        } else {
            deviceManager.getPeqControl().setEQSetting(101, lorvevelEQPayload, true, new LorvevelListener(0));
        }
    }
}
