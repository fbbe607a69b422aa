package app.devicesearch;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.calvovel.ows.custom.dialog.UserAgreementDialog;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

public final class UserAgreementLambda extends Lambda implements Function0 {
    public final int type;
    public final DeviceSearchFragment this$0;

    public UserAgreementLambda(DeviceSearchFragment deviceSearchFragment, int index) {
        super(0);
        this.type = index;
        this.this$0 = deviceSearchFragment;
    }

    @Override
    public final Object invoke() {
        // Type 0 dismisses the dialog held by lazyHelper; any other type only builds a new
        // UserAgreementDialog on the activity and returns it unshown.
        switch (this.type) {
            case 0:
                ((UserAgreementDialog) this.this$0.lazyHelper.getValue()).dismiss();
                return Unit.INSTANCE;
            default:
                return new UserAgreementDialog(this.this$0.requireActivity());
        }
    }
}
