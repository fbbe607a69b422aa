package app.devicesearch;

import com.calvovel.ows.custom.dialog.UserAgreementDialog;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

public final class UserAgreementLambda extends o9.i_2 implements n9.a_2 {
    public final int type;
    public final DeviceSearchFragment this$0;

    public UserAgreementLambda(DeviceSearchFragment deviceSearchFragment, int index) {
        super(0);
        this.type = index;
        this.this$0 = deviceSearchFragment;
    }

    @Override
    public final Object c() {
        // Type 0 dismisses the dialog held by lazyHelper; any other type only builds a new
        // UserAgreementDialog on O() and returns it unshown.
        switch (this.type) {
            case 0:
                ((UserAgreementDialog) this.this$0.lazyHelper.getValue()).dismiss();
                return b9.n_2.a;
            default:
                return new UserAgreementDialog(this.this$0.O());
        }
    }
}
