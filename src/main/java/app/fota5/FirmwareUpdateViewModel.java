package app.fota5;

import androidx.lifecycle.ViewModel;

import app.bluetooth2.A2dpProfileConnector;
import app.bluetooth2.BleScanStarter;
import app.firmware.FirmwareSource;
import app.fota4.ContextHolder;
import app.fota4.FirmwareRepository;
import app.fota4.NetworkStateCollector;
import app.prefs.Preferences;
import app.scan.ScanController;

import kotlinx.coroutines.flow.MutableStateFlow;

import z9.h1_2;
import z9.h2_2;
import z9.l1_2;
import z9.m1_2;
import z9.r1_2;
import z9.s1_2;
import z9.w1_2;

/**
 * This holds the firmware update state and the device and network flows that the screen reads.
 */
public final class FirmwareUpdateViewModel extends ViewModel {
    public final AirflowType firmwareType;
    public final FirmwareSource repository;
    public final Preferences prefs;
    public final ContextHolder deviceSource;
    public final ScanController bleHelper;
    public final m1_2 devices;
    public final MutableStateFlow pendingState;
    public final m1_2 pendingFlow;
    public final r1_2 events;
    public final l1_2 eventFlow;
    public final MutableStateFlow state;
    public final m1_2 stateFlow;
    public final m1_2 connected;

    public FirmwareUpdateViewModel(AirflowType curFirmwareType, FirmwareRepository repository, Preferences prefs, ContextHolder deviceSource, ContextHolder context, ScanController bleHelper) {
        this.firmwareType = curFirmwareType;
        this.repository = repository;
        this.prefs = prefs;
        this.deviceSource = deviceSource;
        this.bleHelper = bleHelper;
        z9.c_2 connectedFlow = b9.e_2.f(new A2dpProfileConnector(bleHelper, null));
        z9.c_2 scannedFlow = b9.e_2.f(new BleScanStarter(bleHelper, null));
        // This is the pairing variant, matching connected devices to scan results by classic
        // address.
        DeviceScanCoroutine combiner = new DeviceScanCoroutine(null);
        this.devices = b9.e_2.K(new h1_2(connectedFlow, scannedFlow, combiner), com.bumptech.glide.c_2.w(this), w1_2.a(), c9.n_2.a);
        // No update is pending until a value is set.
        this.pendingState = h2_2.a(null);
        this.pendingFlow = new m1_2(pendingState);
        this.events = s1_2.b();
        this.eventFlow = new l1_2(events);
        // The state starts at PrepareState. Every writer shown updates it through a compareAndSet
        // loop.
        this.state = h2_2.a(PrepareState.INSTANCE);
        this.stateFlow = new m1_2(state);
        z9.c_2 networkFlow = b9.e_2.f(new NetworkStateCollector(context, null));
        int durationConstant = v9.a_2.c;
        // Network availability, debounced by 500 ms.
        this.connected = b9.e_2.K(b9.e_2.l(networkFlow, b9.e_2.O(b9.e_2.P(500, v9.c_2.MILLISECONDS))), com.bumptech.glide.c_2.w(this),
                w1_2.a(), Boolean.FALSE);
        // This is called last, so every field is assigned before the launched coroutine can read
        // it.
        observe();
    }

    /**
     * The trailing 3 leaves the two null arguments at their defaults.
     */
    public final void observe() {
        b9.e_2.z(com.bumptech.glide.c_2.w(this), null, null, new ObserveStateCoroutine(this, null), 3);
    }
}
