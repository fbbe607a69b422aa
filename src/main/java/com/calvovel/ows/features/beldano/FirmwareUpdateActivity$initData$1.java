package com.calvovel.ows.features.beldano;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.f_2;

import app.beldano.UncaughtExceptionLogger;
import app.firmware.BluetoothStateReceiver;

/**
 * Lifecycle observer in which every change made in b is undone in onDestroy.
 */
public final class FirmwareUpdateActivity$initData$1 implements f_2 {
    public final FirmwareUpdateActivity activity;

    public FirmwareUpdateActivity$initData$1(FirmwareUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(a0_2 owner) {
        BluetoothStateReceiver.instance.getClass();
        // The Bluetooth state receiver stays off while this activity is alive.
        BluetoothStateReceiver.enabled = false;
        // This handler is process-wide. It catches uncaught exceptions from every thread until
        // onDestroy replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger(activity));
    }

    @Override
    public final void onDestroy(a0_2 owner) {
        BluetoothStateReceiver.instance.getClass();
        BluetoothStateReceiver.enabled = true;
        // With null, uncaught exceptions go back to the thread group's default handling.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
