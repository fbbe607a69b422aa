package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Stand-in for AndroidAutoSize (the library is not served): scales each activity's density so that
 * the design size in dp (meta-data design_width_in_dp / design_height_in_dp) fills the screen's
 * width, or its height when the app bases it on height.
 */
public final class AutoSize {
    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        Application application = (Application) context.getApplicationContext();
        AutoSizeConfig.getInstance().init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static void autoConvertDensity(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.onAdaptListener != null) {
            config.onAdaptListener.onAdaptBefore(activity, activity);
        }
        float density = config.baseOnWidth
                ? config.screenWidth * 1f / config.designWidthInDp
                : config.screenHeight * 1f / config.designHeightInDp;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float scale = metrics.scaledDensity / metrics.density;
        // Only the activity's own DisplayMetrics change here, whereas AndroidAutoSize also applies
        // the new density to the Application's resources and updates the configuration's screen
        // width and height in dp.
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * scale;
        if (config.log) {
            Log.d("AutoSize", activity.getClass().getName() + " density " + density);
        }
        if (config.onAdaptListener != null) {
            config.onAdaptListener.onAdaptAfter(activity, activity);
        }
    }
}
