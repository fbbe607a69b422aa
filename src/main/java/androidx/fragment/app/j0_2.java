/*
 * Enabled from the moment it is built, it sends every back press to a ClickDispatcher of kind 1
 * with a null view, so the back key and the toolbar icon go through the same handler.
 */
package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import app.devicesearch.ClickDispatcher;

import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;

/**
 * Back key of the firmware update screen: the same handling as the toolbar's navigation icon
 * (while an update runs a tip dialog stays on the screen, otherwise the screen closes).
 */
public final class j0_2 extends OnBackPressedCallback {
    public final FirmwareUpdateActivity activity;

    public j0_2(FirmwareUpdateActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        new ClickDispatcher(1, this.activity).onClick(null);
    }
}
