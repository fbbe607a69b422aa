/*
 * Two jobs share this suspend lambda of three arguments, chosen by variant. Variants 0 to 3 take a
 * collector, a throwable and a continuation, and replace the view model's update state with an
 * ErrorState that keeps the current code and holds the throwable. Variant 4 takes the connected
 * device list and the scanned device list and returns their join as FoundDevice items. Each invoke
 * builds a fresh instance, puts its arguments in first and second, and runs invokeSuspend on it at
 * once, so the instance passed in stays unchanged and can be called again.
 */
package app.fota5;

import kotlin.ResultKt;

import app.bluetooth2.ConnectedDevice;
import app.bluetooth2.FoundDevice;
import app.bluetooth2.ScannedDevice;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Variants 0-3 record a failed flow as an error in the update state;
 * variant 4 pairs the connected devices with their scan results.
 */
public final class DeviceScanCoroutine extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    /**
     * Holds the throwable in variants 0 to 3 and the connected device list in variant 4.
     */
    public Object first;
    public final int variant;
    /**
     * Holds the view model in variants 0 to 3 and the scanned device list in variant 4; the
     * variant 4 constructor leaves it null until invoke fills it.
     */
    public Object second;

    /**
     * Builds variant 4, the combiner, which needs no view model.
     */
    public DeviceScanCoroutine(Continuation continuation) {
        super(3, continuation);
        variant = 4;
    }

    public DeviceScanCoroutine(FirmwareUpdateViewModel viewModel, Continuation continuation, int variant) {
        super(3, continuation);
        this.variant = variant;
        second = viewModel;
    }

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        switch (variant) {
            case 0:
            case 1:
            case 2:
            case 3:
                return onError((FlowCollector) o, (Throwable) o1, (Continuation) o2);
            default:
                {
                    List connectedDevices = (List) o;
                    List scannedDevices = (List) o1;
                    DeviceScanCoroutine combiner = new DeviceScanCoroutine((Continuation) o2);
                    combiner.first = connectedDevices;
                    combiner.second = scannedDevices;
                    return combiner.invokeSuspend(Unit.INSTANCE);
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (variant) {
            case 0:
            case 1:
            case 2:
            case 3:
                {
                    ResultKt.throwOnFailure(obj);
                    Throwable error = (Throwable) first;
                    MutableStateFlow state = ((FirmwareUpdateViewModel) second).state;
                    Object value;
                    int code;
                    // Retries while another writer changes the state between the read and the
                    // compare-and-set, so the code copied into the ErrorState is the code of the
                    // state being replaced.
                    do {
                        value = state.getValue();
                        code = ((UpdateState) value).code;
                    } while (!state.compareAndSet(value, new ErrorState(code, error)));
                    return Unit.INSTANCE;
                }
            default:
                {
                    ResultKt.throwOnFailure(obj);
                    Iterable connectedDevices = (List) first;
                    Iterable scannedDevices = (List) second;
                    ArrayList result = new ArrayList<>();
                    // The output keeps the order of the connected list. A connected device with no
                    // scan entry whose clsMacAddress equals its address is dropped, and so is a
                    // scanned device with no connected partner. For connected [A, B] and scans
                    // matching only B, the result is [B's FoundDevice].
                    for (ConnectedDevice connected : (Iterable<ConnectedDevice>) connectedDevices) {
                        ScannedDevice match = null;
                        // A linear search, so when several scans share an address the first one
                        // wins.
                        for (Object item : scannedDevices) {
                            if (Intrinsics.areEqual(((ScannedDevice) item).clsMacAddress, connected.clsDevice.getAddress())) {
                                match = (ScannedDevice) item;
                                break;
                            }
                        }

                        // The name comes from the connected device and the other scan fields come
                        // from the match, and both device handles are kept.
                        FoundDevice d = match != null ? new FoundDevice(match.bleName, connected.clsDevice.getName(), connected.activated, match.deviceType, match.deviceColor, match.bleMacAddress, match.clsMacAddress, match.bleDevice, connected.clsDevice) : null;
                        if (d != null) {
                            result.add(d);
                        }
                    }
                    return result;
                }
        }
    }

    /**
     * Variants 0 to 3 run the same code; each branch only carries its number into the new handler.
     * The collector argument is not used.
     */
    public final Object onError(FlowCollector collector, Throwable error, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                {
                    DeviceScanCoroutine handler = new DeviceScanCoroutine((FirmwareUpdateViewModel) second, continuation, 0);
                    handler.first = error;
                    return handler.invokeSuspend(unit);
                }
            case 1:
                {
                    DeviceScanCoroutine handler = new DeviceScanCoroutine((FirmwareUpdateViewModel) second, continuation, 1);
                    handler.first = error;
                    return handler.invokeSuspend(unit);
                }
            case 2:
                {
                    DeviceScanCoroutine handler = new DeviceScanCoroutine((FirmwareUpdateViewModel) second, continuation, 2);
                    handler.first = error;
                    return handler.invokeSuspend(unit);
                }
            default:
                {
                    DeviceScanCoroutine handler = new DeviceScanCoroutine((FirmwareUpdateViewModel) second, continuation, 3);
                    handler.first = error;
                    return handler.invokeSuspend(unit);
                }
        }
    }
}
