/*
 * Single-argument function that dismisses the CommonDialog it is given and returns Unit. The
 * shared instance holds no state, so one object can serve every caller. Any argument other than a
 * CommonDialog throws ClassCastException, and null fails the not-null check.
 */
package app.firmware;

import com.calvovel.ows.custom.dialog.CommonDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogLambda extends Lambda implements Function1 {
    public static final DismissDialogLambda instance = new DismissDialogLambda(1);

    @Override
    public final Object invoke(Object obj) {
        CommonDialog commonDialog = (CommonDialog) obj;
        Intrinsics.checkNotNullParameter(commonDialog, "it");
        commonDialog.dismiss();
        return Unit.INSTANCE;
    }

    public DismissDialogLambda(int i) {
        super(i);
    }
}
