/*
 * Handles clicks on the connection manager screen. Action 0 closes the activity, and any other
 * action opens the system Bluetooth settings. A failure to start that settings screen is caught
 * and does not propagate out of onClick.
 */
package app.connectmgr.handlers;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.calvovel.ows.features.connectmgr.ConnectManagerActivity;

public final class ConnectMgrClickListener implements View.OnClickListener {

    public final int action;
    public final ConnectManagerActivity activity;

    public ConnectMgrClickListener(ConnectManagerActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        ConnectManagerActivity activity = this.activity;

        switch (action) {
            case 0:
                activity.finish();
                return;

            default:
                try {
                    // Every action other than 0 lands here, not only 1.
                    activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                } catch (Throwable e) {
                    // the failure is wrapped and discarded
                    kotlin.ResultKt.createFailure(e);
                }
        }
    }
}
