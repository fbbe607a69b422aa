package app.devicesearch;

import android.content.Context;

import com.calvovel.ows.R;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import java.util.ArrayList;
import java.util.List;

import app.agreement.CommonDialogContent;
import app.permission.PermissionDialogBuilder;

public final class PermissionRequester {
    public final DeviceSearchFragment fragment;
    public final String message;

    public PermissionRequester(DeviceSearchFragment deviceSearchFragment, String message) {
        this.fragment = deviceSearchFragment;
        this.message = message;
    }

    /**
     * The same dialog as requestPermissionsList, but passes true to host.a.f where the list
     * variant passes false; keep both in step when changing text.
     */
    public final void requestPermissions(z8.b_2 host, List list) {
        // P() is read on every call; the fragment must still be attached here.
        Context context = this.fragment.P();
        PermissionDialogBuilder permissionDialogBuilder = new PermissionDialogBuilder(context);
        permissionDialogBuilder.title = context.getString(R.string.request_permission_title);
        permissionDialogBuilder.content = this.message;
        permissionDialogBuilder.confirmText = context.getString(R.string.request_permission_confirm);
        permissionDialogBuilder.cancelText = context.getString(R.string.request_permission_cancel);
        // The entries are appended as given; an empty list still builds the dialog and passes it
        // to host.a.f.
        permissionDialogBuilder.permissions.addAll(list);
        CommonDialogContent commonDialogContentA = permissionDialogBuilder.create();
        host.a.f(host.b, true, commonDialogContentA);
    }

    public final void requestPermissionsList(z8.b_2 host, ArrayList arrayList) {
        Context context = this.fragment.P();
        PermissionDialogBuilder permissionDialogBuilder = new PermissionDialogBuilder(context);
        permissionDialogBuilder.title = context.getString(R.string.request_permission_title);
        permissionDialogBuilder.content = this.message;
        permissionDialogBuilder.confirmText = context.getString(R.string.request_permission_confirm);
        permissionDialogBuilder.cancelText = context.getString(R.string.request_permission_cancel);
        permissionDialogBuilder.permissions.addAll(arrayList);
        CommonDialogContent commonDialogContentA = permissionDialogBuilder.create();
        host.a.f(host.b, false, commonDialogContentA);
    }
}
