/*
 * Holds the found-device list and the scan state for a device screen. The constructor builds two
 * callbackFlows from one ScanController: one whose producer is A2dpProfileConnector.connect,
 * emitting lists of ConnectedDevice, and one whose producer is BleScanStarter.start, emitting
 * lists of ScannedDevice. These are merged by DeviceScanCoroutine into lists of FoundDevice and
 * exposed as a StateFlow in the view model scope.
 */
package app.bluetooth2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.fota5.DeviceScanCoroutine;
import app.scan.ScanController;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class DeviceViewModel extends ViewModel {

    public final StateFlow<List<FoundDevice>> devices;

    public final MutableSharedFlow<ScanListener> events;

    public final SharedFlow<ScanListener> eventFlow;

    public final MutableStateFlow<ScanDeviceState> mutableState;

    /**
     * Same instance as mutableState, so a write through either field is seen by collectors of
     * both.
     */
    public final MutableStateFlow<ScanDeviceState> state;
    public final ScanController context;

    public DeviceViewModel(ScanController context) {
        this.context = context;
        Flow<List<ConnectedDevice>> a2dpFlow = FlowKt.callbackFlow((scope, continuation) ->
                new A2dpProfileConnector(context).connect((ProducerScope<List<ConnectedDevice>>) scope, continuation));
        Flow<List<ScannedDevice>> bleScanFlow = FlowKt.callbackFlow((scope, continuation) ->
                new BleScanStarter(context).start((ProducerScope<List<ScannedDevice>>) scope, continuation));
        DeviceScanCoroutine scanCoroutine =  new DeviceScanCoroutine(null);
        // combine waits until both sources have emitted at least once. After that, it re-emits
        // using the latest value from each whenever either one changes.
        Flow<List<FoundDevice>> funnyFlow = FlowKt.combine(a2dpFlow, bleScanFlow, scanCoroutine);

        // Lazily starts collecting the upstream flows on the first subscriber and keeps them
        // running until the view model scope ends. Before the first combined value arrives, the
        // flow holds an empty list.
        devices = FlowKt.stateIn(
                funnyFlow,
                ViewModelKt.getViewModelScope(this),        // ViewModel scope
                SharingStarted.Companion.getLazily(),
                CollectionsKt.emptyList()
        );

        mutableState = StateFlowKt.MutableStateFlow(new ScanDeviceState());
        state = mutableState;
        // With no replay and one extra slot under DROP_OLDEST, an emit never suspends. A slow
        // collector keeps only the newest pending event, and an event emitted while nobody is
        // subscribed is lost.
        events = SharedFlowKt.MutableSharedFlow(
                0 /* replay */,
                1 /* extraBufferCapacity */,
                BufferOverflow.DROP_OLDEST
        );
        eventFlow = FlowKt.asSharedFlow(events);
    }

}
