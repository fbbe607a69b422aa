/*
 * Handles the language settings screen's buttons by actionId: 0 closes the screen, and any other
 * id applies the language selected in the adapter. After applying the locale, it restarts the
 * app's task at a screen chosen from the firmware type. That screen is the main panel when a type
 * is known and device connection otherwise.
 */
package app.feedback.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.os.LocaleListCompat;

import app.fota5.AirflowType;

import com.calvovel.ows.R;
import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.settings.subpage.LanguageSettingActivity;

public final class LanguageSettingClickListener implements View.OnClickListener {
    public final int actionId;
    public final LanguageSettingActivity activity;

    public LanguageSettingClickListener(LanguageSettingActivity languageSettingActivity, int i) {
        this.actionId = i;
        this.activity = languageSettingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LanguageSettingActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                LanguageSettingActivity.Companion earphoneNameHolder = LanguageSettingActivity.Companion;
                activity.finish();
                return;
            default:
                LanguageSettingActivity.Companion earphoneNameHolder2 = LanguageSettingActivity.Companion;
                String languageTag = activity.languageAdapter.selectedLanguageTag();
                // A null tag means no language was selected, and the click does nothing.
                if (languageTag != null) {
                    // Applies the chosen app locale through the platform service where available,
                    // otherwise stores it and re-applies it to the running activities.
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag));
                    Intent intent;
                    // A non-null firmwareType is passed on as the firmwareType extra, so the main
                    // screen receives the current type; without one, the app starts at device
                    // connection.
                    if ((AirflowType) activity.firmwareType.getValue() != null) {
                        intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("firmwareType", (AirflowType) activity.firmwareType.getValue());
                    } else {
                        intent = new Intent(activity, DeviceConnectActivity.class);
                    }
                    // NEW_TASK with CLEAR_TASK removes the existing activities, this one included,
                    // so the new screen starts as the root of a fresh task with nothing from the
                    // old stack behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                    return;
                }
                return;
        }
    }
}
