/*
 * An eager singleton; init sets DeviceManager's connector at most once.
 */
package com.lorvevel.sdk;

import android.content.Context;

import app.lorvevel.control.DeviceConnector;
import app.lorvevel.control.DeviceManager;

import com.lorvevel.liblogger.LorvevelLogger;

/**
 * Entry point of the SDK. init, called once at app start, builds the connector the device manager
 * works through (its link registry lives on the application context).
 */
public final class LorvevelSDK {
    private static final LorvevelSDK INSTANCE = new LorvevelSDK();

    private LorvevelSDK() {
    }

    public static LorvevelSDK getInst() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two first calls on different threads still build a single connector; later
     * calls return at the null check.
     */
    public synchronized void init(Context context) {
        DeviceManager manager = DeviceManager.INSTANCE;
        if (manager.connector != null) {
            return;
        }
        LorvevelLogger.getInstance().d("LorvevelSDK", "function = init");
        // Only the application context is passed on, whatever context the caller gave.
        manager.connector = new DeviceConnector(manager, context.getApplicationContext());
    }
}
