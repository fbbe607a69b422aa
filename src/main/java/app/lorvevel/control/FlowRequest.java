package app.lorvevel.control;

import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;

import java.util.HashMap;

/**
 * One queued operation. type selects the handling control, and listener receives its results.
 */
public final class FlowRequest {
    public final DeviceCommand type;
    public final LorvevelMessageID messageId;
    // transient: the flow is logged as JSON, and a listener may reach back to the SDK objects
    // (or the app's), whose references form cycles.
    public final transient LorvevelDeviceListener listener;
    public HashMap params;
    public boolean isCompleted;

    public FlowRequest(DeviceCommand flowType, LorvevelMessageID lorvevelMessageID, HashMap params, LorvevelDeviceListener lorvevelDeviceListener) {
        this.isCompleted = false;
        this.type = flowType;
        this.messageId = lorvevelMessageID;
        this.listener = lorvevelDeviceListener;
        this.params = params;
    }

    /**
     * params stays null with this constructor.
     */
    public FlowRequest(DeviceCommand flowType, LorvevelMessageID lorvevelMessageID, LorvevelDeviceListener lorvevelDeviceListener) {
        this.isCompleted = false;
        this.type = flowType;
        this.messageId = lorvevelMessageID;
        this.listener = lorvevelDeviceListener;
    }
}
