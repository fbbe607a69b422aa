/*
 * Hosts the calibration screen. initView lets the window draw behind a transparent status bar,
 * wires the toolbar navigation and the start button, and observes BleSession.mainChannel with this
 * activity as the lifecycle owner. initListeners wires the start mask and the cancel view. Two
 * dialogs are built lazily, and both are dismissed when the activity is destroyed.
 */
package com.calvovel.ows.features.spatialaudio;

import app.ble.device.BleSession;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityAudioCalibrationBinding;

import app.audioeffect.CallbackDispatcher;

import handlers.CalibrationClickListener;
import handlers.DialogFactory;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AudioCalibrationActivity extends BaseActivity<ActivityAudioCalibrationBinding> {
    public static final int $stable = 0;

    /**
     * Built on the first getValue call, not when the activity is constructed.
     */
    public final Lazy confirmDialog$delegate = LazyKt.lazy(new DialogFactory(this, 1));

    public final Lazy cancelDialog$delegate = LazyKt.lazy(new DialogFactory(this, 0));

    @Override // com.calvovel.ows.base.BaseActivity
    public final void initListeners() {
        ((ActivityAudioCalibrationBinding) getBinding()).calibrationStartMask.setOnClickListener(new CalibrationClickListener(this, 2));
        ((ActivityAudioCalibrationBinding) getBinding()).calibrationCancel.setOnClickListener(new CalibrationClickListener(this, 3));
    }

    @Override // com.calvovel.ows.base.BaseActivity
    public final void initView() {
        // Full-screen layout with a transparent status bar and dark status bar icons
        getWindow().getDecorView().setSystemUiVisibility(9216);
        // Integer.MIN_VALUE is the flag that lets the window draw the system bar backgrounds;
        // without it the status bar color set next has no effect.
        getWindow().addFlags(Integer.MIN_VALUE);
        getWindow().setStatusBarColor(0);
        ((ActivityAudioCalibrationBinding) getBinding()).toolbar.setNavigationOnClickListener(new CalibrationClickListener(this, 0));
        ((ActivityAudioCalibrationBinding) getBinding()).calibrationStart.setOnClickListener(new CalibrationClickListener(this, 1));
        BleSession.mainChannel.observe(this, new CallbackDispatcher(8, this));
    }

    @Override
    public final void onDestroy() {
        // Reading each lazy value builds its dialog if it was never opened, so both calls always
        // have a dialog to dismiss before the window goes away.
        super.onDestroy();
        ((CustomAlertDialog) this.confirmDialog$delegate.getValue()).dismiss();
        ((CustomAlertDialog) this.cancelDialog$delegate.getValue()).dismiss();
    }
}
