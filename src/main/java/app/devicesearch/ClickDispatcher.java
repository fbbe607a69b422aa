package app.devicesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;
import com.calvovel.ows.features.beldano.UpdateSuccessFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.settings.PdfViewActivity;
import com.calvovel.ows.features.settings.WebViewActivity;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;
import com.calvovel.ows.features.settings.subpage.UserManualListActivity;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;

import app.fota5.FirmwareUpdateViewModel;
import app.fota5.ProgressState;
import app.fota5.UpdateState;
import app.pdf.FeedbackHost;
import app.pdf.FeedbackImageAdapter;
import app.picker.ImagePickResultCallback;
import app.sheet.SheetDialog;

/** Shared click listener; the click type selects which screen's action runs. */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * The click type fixes the runtime class of $target; a mismatched pair fails with
     * ClassCastException on the first click.
     */
    public final int $clickType;
    public final Object $target;

    public ClickDispatcher(int i, Object obj) {
        this.$clickType = i;
        this.$target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any type above 12 lands in default, which casts the target to q8.u_2.
        switch (this.$clickType) {
            case 0:
                DeviceSearchFragment deviceSearchFragment = (DeviceSearchFragment) this.$target;
                int step = DeviceSearchFragment.DEFAULT_STEP;
                d7.a_2 webPDrawable = deviceSearchFragment.webPDrawable;
                // A null webPDrawable never reaches start(); the branch ends in a throw.
                if (webPDrawable == null) {
                    f9.h_2.k0("webPDrawable");
                    throw null;
                }
                webPDrawable.start();
                Log.i(deviceSearchFragment.tag, "handleEvent: DeviceSearchFailedFragment------2");
                // Each stage takes the previous one as input: ConnectFirstDevice on the start
                // value, ListenerCallback on that, SearchFailedLambda last, so reordering these
                // lines changes the sequence.
                z9.j_2 start = b9.e_2.u(b9.n_2.a);
                s0.y_2 connectFlow = b9.e_2.t(new ConnectFirstDevice(deviceSearchFragment, null), start);
                s0.y_2 listenFlow = b9.e_2.t(new ListenerCallback(deviceSearchFragment, null), connectFlow);
                b9.e_2.A(b9.e_2.E(new SearchFailedLambda(deviceSearchFragment, null), listenFlow), deviceSearchFragment.Y(deviceSearchFragment));
                break;
            case 1:
                FirmwareUpdateActivity firmwareUpdateActivity = (FirmwareUpdateActivity) this.$target;
                int companion2 = FirmwareUpdateActivity.Companion;
                // While the state is a ProgressState the screen stays open and only a dialog is
                // shown; any other state finishes it.
                if (((UpdateState) ((FirmwareUpdateViewModel) firmwareUpdateActivity.viewModel.getValue()).stateFlow.a.getValue()) instanceof ProgressState) {
                    CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(firmwareUpdateActivity);
                    commonDialogBuilder.setTitle(R.string.upgrade_updating_tip_title);
                    commonDialogBuilder.setPositiveText(R.string.upgrade_updating_tip);
                    commonDialogBuilder.setNegativeText(R.string.upgrade_updating_tip_option_okey);
                    commonDialogBuilder.create().show();
                    break;
                } else {
                    firmwareUpdateActivity.finish();
                    break;
                }
            case 2:
                UpdateSuccessFragment updateSuccessFragment = (UpdateSuccessFragment) this.$target;
                int companion3 = UpdateSuccessFragment.Companion;
                // j() is fetched and null-checked twice; with no activity attached neither the
                // result nor finish() happens. -1 is Activity.RESULT_OK.
                Activity activityJ = updateSuccessFragment.j();
                if (activityJ != null) {
                    activityJ.setResult(-1);
                }
                Activity activityJ2 = updateSuccessFragment.j();
                if (activityJ2 != null) {
                    activityJ2.finish();
                    break;
                }
                break;
            case 3:
                MainActivity mainActivity = (MainActivity) this.$target;
                int companion4 = MainActivity.Companion;
                int i = ConnectManagerActivity.FINISH_NONE;
                Bundle bundle = z.h_2.a(mainActivity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                mainActivity.startActivity(new Intent(mainActivity, ConnectManagerActivity.class), bundle);
                break;
            case 4:
                PdfViewActivity pdfViewActivity = (PdfViewActivity) this.$target;
                ActivityCompanion companion5 = PdfViewActivity.Companion;
                pdfViewActivity.finish();
                break;
            case 5:
                WebViewActivity webViewActivity = (WebViewActivity) this.$target;
                ActivityCompanion companion6 = WebViewActivity.Companion;
                webViewActivity.finish();
                break;
            case 6:
                FeedbackImageAdapter feedbackImageAdapter = (FeedbackImageAdapter) this.$target;
                FeedbackHost feedbackHost = feedbackImageAdapter.host;
                if (feedbackHost != null) {
                    // The host must be a FeedbackActivity; another FeedbackHost fails this cast.
                    // The count below reads that activity's adapter, not this one.
                    FeedbackActivity feedbackActivity = (FeedbackActivity) feedbackHost;
                    FeedbackImageAdapter feedbackImageAdapter2 = feedbackActivity.imageAdapter;
                    int size = feedbackImageAdapter2.items.size();
                    // Number of images that may still be picked
                    int i2 = feedbackImageAdapter2.maxCount - size;
                    c.e_2 imageOnly = c.e_2.a;
                    c.d_2 mediaType = c.d_2.a;
                    h.h_2 picker = feedbackActivity.imagePicker;
                    // More than one slot uses the request capped at i2 with callback tag 0;
                    // exactly one slot uses the single request with tag 1; zero or fewer opens no
                    // picker.
                    if (i2 > 1) {
                        c.b_2 request = new c.b_2(i2);
                        new androidx.activity.result.m_2(0).b = imageOnly;
                        androidx.activity.result.n_2 options = new androidx.activity.result.n_2();
                        options.a = mediaType;
                        options.a = (c.f_2) imageOnly;
                        picker.n(request, options, new ImagePickResultCallback(feedbackActivity, 0));
                    } else if (i2 == 1) {
                        c.g_2 requestOp = new c.g_2();
                        new androidx.activity.result.m_2(0).b = imageOnly;
                        androidx.activity.result.n_2 options3 = new androidx.activity.result.n_2();
                        options3.a = mediaType;
                        options3.a = (c.f_2) imageOnly;
                        picker.n(requestOp, options3, new ImagePickResultCallback(feedbackActivity, 1));
                    }
                }
                break;
            case 7:
                SheetDialog sheetDialog = (SheetDialog) this.$target;
                int companion7 = SheetDialog.Companion;
                sheetDialog.W(false, false);
                break;
            case 8:
                UserManualListActivity userManualListActivity = (UserManualListActivity) this.$target;
                int companion8 = UserManualListActivity.Companion;
                userManualListActivity.finish();
                break;
            case 9:
                TouchActionModeMusicFragment touchActionModeMusicFragment = (TouchActionModeMusicFragment) this.$target;
                int companion9 = TouchActionModeMusicFragment.Companion;
                CustomAlertDialog.showWarning((CustomAlertDialog) touchActionModeMusicFragment.modeLazy.getValue(), R.string.alert_feature_disabled);
                break;
            case 10:
                com.google.android.material.datepicker.m_2 datePicker = (com.google.android.material.datepicker.m_2) this.$target;
                int i3 = com.google.android.material.datepicker.m_2.M0;
                datePicker.Y();
                throw null;
            case 11:
                q8.d_2 clearTextDelegate = (q8.d_2) this.$target;
                EditText editText = clearTextDelegate.i;
                // Without an EditText nothing is cleared and q() is skipped; a null text only
                // skips the clear, q() still runs.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextDelegate.q();
                    break;
                }
                break;
            case 12:
                ((q8.k_2) this.$target).u();
                break;
            default:
                q8.u_2 passwordToggle = (q8.u_2) this.$target;
                TextView textView = passwordToggle.f;
                if (textView != null) {
                    // The selection end is saved before the transformation method changes and
                    // restored after it; -1, meaning no selection, skips the restore.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggle.f;
                    // Masked text is unmasked; any other method, including none, is replaced by
                    // the password mask.
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggle.f.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordToggle.f.setSelection(selectionEnd);
                    }
                    passwordToggle.q();
                    break;
                }
                break;
        }
    }
}
