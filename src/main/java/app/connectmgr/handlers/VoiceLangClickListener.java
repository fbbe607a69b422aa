/*
 * Handles clicks on VoiceLangSettingActivity, with one class serving three buttons chosen by the
 * index given at construction. Index 0 closes the page, 1 shows the feature-disabled warning, and
 * any other value maps the language tag picked in the activity's languageAdapter to a device
 * Language. That language is sent with SetVoiceLang over the shared BleSession client, and the
 * page closes only once the device reply succeeds.
 */
package app.connectmgr.handlers;

import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.connectmgr.VoiceLangSettingActivity;

import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.ble.device.ResponseMapper;
import app.device.command.SetVoiceLang;
import app.ble.device.ResultBox;
import app.device.settings.Language;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class VoiceLangClickListener implements View.OnClickListener {
    /**
     * Fixed per button; every value other than 0 and 1 means send.
     */
    public final int index;
    public final VoiceLangSettingActivity activity;

    public VoiceLangClickListener(VoiceLangSettingActivity voiceLangSettingActivity, int index) {
        this.index = index;
        this.activity = voiceLangSettingActivity;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        VoiceLangSettingActivity voiceLangSettingActivity = this.activity;
        switch (index) {
            case 0:
                int closeRequestCode = VoiceLangSettingActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(voiceLangSettingActivity, "this$0");
                // Closes the page without sending any command.
                voiceLangSettingActivity.finish();
                return;
            case 1:
                int warnRequestCode = VoiceLangSettingActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(voiceLangSettingActivity, "this$0");
                // backCallback supplies the alert dialog used both for this warning and for the
                // send failure below.
                CustomAlertDialog.showWarning((CustomAlertDialog) voiceLangSettingActivity.backCallback.getValue(), R.string.alert_feature_disabled);
                return;
            default:
                int sendRequestCode = VoiceLangSettingActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(voiceLangSettingActivity, "this$0");
                String currentLanguage = voiceLangSettingActivity.languageAdapter.selectedLanguageTag();
                // Map the selected locale tag to the device voice language, English by default.
                Language language = Language.English;
                // Tags are compared exactly: zh-CN gives Chinese, en keeps English, and ja, fr,
                // de, it and es give Japanese, French, German, Italian and Spanish. Anything else
                // falls back to English, so fr-FR, en-US, zh-TW or a null tag all send English.
                if (!Intrinsics.areEqual(currentLanguage, "zh-CN")) {
                    if (!Intrinsics.areEqual(currentLanguage, Locale.ENGLISH.toString())) {
                        if (Intrinsics.areEqual(currentLanguage, Locale.JAPANESE.toString())) {
                            language = Language.Japanese;
                        } else if (Intrinsics.areEqual(currentLanguage, Locale.FRENCH.toString())) {
                            language = Language.French;
                        } else if (Intrinsics.areEqual(currentLanguage, Locale.GERMAN.toString())) {
                            language = Language.German;
                        } else if (Intrinsics.areEqual(currentLanguage, Locale.ITALIAN.toString())) {
                            language = Language.Italian;
                        } else if (Intrinsics.areEqual(currentLanguage, "es")) {
                            language = Language.Spanish;
                        }
                    }
                } else {
                    language = Language.Chinese;
                }
                GattClient client = BleSession.client;
                Language voiceLang = language;
                // Once the earbuds take the language the page closes; a failure is reported.
                Function1 resultCallback = result -> {
                    // A failed reply keeps the page open and shows dialog_operation_failed on the
                    // same dialog.
                    if (ResultBox.unbox(result) instanceof Result.Failure) {
                        CustomAlertDialog.showFailed((CustomAlertDialog) voiceLangSettingActivity.backCallback.getValue(), R.string.dialog_operation_failed);
                    } else {
                        voiceLangSettingActivity.finish();
                    }
                    return Unit.INSTANCE;
                };
                // Cannot trip here, since language starts as an enum constant and is only ever
                // reassigned to other constants.
                Intrinsics.checkNotNullParameter(voiceLang, "voiceLang");
                // The reply is handled by the callback built above. ResponseMapper(11) pairs with
                // this command.
                BleSession.requireClient().execute(new SetVoiceLang(voiceLang), new ResponseMapper(11), resultCallback);
                return;
        }
    }
}
