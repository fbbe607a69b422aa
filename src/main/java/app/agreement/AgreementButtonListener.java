/*
 * Reports the user's choice on the agreement dialog back to the code waiting for it. The agreement
 * dialog's agreementInfo carries the fragment and a producer channel stored as its continuation.
 * The listener sends one Boolean into that channel and then closes it. Accepting also launches a
 * settings sync in the search view model's scope. Both branches dismiss the dialog afterwards,
 * whether or not agreementInfo is present.
 */
package app.agreement;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.channels.ProducerScope;
import androidx.lifecycle.ViewModelKt;

import android.app.Dialog;
import android.view.View;

import app.devicesearch.SearchDependencies;
import app.steps.DataViewModel;
import app.steps.SettingsSyncKt;

import com.calvovel.ows.custom.dialog.UserAgreementDialog;
import com.calvovel.ows.data.AppSettings;


/**
 * Button listener of the user agreement dialog: mode 0 accepts the agreement,
 * any other mode declines it.
 */
public final class AgreementButtonListener implements View.OnClickListener {
    public final int mode;
    public final UserAgreementDialog agreementDialog;
    public final Dialog dialog;

    /**
     * The first argument only supplies agreementInfo, and the second is the Dialog that gets
     * dismissed.
     */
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
                // With a null agreementInfo, nothing is sent and nothing is synced; the dialog is
                // only dismissed.
                SearchDependencies info = agreementDialog.agreementInfo;
                if (info != null) {
                    DataViewModel viewModel = (DataViewModel) info.fragment.searchViewModel.getValue();
                    AppSettings settings = new AppSettings(false);
                    // Accepting starts syncSettings with a new AppSettings(false) through the
                    // view model before the result receives true.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> SettingsSyncKt.syncSettings(viewModel, settings, continuation));
                    Boolean accepted = Boolean.TRUE;
                    // The continuation must be a ProducerScope; any other type throws
                    // ClassCastException here.
                    ProducerScope result = (ProducerScope) info.continuation;
                    // offer sends without suspending, and close(null) then ends the channel
                    // without an error, so a collector finishes after this single value.
                    result.offer(accepted);
                    result.close(null);
                }
                // This is outside the null check, so the dialog closes whatever agreementInfo
                // holds.
                dialog.dismiss();
                break;
            }
            default: {
                SearchDependencies info = agreementDialog.agreementInfo;
                if (info != null) {
                    // Declining sends false the same way but starts no settings sync.
                    Boolean accepted = Boolean.FALSE;
                    ProducerScope result = (ProducerScope) info.continuation;
                    result.offer(accepted);
                    result.close(null);
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
