package com.calvovel.ows.features.beldano;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.beldano.UncaughtExceptionLogger;
import app.firmware.BluetoothStateReceiver;

/**
 * Lifecycle observer in which every change made in onCreate is undone in onDestroy.
 */
public final class FirmwareUpdateActivity$initData$1 implements DefaultLifecycleObserver {
    public final FirmwareUpdateActivity activity;
    private Thread.UncaughtExceptionHandler previousHandler;

    public FirmwareUpdateActivity$initData$1(FirmwareUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        // The Bluetooth state receiver stays off while this activity is alive.
        BluetoothStateReceiver.enabled = false;
        // This handler is process-wide. It catches uncaught exceptions from every thread until
        // onDestroy replaces it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger(activity));
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        BluetoothStateReceiver.enabled = true;
        // The handler that was in place before onCreate is put back.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }
}
