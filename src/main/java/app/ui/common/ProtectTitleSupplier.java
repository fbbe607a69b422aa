/*
 * No-argument Kotlin function that returns a localized title string, looked up through the bound
 * view's context on each call.
 */
package app.ui.common;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomHealthLineView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProtectTitleSupplier extends Lambda implements Function0 {
    public final int kind;
    public final CustomHealthLineView view;

    public ProtectTitleSupplier(CustomHealthLineView view, int kind) {
        super(0);
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        String title;
        // kind 0 selects protect_time_tag. 1 and every other value fall through to protect_health.
        switch (this.kind) {
            case 0:
                title = this.view.getContext().getString(R.string.protect_time_tag);
                break;
            case 1:
                title = this.view.getContext().getString(R.string.protect_health);
                break;
            default:
                title = this.view.getContext().getString(R.string.protect_health);
                break;
        }

        return title;
    }
}
