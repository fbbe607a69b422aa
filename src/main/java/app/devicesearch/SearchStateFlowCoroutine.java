/*
 * A producer block that emits one Boolean telling whether Bluetooth can be used. It reads the
 * adapter from the system BluetoothManager. An enabled adapter is answered at once and the channel
 * is closed. Otherwise the system enable request is launched through the fragment's retryHandler,
 * and the producer is handed to PermissionResultCallback, which gives the answer later. In both
 * cases the block then waits in awaitClose, and label 1 lets the resumed call finish.
 */
package app.devicesearch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Sends TRUE when Bluetooth is on. Otherwise it asks the system to turn it on and sends whether
 * the user agreed (PermissionResultCallback).
 */
public final class SearchStateFlowCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public Object producer;
    public final DeviceSearchFragment fragment;

    public SearchStateFlowCoroutine(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object producer, Object continuation) {
        return ((SearchStateFlowCoroutine) create(producer, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object producer, Continuation completion) {
        SearchStateFlowCoroutine coroutine = new SearchStateFlowCoroutine(this.fragment, completion);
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
        BluetoothManager manager = (BluetoothManager) fragment.requireContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager, or a device with no adapter, leaves adapter null. That case
        // is treated like Bluetooth being off and goes to the enable request.
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter != null && adapter.isEnabled()) {
            producer.offer(Boolean.TRUE);
            producer.close(null);
        } else {
            // ACTION_REQUEST_ENABLE shows the system prompt to turn Bluetooth on. The answer comes
            // back as an activity result, so the channel stays open until PermissionResultCallback
            // handles it.
            fragment.retryHandler.launch(new ActivityResultContracts.StartActivityForResult(),
                    new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), new PermissionResultCallback(producer));
        }
        this.label = 1;
        return ProduceKt.awaitClose(producer, () -> Unit.INSTANCE, this);
    }
}
