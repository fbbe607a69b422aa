/*
 * Keeps the screen-adaptation library's screen size current: before each target is adapted, the
 * pixel width and height from the application's display metrics are written into the shared
 * AutoSizeConfig instance, and nothing happens after adaptation.
 */
package app.device;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.calvovel.ows.base.BaseApplication;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;

public final class AutoSizeAdaptListener implements onAdaptListener {
    public final BaseApplication app;

    public AutoSizeAdaptListener(BaseApplication app) {
        this.app = app;
    }

    @Override
    public final void onAdaptAfter(Object target, Activity activity) {
    }

    @Override
    public final void onAdaptBefore(Object target, Activity activity) {
        DisplayMetrics metrics = BaseApplication.Companion.displayMetrics();
        AutoSizeConfig.getInstance().setScreenWidth(metrics.widthPixels);
        AutoSizeConfig.getInstance().setScreenHeight(metrics.heightPixels);
    }
}
