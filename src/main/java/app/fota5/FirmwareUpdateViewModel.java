/*
 * Holds the flows of the firmware update screen. Connected A2DP devices and BLE scan results, both
 * from callback flows over the scan controller, are joined by a DeviceScanCoroutine into devices,
 * and network availability becomes connected. The update state sits in state and is shown
 * read-only as stateFlow; pendingState and events are shown read-only in the same way. The
 * constructor builds every flow and then launches observeConnectionCoroutine in the view model
 * scope.
 */
package app.fota5;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.bluetooth2.A2dpProfileConnector;
import app.bluetooth2.BleScanStarter;
import app.bluetooth2.ConnectedDevice;
import app.bluetooth2.FoundDevice;
import app.bluetooth2.ScannedDevice;
import app.firmware.FirmwareSource;
import app.fota.flow.FirmwareFlowFactory;
import app.fota4.ContextHolder;
import app.fota4.FirmwareRepository;
import app.fota4.NetworkStateCollector;
import app.scan.ScanController;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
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

public final class FirmwareUpdateViewModel extends ViewModel {
    public final AirflowType firmwareType;
    public final FirmwareSource repository;
    /**
     * Its upload method is what FileUploadCoroutine calls for each firmware file.
     */
    public final FirmwareFlowFactory prefs;
    public final ContextHolder deviceSource;
    public final ScanController bleHelper;
    public final StateFlow<List<FoundDevice>> devices;
    public final MutableStateFlow<FirmwareUpdateInfo> pendingState;
    public final StateFlow<FirmwareUpdateInfo> pendingFlow;
    public final MutableSharedFlow<FirmwareUpdateInfo> events;
    public final SharedFlow<FirmwareUpdateInfo> eventFlow;
    /**
     * Starts at PrepareState.PREPARE; the reducer and error coroutines replace it through
     * compare-and-set loops.
     */
    public final MutableStateFlow<UpdateState> state;
    public final StateFlow<UpdateState> stateFlow;
    public final StateFlow<Boolean> connected;

    public FirmwareUpdateViewModel(AirflowType curFirmwareType, FirmwareRepository repository, FirmwareFlowFactory prefs, ContextHolder deviceSource, ContextHolder context, ScanController bleHelper) {
        this.firmwareType = curFirmwareType;
        this.repository = repository;
        this.prefs = prefs;
        this.deviceSource = deviceSource;
        this.bleHelper = bleHelper;
        Flow<List<ConnectedDevice>> connectedFlow = FlowKt.callbackFlow((scope, continuation) ->
                new A2dpProfileConnector(bleHelper).connect((ProducerScope<List<ConnectedDevice>>) scope, continuation));
        Flow<List<ScannedDevice>> scannedFlow = FlowKt.callbackFlow((scope, continuation) ->
                new BleScanStarter(bleHelper).start((ProducerScope<List<ScannedDevice>>) scope, continuation));
        // Variant 4 of DeviceScanCoroutine, used as the combine transform; combine calls it with
        // the latest list from each side once both sides have emitted.
        DeviceScanCoroutine combiner = new DeviceScanCoroutine(null);
        // With WhileSubscribed(0, Long.MAX_VALUE), both callback flows start with the first
        // subscriber and stop as soon as the last one leaves, while the last joined list is kept.
        // Before any join the value is an empty list.
        this.devices = (StateFlow) FlowKt.stateIn(FlowKt.combine(connectedFlow, scannedFlow, combiner), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.WhileSubscribed(0L, Long.MAX_VALUE), CollectionsKt.emptyList());
        this.pendingState = StateFlowKt.MutableStateFlow((FirmwareUpdateInfo) null);
        this.pendingFlow = FlowKt.asStateFlow(pendingState);
        // No replay and no buffer: emit suspends until every current subscriber has taken the
        // value, and a value emitted with no subscriber is dropped.
        this.events = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.eventFlow = FlowKt.asSharedFlow(events);
        this.state = StateFlowKt.MutableStateFlow((UpdateState) PrepareState.PREPARE);
        this.stateFlow = FlowKt.asStateFlow(state);
        Flow<Boolean> networkFlow = FlowKt.callbackFlow((scope, continuation) ->
                new NetworkStateCollector(context).invoke((ProducerScope<Boolean>) scope, continuation));
        // Network availability, debounced by 500 ms.
        this.connected = FlowKt.stateIn(FlowKt.debounce(networkFlow, 500L), ViewModelKt.getViewModelScope(this),
                SharingStarted.Companion.WhileSubscribed(0L, Long.MAX_VALUE), Boolean.FALSE);
        // Called last, after every field is assigned, because the launched coroutine receives this
        // view model.
        observe();
    }

    /**
     * Fetches the firmware offer for this product type in the view model scope.
     */
    public final void observe() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ObserveConnectionCoroutineKt.observeConnectionCoroutine(this, continuation));
    }
}
