/*
 * Fetches the PackageInfo of the app's own package. It picks the PackageManager overload that fits
 * the device's API level and turns NameNotFoundException into null, so callers must check for null
 * before reading the version name or code.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Reads the app's own package info (version name and code).
 */
public final class PackageInfoUtils {
    /**
     * Static helpers only, so the class is never instantiated.
     */
    private PackageInfoUtils() {
    }

    /** The app's package info, or null when the package manager does not know it. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // From SDK 33 the flags-object overload is used; older versions pass plain flags 0.
            if (Build.VERSION.SDK_INT >= 33) {
                return packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
            }
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
