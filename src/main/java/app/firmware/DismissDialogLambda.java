package app.firmware;

import com.calvovel.ows.custom.dialog.CommonDialog;

import app.kotlin.KotlinIntrinsics;
import app.kotlin.base.Unit;
import app.kotlin.jvm.ModeChangedListener;
import app.kotlin.jvm.internal.Lambda;

/**
 * Shared action that dismisses whatever dialog it is given. The 1 passed to the super constructor
 * matches the single argument invoke takes.
 */
public final class DismissDialogLambda extends Lambda implements ModeChangedListener {
    public static final DismissDialogLambda instance = new DismissDialogLambda(1);

    @Override
    public final Object invoke(Object obj) {
        CommonDialog commonDialog = (CommonDialog) obj;
        KotlinIntrinsics.checkNotNullParameter(commonDialog, "it");
        commonDialog.dismiss();
        return Unit.INSTANCE;
    }

    public DismissDialogLambda(int i) {
        super(i);
    }
}
