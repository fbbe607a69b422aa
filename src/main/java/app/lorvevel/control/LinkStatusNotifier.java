/*
 * Turns linked-device, pairing-mode and NV reload notifications into SDK results for an
 * Ab1562DeviceControlImpl. Link and pairing updates complete the running flow if there is one, and
 * are otherwise sent through updateGlobalResult. A link update also records the device's statuses
 * in the control's linkStatusList. NV reload notices are used only to finish gesture set or reset
 * flows, once the expected earbud has reloaded.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelLinkDeviceStatus;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import mmi.StateListener;
import role.DeviceRole2;
import util.ByteUtils;
import gesture.GestureStore;

import java.util.Arrays;

public final class LinkStatusNotifier implements StateListener
{
    public final Ab1562DeviceControlImpl control;

    public LinkStatusNotifier(Ab1562DeviceControlImpl control)
    {
        this.control = control;
    }

    /**
     * @param oldStatus The old status of the linked device.
     * @param newStatus The new status of the linked device.
     * @param address The Bluetooth address of the linked device.
     * @param name The name of the linked device.
     */
    public void notifyLinkDeviceStatus(byte oldStatus, byte newStatus, byte[] address, byte[] name)
    {
        control.logger5.d(control.logTag, "function = notifyLinkDeviceStatus: oldStatus: "
                + ByteUtils.byteToString(oldStatus) + "; newStatus: " + ByteUtils.byteToString(newStatus));

        LorvevelLinkDeviceStatus receivedObject = null;
        if (control.linkStatusList != null)
        {
            // Linear search that matches entries by address bytes with Arrays.equals. It updates
            // the statuses of the stored entry in place and stops at the first match.
            for (int index = 0; index < control.linkStatusList.size(); index++)
            {
                LorvevelLinkDeviceStatus existDevice = control.linkStatusList.get(index);
                if (Arrays.equals(existDevice.getAddress(), address))
                {
                    // When the caller gives no name, the report reuses the name stored for that
                    // address; e.g. a status change for a known address with name null still
                    // carries its earlier name.
                    if (name == null)
                        receivedObject = new LorvevelLinkDeviceStatus(oldStatus, newStatus, address, control.linkStatusList.get(index).getName());
                    existDevice.setOldStatus(oldStatus);
                    existDevice.setNewStatus(newStatus);
                    break;
                }
            }
        }

        // Reached for an unknown address, when a name is given, or when the list is null. The
        // report uses the arguments as given, and if the list exists, a separate object built from
        // them is appended.
        if (receivedObject == null)
        {
            receivedObject = new LorvevelLinkDeviceStatus(oldStatus, newStatus, address, name);
            if (control.linkStatusList != null)
            {
                control.linkStatusList.add(new LorvevelLinkDeviceStatus(oldStatus, newStatus, address, name));
            }
        }

        LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
        baseMsg.setMessageId(LorvevelMessageID.LINK_DEVICE_STATUS);
        baseMsg.setMsgContent(receivedObject);
        // With a running flow, the update completes that flow; otherwise it is sent through
        // updateGlobalResult.
        if (control.session.runningFlow != null)
        {
            control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else
        {
            control.logger5.d(control.logTag, "state = mRunningFlow is null");
            Ab1562DeviceControlImpl.updateGlobalResult(control, LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
    }

    public void notifyPairingModeState(byte state)
    {
        control.logger5.d(control.logTag, "function = notifyPairingModeState: state: " + state);
        // The state is stored on the control before it is reported, and the message content is
        // read back from that field.
        control.pairingModeState = state;

        LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
        baseMsg.setMessageId(LorvevelMessageID.PAIRING_MODE_STATE);
        baseMsg.setMsgContent(control.pairingModeState);
        if (control.session.runningFlow != null)
        {
            control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else
        {
            control.logger5.d(control.logTag, "state = mRunningFlow is null");
            Ab1562DeviceControlImpl.updateGlobalResult(control, LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
    }

    public void notifyReloadNv(byte role, boolean status)
    {
        control.logger5.d(control.logTag, "function = notifyReloadNv");
        // With no running flow, a reload notice is only logged and dropped.
        FlowRequest runningFlow = control.session.runningFlow;
        if (runningFlow == null)
        {
            control.logger5.d(control.logTag, "state = mRunningFlow is null");
            return;
        }

        if (runningFlow.type == DeviceCommand.SET_GESTURE_STATUS ||
                runningFlow.type == DeviceCommand.RESET_GESTURE_STATUS)
        {
            control.logger5.d(control.logTag, "notifyReloadNv: SetGestureInfo status= " + status + ", role= " + role);
            // Decides which earbud's reload completes the flow. An agent reload counts only when
            // no partner exists; otherwise only a partner reload counts. E.g. an agent reload
            // while a partner is present is ignored, and the flow waits for the partner's reload.
            if (role == DeviceRole2.AGENT.getId() ? !control.isPartnerExisting : role == DeviceRole2.PARTNER.getId())
            {
                if (!status)
                {
                    String message = "SetGestureInfo has wrong status =" + status;
                    control.logger5.d(control.logTag, "notifySetGestureInfo: " + message);
                    // A false status fails the running flow with a message, and the saved gestures
                    // stay unchanged.
                    control.failFlow(control.session.runningFlow, message);
                }
                else
                {
                    // On success the pending gestures become the saved ones, and the result
                    // carries them converted to SDK gestures.
                    GestureStore.savedGestures = GestureStore.pendingGestures;
                    LorvevelGestureMsg msg = new LorvevelGestureMsg(Ab1562DeviceControlImpl.toSdkGestures(control, GestureStore.pendingGestures));
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
            }
        }
    }
}
