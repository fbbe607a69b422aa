package app.fota4;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.channels.ProducerScope;

import app.lorvevel.control.DeviceManager;
import app.lorvevel.control.StatusListener;
import app.bluetooth3.EqSessionController;
import app.bluetooth3.EqSettingsListener;

public final class StatusCallback implements StatusListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * What target and payload must be depends on kind, and onStatus casts them without checking.
     */
    public StatusCallback(final Object target, final int kind, final Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // Kind 0 reports status 1012 or 1031 to a channel; any other kind requests the EQ settings
    // after a factory reset when status 1012 arrives.
    @Override
    public final void onStatus(final int n) {
        final int kind = this.kind;
        final Object payload = this.payload;
        final Object target = this.target;
        // Statuses other than 1012, or 1031 for kind 0, are ignored apart from the log line.
        switch (kind) {
            default: {
                Log.e("TAG", "onStatusChanged: " + n);
                if (n == 1012) {
                    // For any kind but 0, target must be a BooleanRef and payload an
                    // EqSessionController, or the casts throw.
                    final Ref.BooleanRef flagRef = (Ref.BooleanRef) target;
                    // This flag makes the block one-shot: it is cleared below, so later 1012
                    // statuses only log.
                    if (flagRef.element) {
                        MMKV mmkv;
                        // TextUtils.isEmpty(null) is true, so the default store is always the one
                        // used here and below.
                        if (TextUtils.isEmpty((CharSequence) null)) {
                            mmkv = MMKV.defaultMMKV();
                        }
                        else {
                            mmkv = MMKV.mmkvWithID(null);
                        }
                        // The stored factoryReset value defaults to "false" when the key is
                        // missing and decides whether EQ settings are requested.
                        if (StringsKt.equals(mmkv.getString("factoryReset", "false"), "false", false)) {
                            final EqSettingsListener eqSettingsListener = new EqSettingsListener((EqSessionController) payload);
                            DeviceManager.INSTANCE.getPeqControl().getAllEQSettings(eqSettingsListener);
                        }
                        MMKV mmkv2;
                        if (TextUtils.isEmpty((CharSequence) null)) {
                            mmkv2 = MMKV.defaultMMKV();
                        }
                        else {
                            mmkv2 = MMKV.mmkvWithID(null);
                        }
                        // The value is written back as "false" whether or not the EQ request was
                        // made.
                        mmkv2.putString("factoryReset", "false");
                        flagRef.element = false;
                    }
                    break;
                }
                break;
            }
            case 0: {
                // For kind 0, target must be a ProducerScope and payload a String. On 1012 the
                // string is sent, then the scope is closed.
                if (n == 1012) {
                    final ProducerScope eventFlow = (ProducerScope) target;
                    final String s = (String) payload;
                    eventFlow.offer(s);
                    eventFlow.close(null);
                    break;
                }
                // On 1031 nothing is sent, and the scope is closed with a new RuntimeException
                // instead.
                if (n == 1031) {
                    final ProducerScope eventFlow2 = (ProducerScope) target;
                    final RuntimeException ex = new RuntimeException();
                    eventFlow2.close(ex);
                    break;
                }
                break;
            }
        }
    }
}
