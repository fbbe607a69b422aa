package app.devicesearch;

import android.content.Context;

import com.calvovel.ows.R;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import java.util.ArrayList;
import java.util.List;

import app.agreement.CommonDialogContent;
import app.agreement.CommonDialogBuilder;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

public final class PermissionRequester {
    public final DeviceSearchFragment fragment;
    public final String message;

    public PermissionRequester(DeviceSearchFragment deviceSearchFragment, String message) {
        this.fragment = deviceSearchFragment;
        this.message = message;
    }

    /**
     * The same dialog as requestPermissionsList, but shown as the explain dialog where the list
     * variant shows the go-to-settings dialog; keep both in step when changing text.
     */
    public final void requestPermissions(ExplainScope host, List<String> list) {
        // requireContext() is read on every call; the fragment must still be attached here.
        Context context = this.fragment.requireContext();
        CommonDialogBuilder permissionDialogBuilder = new CommonDialogBuilder(context);
        permissionDialogBuilder.title = context.getString(R.string.request_permission_title);
        permissionDialogBuilder.message = this.message;
        permissionDialogBuilder.confirmText = context.getString(R.string.request_permission_confirm);
        permissionDialogBuilder.cancelText = context.getString(R.string.request_permission_cancel);
        // The entries are appended as given; an empty list still builds the dialog and passes it
        // to the scope.
        permissionDialogBuilder.items.addAll(list);
        CommonDialogContent commonDialogContentA = permissionDialogBuilder.build();
        host.showRequestReasonDialog(commonDialogContentA);
    }

    public final void requestPermissionsList(ForwardScope host, List<String> arrayList) {
        Context context = this.fragment.requireContext();
        CommonDialogBuilder permissionDialogBuilder = new CommonDialogBuilder(context);
        permissionDialogBuilder.title = context.getString(R.string.request_permission_title);
        permissionDialogBuilder.message = this.message;
        permissionDialogBuilder.confirmText = context.getString(R.string.request_permission_confirm);
        permissionDialogBuilder.cancelText = context.getString(R.string.request_permission_cancel);
        permissionDialogBuilder.items.addAll(arrayList);
        CommonDialogContent commonDialogContentA = permissionDialogBuilder.build();
        host.showForwardToSettingsDialog(commonDialogContentA);
    }
}
