/*
 * Base for controls that execute queued FlowRequests and report results to registered listeners.
 * Subclasses implement executeFlow, whose result DeviceManager.execFlow uses to decide whether to
 * start the next queued flow. They call notifyGlobalChanged or notifyGlobalRead to pass a status
 * code and an optional message to every listener. All list access synchronizes on the list itself.
 */
package app.lorvevel.control;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelBaseControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class FlowControlBase implements LorvevelBaseControl {
    /**
     * Listeners are notified in registration order, and each appears at most once because
     * registerGlobalListener checks contains first.
     */
    public final LinkedList listeners = new LinkedList<LorvevelDeviceListener>();
    public final LorvevelLogger logger = LorvevelLogger.getInstance();

    /**
     * Returning false makes DeviceManager drop the request and start the next queued flow at once;
     * true keeps it as the running flow.
     */
    public abstract boolean executeFlow(FlowRequest flowRequest);

    @Override
    public final void registerGlobalListener(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger.d("SDKBaseControl", "function = registerGlobalListener");
        synchronized (this.listeners) {
            if (!this.listeners.contains(lorvevelDeviceListener)) {
                this.logger.d("SDKBaseControl", "state = gDeviceListenerList.add()");
                this.listeners.add(lorvevelDeviceListener);
                this.logger.d("SDKBaseControl", "variable = gDeviceListenerList size: " + this.listeners.size());
            }
        }
    }

    @Override
    public final void unregisterGlobalListener(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger.d("SDKBaseControl", "function = unregisterGlobalListener");
        synchronized (this.listeners) {
            if (this.listeners.contains(lorvevelDeviceListener)) {
                this.logger.d("SDKBaseControl", "state = gDeviceListenerList.remove()");
                this.listeners.remove(lorvevelDeviceListener);
                this.logger.d("SDKBaseControl", "variable = gDeviceListenerList size: " + this.listeners.size());
            }
        }
    }

    /**
     * The lock is held while listeners run, so register and unregister calls from other threads
     * wait until notification ends. A listener must not register or unregister on the same thread
     * from inside onChanged, since that would change the list mid-iteration. A null message only
     * skips its logging.
     */
    public final void notifyGlobalChanged(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        this.logger.d("SDKBaseControl", "function = onGlobalChanged");
        synchronized (this.listeners) {
            this.logger.d("SDKBaseControl", "variable = code: " + lorvevelStatusCode.getDescription());
            if (lorvevelBaseMsg != null) {
                this.logger.d("SDKBaseControl", "variable = msg: " + lorvevelBaseMsg.getMsgID().getCmdName());
                this.logger.d("SDKBaseControl", "variable = isPush: " + lorvevelBaseMsg.isPush());
            }
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((LorvevelDeviceListener) it.next()).onChanged(lorvevelStatusCode, lorvevelBaseMsg);
            }
        }
    }

    /**
     * Same locking and null-message handling as notifyGlobalChanged, but calls onRead and does not
     * log the push flag.
     */
    public final void notifyGlobalRead(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        this.logger.d("SDKBaseControl", "function = onGlobalRead");
        synchronized (this.listeners) {
            this.logger.d("SDKBaseControl", "variable = code: " + lorvevelStatusCode.getDescription());
            if (lorvevelBaseMsg != null) {
                this.logger.d("SDKBaseControl", "variable = msg: " + lorvevelBaseMsg.getMsgID().getCmdName());
            }
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((LorvevelDeviceListener) it.next()).onRead(lorvevelStatusCode, lorvevelBaseMsg);
            }
        }
    }
}
