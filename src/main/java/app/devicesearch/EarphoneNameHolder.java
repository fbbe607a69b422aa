/*
 * Starts MainActivity with the given AirflowType under the "firmwareType" extra; nothing else goes
 * into the intent.
 */
package app.devicesearch;

import android.content.Context;
import android.content.Intent;

import com.calvovel.ows.features.mainpanel.MainActivity;

import app.fota5.AirflowType;

/** Opens the main panel for a connected earbud; MainActivity reads the product type from "firmwareType". */
public final class EarphoneNameHolder {
    public static void launch(Context context, AirflowType firmwareType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("firmwareType", firmwareType);
        context.startActivity(intent);
    }
}
