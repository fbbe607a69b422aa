/*
 * Shared one-argument callbacks chosen by action number. Only action 1 does anything, dismissing
 * the CommonDialog it is given, and every action returns Unit.
 */
package app.connectmgr.handlers;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.calvovel.ows.custom.dialog.CommonDialog;

public final class DialogAction extends Lambda implements Function1 {

    public static final DialogAction NOOP = new DialogAction(0);

    /**
     * invoke casts the argument to CommonDialog for this action, so any other type throws
     * ClassCastException.
     */
    public static final DialogAction DISMISS_DIALOG = new DialogAction(1);

    /**
     * Behaves exactly like NOOP.
     */
    public static final DialogAction IGNORE_RESULT = new DialogAction(2);

    public final int action;

    public DialogAction(int action) {
        super(1);
        this.action = action;
    }

    @Override
    public final Object invoke(Object o) {
        Unit result = Unit.INSTANCE;
        switch (action) {
            case 1: {
                CommonDialog dialog = (CommonDialog) o;
                dialog.dismiss();
                return result;
            }
            default:
                return result;
        }
    }

}
