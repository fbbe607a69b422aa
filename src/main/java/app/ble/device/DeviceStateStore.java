package app.ble.device;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.tasks.TaskRunner;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * In mode 1 the live data starts at NoneEvent; any other mode starts at a default DeviceState.
 * Both modes post to a main-looper handler, so posted tasks run on the main thread in posting
 * order.
 */
public final class DeviceStateStore {
    public final int mode;
    public final MutableLiveData liveData;
    public final Handler handler;

    public DeviceStateStore(int i) {
        this.mode = i;
        if (i != 1) {
            MutableLiveData liveData = new MutableLiveData(new DeviceState());
            Handler handler = new Handler(Looper.getMainLooper());
            this.liveData = liveData;
            this.handler = handler;
            return;
        }
        MutableLiveData eventData = new MutableLiveData(NoneEvent.INSTANCE);
        this.handler = new Handler(Looper.getMainLooper());
        this.liveData = eventData;
    }

    /**
     * Reads the current value, null when none is set. While the value is NoneEvent, as in mode 1
     * at start, the cast to the final DeviceState class throws ClassCastException.
     */
    public final DeviceState requireValue() {
        Object value = this.liveData.getValue();
        if (value == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        return (DeviceState) value;
    }

    public final void postAction(Function1 listener) {
        TaskRunner task = new TaskRunner(this, 13, listener);
        Handler handler = this.handler;
        handler.post(task);
    }

    public final void postEvent(DeviceEvent event) {
        TaskRunner task = new TaskRunner(this, 14, event);
        Handler handler0 = this.handler;
        handler0.post(task);
        // This is posted to the same handler right after the event task, so it always runs after
        // that task: the event is delivered once, then the store is back to NoneEvent.
        handler0.post(() -> this.liveData.setValue(NoneEvent.INSTANCE));
    }

    public final void observe(LifecycleOwner owner, Observer observer) {
        // Both branches do the same thing. The mode does not change how observers attach.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(owner, "owner");
                this.liveData.observe(owner, observer);
                break;
            default:
                Intrinsics.checkNotNullParameter(owner, "owner");
                this.liveData.observe(owner, observer);
                break;
        }
    }
}
