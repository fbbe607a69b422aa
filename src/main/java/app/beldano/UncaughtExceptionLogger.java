/*
 * Uncaught-exception handler that writes the throwable's full stack trace to the error log, tagged
 * with the firmware update activity's simple class name; nothing else is done with the exception
 * here.
 */
package app.beldano;

import android.util.Log;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final FirmwareUpdateActivity activity;

    public UncaughtExceptionLogger(FirmwareUpdateActivity firmwareUpdateActivity) {
        this.activity = firmwareUpdateActivity;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        // The activity is used only for its class name as the log tag.
        BaseActivity baseActivity = this.activity;
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        StringBuilder sb = new StringBuilder("uncaughtException: ");
        sb.append(Log.getStackTraceString(th));
        Log.e(baseActivity.getClass().getSimpleName(), sb.toString());
    }
}
