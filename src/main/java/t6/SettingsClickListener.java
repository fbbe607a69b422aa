/*
 * Click handler for the settings screen whose action code picks what a click does. Code 0 closes
 * the activity, 1 opens language settings for the current firmware type, and 2, 3 and 4 open the
 * user manual, about and legal pages. Code 5 opens a fixed product web page through an ACTION_VIEW
 * intent, and every other code calls na.l_2.k with the activity. The version check assigns codes
 * 6, 7 and 8 to the about panel.
 */
package t6;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvovel.ows.features.settings.SettingsActivity;
import com.calvovel.ows.features.settings.subpage.AboutCalvovelActivity;
import com.calvovel.ows.features.settings.subpage.LanguageSettingActivity;
import com.calvovel.ows.features.settings.subpage.LegalDeclareActivity;
import com.calvovel.ows.features.settings.subpage.UserManualActivity;

import kotlin.jvm.internal.Intrinsics;

import app.fota5.AirflowType;


public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity settings;

    /**
     * The arguments come in the order activity, code; the fields are stored in the reverse order.
     */
    public SettingsClickListener(SettingsActivity settingsActivity, int index) {
        this.action = index;
        this.settings = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        int index = this.action;
        SettingsActivity settings = this.settings;
        switch (index) {
            case 0:
                SettingsActivity.Companion companion = SettingsActivity.Companion;
                // Throws if the activity is null, before any navigation happens.
                Intrinsics.checkNotNullParameter(settings, "this$0");
                settings.finish();
                return;
            case 1:
                SettingsActivity.Companion companion2 = SettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // firmwareType's value is cast to AirflowType; a value of another type throws
                // ClassCastException before the start call.
                LanguageSettingActivity.Companion.start(settings, (AirflowType) settings.firmwareType.getValue());
                return;
            case 2:
                SettingsActivity.Companion companion3 = SettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                settings.startActivity(new Intent(settings, UserManualActivity.class));
                return;
            case 3:
                SettingsActivity.Companion companion4 = SettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                settings.startActivity(new Intent(settings, AboutCalvovelActivity.class));
                return;
            case 4:
                SettingsActivity.Companion companion5 = SettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                settings.startActivity(new Intent(settings, LegalDeclareActivity.class));
                return;
            case 5:
                SettingsActivity.Companion companion6 = SettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // An implicit intent: the system picks the app that shows the page, and the
                // settings screen stays beneath it.
                settings.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/products/headset")));
                return;
            case 6:
                SettingsActivity.Companion companion7 = SettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // Codes 6 and 7 and the default case make this same call, so changing one case
                // alters only the version-check branch that installed it.
                na.l_2.k(settings);
                return;
            case 7:
                SettingsActivity.Companion companion8 = SettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                na.l_2.k(settings);
                return;
            // Covers code 8 and any other code.
            default:
                SettingsActivity.Companion companion9 = SettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                na.l_2.k(settings);
                return;
        }
    }
}
