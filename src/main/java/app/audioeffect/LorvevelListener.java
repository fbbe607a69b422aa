package app.audioeffect;

import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import f9.h_2;

/**
 * Both kinds run identical code: code and msg are passed to h_2.v and nothing else happens. The
 * kind does not change behaviour.
 */
public final class LorvevelListener implements LorvevelDeviceListener {
    public final int kind;

    public LorvevelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        switch (this.kind) {
            case 0:
                h_2.v(lorvevelStatusCode, "code");
                h_2.v(lorvevelBaseMsg, "msg");
                return;
            default:
                h_2.v(lorvevelStatusCode, "code");
                h_2.v(lorvevelBaseMsg, "msg");
                return;
        }
    }

    @Override
    public final void onRead(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        switch (this.kind) {
            case 0:
                h_2.v(lorvevelStatusCode, "code");
                h_2.v(lorvevelBaseMsg, "msg");
                return;
            default:
                h_2.v(lorvevelStatusCode, "code");
                h_2.v(lorvevelBaseMsg, "msg");
                return;
        }
    }
}
