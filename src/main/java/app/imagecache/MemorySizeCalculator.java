/*
 * Gathers the Context, the ActivityManager and a display-based ScreenDimensions at construction,
 * and sets a multiplier: 4 below API 26, 1 from API 26, and 0 on low-RAM devices from API 26.
 */
package app.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import engine.ScreenDimensions;

public final class MemorySizeCalculator {

  public static final int defaultMultiplier = Build.VERSION.SDK_INT < 26 ? 4 : 1;
  public final Context context;
  public final ActivityManager activityManager;
  public float multiplier = defaultMultiplier;
  public final ScreenDimensions bitmapPool;

  public MemorySizeCalculator(Context context) {
    this.context = context;
    activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    bitmapPool = new ScreenDimensions(2, context.getResources().getDisplayMetrics());
    // Runs after the field initializer, so it replaces the default of 1 with 0.
    if (Build.VERSION.SDK_INT >= 26 && activityManager.isLowRamDevice()) {
      multiplier = 0;
    }
  }


}
