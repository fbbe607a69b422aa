package app.bluetooth2;

import androidx.lifecycle.e1_2;

import app.fota5.DeviceScanCoroutine;
import app.scan.ScanController;

import z9.g2_2;
import z9.h1_2;
import z9.h2_2;
import z9.l1_2;
import z9.m1_2;
import z9.r1_2;
import z9.s1_2;
import z9.w1_2;

public final class DeviceViewModel extends e1_2 {

    public final m1_2 devices;

    public final r1_2 events;

    public final l1_2 eventFlow;

    public final g2_2 mutableState;

    public final m1_2 state;
    public final ScanController context;

    public DeviceViewModel(ScanController context) {
        this.context = context;
        z9.c_2 a2dpFlow = b9.e_2.f(new A2dpProfileConnector(context, null));
        z9.c_2 bleScanFlow = b9.e_2.f(new BleScanStarter(context, null));
        DeviceScanCoroutine scanCoroutine =  new DeviceScanCoroutine(null);
        h1_2 funnyFlow =  new h1_2(a2dpFlow, bleScanFlow, scanCoroutine);

        // devices runs in the view model scope named below, so it lasts only as long as this view
        // model.
        devices = b9.e_2.K(
                funnyFlow,
                com.bumptech.glide.c_2.w(this),        // ViewModel scope
                w1_2.b,
                c9.n_2.a
        );

        mutableState = h2_2.a(new ScanDeviceState());
        state = new m1_2(mutableState);
        // With no replay and one buffer slot that drops the oldest, an emit never waits. A newer
        // event replaces one not yet collected, and a late collector gets no earlier events.
        events = s1_2.a(
                0 /* replay */,
                1 /* extraBufferCapacity */,
                y9.a_2.DROP_OLDEST
        );
        eventFlow = new l1_2(events);
    }

}
