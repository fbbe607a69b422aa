/*
 * A producer block whose flow emits one Boolean. It picks the permission list for the running
 * Android version and hands the request to PermissionX, with one PermissionRequester serving both
 * the explain and the forward-to-settings steps. It then suspends in awaitClose. The result
 * callback sends the answer and closes the channel, which lets awaitClose return. Label 1 makes
 * the resumed call finish without asking again.
 */
package app.devicesearch;

import android.Manifest;
import android.os.Build;

import com.calvovel.ows.R;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.permissionx.guolindev.PermissionX;

import java.util.Arrays;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Asks for the Bluetooth permissions a search needs (the scan and connect permissions from Android
 * 12, location before) and sends whether all were granted. Denied permissions get the explain
 * dialog, permanently denied ones the dialog that leads to the app settings.
 */
public final class ScanFlowCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public Object producer;
    public final DeviceSearchFragment fragment;

    public ScanFlowCoroutine(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object producer, Object continuation) {
        return ((ScanFlowCoroutine) create(producer, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object producer, Continuation completion) {
        ScanFlowCoroutine coroutine = new ScanFlowCoroutine(this.fragment, completion);
        coroutine.producer = producer;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (this.label == 1) {
            return Unit.INSTANCE;
        }
        ProducerScope producer = (ProducerScope) this.producer;
        DeviceSearchFragment fragment = this.fragment;
        // VERSION_CODES.S is API 31. For example, API 30 asks only for fine location, while API 33
        // asks for the two Bluetooth permissions.
        List<String> permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                : Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION);
        // The explain text is read once here and shared by both dialog callbacks.
        PermissionRequester requester = new PermissionRequester(fragment, fragment.getString(R.string.request_permission_desc));
        PermissionX.init(fragment)
                .permissions(permissions)
                .onExplainRequestReason(requester::requestPermissions)
                .onForwardToSettings(requester::requestPermissionsList)
                .request((allGranted, grantedList, deniedList) -> {
                    // allGranted is true only when every listed permission was granted, so one
                    // denial sends false. offer does not suspend, which is why it can be called
                    // from this plain callback.
                    producer.offer(allGranted);
                    producer.close(null);
                });
        // This is set before suspending, so a resume takes the early return instead of requesting
        // the permissions again.
        this.label = 1;
        return ProduceKt.awaitClose(producer, () -> Unit.INSTANCE, this);
    }
}
