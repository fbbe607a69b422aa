/*
 * Implements the Lorvevel SDK device listener, whose two callbacks, onChanged and onRead, each
 * receive a status code and a message object. Instances are told apart only by the kind number
 * given at construction.
 */
package app.audioeffect;

import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both kinds run identical code: code and msg are passed to Intrinsics.checkNotNullParameter and nothing else happens. The
 * kind does not change behaviour.
 */
public final class LorvevelListener implements LorvevelDeviceListener {
    /**
     * Set once in the constructor; both switch statements branch on it.
     */
    public final int kind;

    public LorvevelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        switch (this.kind) {
            case 0:
                // A null status code or message makes these checks throw, so the SDK must not pass
                // null for either argument.
                Intrinsics.checkNotNullParameter(lorvevelStatusCode, "code");
                Intrinsics.checkNotNullParameter(lorvevelBaseMsg, "msg");
                return;
            default:
                Intrinsics.checkNotNullParameter(lorvevelStatusCode, "code");
                Intrinsics.checkNotNullParameter(lorvevelBaseMsg, "msg");
                return;
        }
    }

    @Override
    public final void onRead(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        switch (this.kind) {
            case 0:
                // onRead applies the same null checks as onChanged and returns without using the
                // values.
                Intrinsics.checkNotNullParameter(lorvevelStatusCode, "code");
                Intrinsics.checkNotNullParameter(lorvevelBaseMsg, "msg");
                return;
            default:
                Intrinsics.checkNotNullParameter(lorvevelStatusCode, "code");
                Intrinsics.checkNotNullParameter(lorvevelBaseMsg, "msg");
                return;
        }
    }
}
