package app.connectmgr.handlers;

import com.calvovel.ows.custom.dialog.CommonDialog;

/**
 * Behavior is chosen by action. Only action 1 does work; every action returns the same shared
 * result object.
 */
public final class DialogAction extends o9.i_2 implements n9.l_2 {

    public static final DialogAction NOOP = new DialogAction(0);

    public static final DialogAction DISMISS_DIALOG = new DialogAction(1);

    public static final DialogAction IGNORE_RESULT = new DialogAction(2);

    public final int action;

    public DialogAction(int action) {
        super(1);
        this.action = action;
    }

    @Override
    public final Object n(Object o) {
        b9.n_2 result = b9.n_2.a;
        switch (action) {
            case 1: {
                // Action 1 requires a CommonDialog argument, and anything else throws
                // ClassCastException.
                CommonDialog dialog = (CommonDialog) o;
                dialog.dismiss();
                return result;
            }
            default:
                return result;
        }
    }

}
