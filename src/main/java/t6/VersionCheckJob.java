/*
 * Coroutine block run for each UpdateState that updates the settings screen's about-app entry. It
 * shows or hides the new-version badge, sets the version text and installs the about panel's click
 * listener. It first finds which package installed the app. If that installer is not the Play
 * Store and no market version is known, it compares version-name strings. Otherwise it compares
 * the numeric version code with the market version. Outcomes without an update get
 * SettingsClickListener codes 7 or 8, a newer market version gets code 6, and a newer online
 * version gets a DialogClickListener.
 */
package t6;

import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calvovel.ows.data.datasource.bean.AppVersion;
import com.calvovel.ows.databinding.ActivitySettingsBinding;
import com.calvovel.ows.features.settings.SettingsActivity;

import app.devices.DialogClickListener;

import java.util.Arrays;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import utils.CommonUtils;

import app.feedback.viewmodel.UpdateState;

public final class VersionCheckJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SettingsActivity activity;
    /**
     * Holds the UpdateState that create set; it is read once per run.
     */
    public Object versionInfo;

    public VersionCheckJob(SettingsActivity settingsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VersionCheckJob) create((UpdateState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        VersionCheckJob job = new VersionCheckJob(this.activity, continuation);
        job.versionInfo = obj;
        return job;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String installingPackageName;
        SettingsClickListener listener;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        UpdateState updateState = (UpdateState) this.versionInfo;
        SettingsActivity.Companion companion = SettingsActivity.Companion;

        SettingsActivity activity = this.activity;
        // getInstallSourceInfo exists from API 30 on; older devices use getInstallerPackageName,
        // which API 30 deprecated.
        if (Build.VERSION.SDK_INT >= 30) {
            InstallSourceInfo installSourceInfo;
            try {
                installSourceInfo = activity.getPackageManager().getInstallSourceInfo(activity.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                // The checked NameNotFoundException is rethrown unchanged and ends the coroutine
                // with it.
                throw rethrow(e);
            }
            Intrinsics.checkNotNullExpressionValue(installSourceInfo, "getInstallSourceInfo(...)");
            // May be null, for example when no installer was recorded; areEqual then yields false,
            // and the app is treated as not from the Play Store.
            installingPackageName = installSourceInfo.getInstallingPackageName();
        } else {
            installingPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        }

        // com.android.vending is the Play Store's package name.
        boolean isPlayStore = Intrinsics.areEqual(installingPackageName, "com.android.vending");
        // Play Store installs always take the version-code branch, even when the market version is
        // null; in that branch a null market version hides the badge.
        if (!isPlayStore && updateState.appMarketVersion == null) {
            AppVersion appOnlineVersion = updateState.appOnlineVersion;
            // The badge is hidden whenever a version is missing or the installed name does not
            // compare lower than the online one.
            if (appOnlineVersion == null || updateState.appVersionName == null || CommonUtils.compareVersions(updateState.appVersionName, appOnlineVersion.getAppVersion()) >= 0) {
                ((ActivitySettingsBinding) activity.getBinding()).aboutAppNewVersionGroup.setVisibility(8);
                // Code 8 falls to the listener's default case.
                listener = new SettingsClickListener(activity, 8);
                ((ActivitySettingsBinding) activity.getBinding()).aboutAppPanel.setOnClickListener(listener);
            } else {
                ActivitySettingsBinding binding = (ActivitySettingsBinding) activity.getBinding();
                // 0 is VISIBLE and 8 is GONE.
                binding.aboutAppNewVersionGroup.setVisibility(0);
                ActivitySettingsBinding binding2 = (ActivitySettingsBinding) activity.getBinding();
                String value = appOnlineVersion.getAppVersion();
                binding2.aboutAppVersionText.setText(value);
                ActivitySettingsBinding binding3 = (ActivitySettingsBinding) activity.getBinding();
                DialogClickListener dialogRequest = new DialogClickListener(activity, 1, updateState);
                binding3.aboutAppPanel.setOnClickListener(dialogRequest);
            }
        } else {
            // The badge is shown only when version code and market version both exist and the
            // installed code is lower.
            if (updateState.appVersionCode == null || updateState.appMarketVersion == null || updateState.appVersionCode.longValue() >= updateState.appMarketVersion.intValue()) {
                ((ActivitySettingsBinding) activity.getBinding()).aboutAppNewVersionGroup.setVisibility(8);
                // Code 7 gives the same click as 6 and 8 in SettingsClickListener.
                listener = new SettingsClickListener(activity, 7);
                ((ActivitySettingsBinding) activity.getBinding()).aboutAppPanel.setOnClickListener(listener);
            } else {
                ((ActivitySettingsBinding) activity.getBinding()).aboutAppNewVersionGroup.setVisibility(0);
                ActivitySettingsBinding binding4 = (ActivitySettingsBinding) activity.getBinding();
                // Pads to at least three digits: 5 gives "005", 41 gives "041", and 1234 stays
                // "1234".
                String formatted = String.format("%03d", Arrays.copyOf(new Object[]{updateState.appMarketVersion}, 1));
                Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
                char[] charArray = formatted.toCharArray();
                Intrinsics.checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
                // Shows the market version as "V" followed by its digits joined with dots.
                StringBuilder append = new StringBuilder().append("V");
                int i = 0;
                for (char c : charArray) {
                    i++;
                    if (i > 1) {
                        append.append(".");
                    }
                    append.append(c);
                }
                append.append("");
                String value2 = append.toString();
                Intrinsics.checkNotNullExpressionValue(value2, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
                binding4.aboutAppVersionText.setText(value2);
                // Example: version code 40 and market version 41 give 40 < 41, so the badge shows
                // "V0.4.1" and a click uses code 6.
                listener = new SettingsClickListener(activity, 6);
                ((ActivitySettingsBinding) activity.getBinding()).aboutAppPanel.setOnClickListener(listener);
            }
        }

        return Unit.INSTANCE;
    }

    // Rethrows a checked exception unchanged, as the Kotlin source does without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original exception
        // object is thrown; the RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
