package app.agreement;

import android.app.Dialog;
import android.view.View;

import app.devicesearch.SearchDependencies;
import app.steps.DataViewModel;
import app.steps.SettingsSync;

import com.calvovel.ows.custom.dialog.UserAgreementDialog;
import com.calvovel.ows.data.AppSettings;

import y9.u_2;

/**
 * Button listener of the user agreement dialog: mode 0 accepts the agreement,
 * any other mode declines it.
 */
public final class AgreementButtonListener implements View.OnClickListener {
    /**
     * Mode 0 accepts and any other mode declines; both branches dismiss the dialog.
     */
    public final int mode;
    public final UserAgreementDialog agreementDialog;
    public final Dialog dialog;

    public AgreementButtonListener(UserAgreementDialog dialog, Dialog dialog2, int mode) {
        this.mode = mode;
        this.agreementDialog = dialog;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View it) {
        final int mode = this.mode;
        final Dialog dialog = this.dialog;
        final UserAgreementDialog agreementDialog = this.agreementDialog;
        switch (mode) {
            case 0: {
                // With no agreement info, the dialog is still dismissed but no answer is reported.
                SearchDependencies info = agreementDialog.agreementInfo;
                if (info != null) {
                    DataViewModel viewModel = (DataViewModel) info.fragment.viewModelDelegate.getValue();
                    AppSettings settings = new AppSettings(false);
                    // Accepting starts a SettingsSync with a new AppSettings(false) through the
                    // view model before the result receives true.
                    b9.e_2.z(com.bumptech.glide.c_2.w(viewModel), null, null, new SettingsSync(viewModel, settings, null), 3);
                    Boolean accepted = Boolean.TRUE;
                    u_2 result = (u_2) info.continuation;
                    // The answer reaches the result before the dialog is dismissed, in both
                    // branches.
                    result.j(accepted);
                    result.g(null);
                }
                dialog.dismiss();
                break;
            }
            default: {
                SearchDependencies info = agreementDialog.agreementInfo;
                if (info != null) {
                    // Declining only reports false; no settings are touched.
                    Boolean accepted = Boolean.FALSE;
                    u_2 result = (u_2) info.continuation;
                    result.j(accepted);
                    result.g(null);
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
