/*
 * Adapts each LorvevelCommonMgr callback into a LorvevelBaseMsg whose message id names the query
 * and whose content is the reported value, then passes it to CommonControl.dispatchResult. The
 * five query answers are dispatched as STATUS_SUCCESS. The stop and timeout callbacks send
 * STATUS_FAIL or STATUS_TIMEOUT instead, and borrow the message id of the flow that is running at
 * that moment.
 */
package app.lorvevel.control;

import com.lorvevel.libcommon.LorvevelCommonListener;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceType;

/**
 * Turns LorvevelCommonMgr callbacks into LorvevelBaseMsg results and hands each one to
 * CommonControl.dispatchResult. The message id tells the waiting flow which query answered.
 */
public final class CommonResultListener implements
        LorvevelCommonListener {
    public final CommonControl control;

    public CommonResultListener(CommonControl control) {
        this.control = control;
    }

    @Override
    public void onNotifyReadChipName(boolean isSuccess, String chipName) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        // A chip name answer is tagged GET_CHIP_SETTING, so the flow waiting on that id is the one
        // that receives it.
        msg.setMessageId(LorvevelMessageID.GET_CHIP_SETTING);
        msg.setMsgContent(chipName);
        CommonControl.dispatchResult(control, LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public void onNotifyReadDeviceRole(boolean isSuccess, byte role) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.DEVICE_ROLE);
        msg.setMsgContent(role);
        CommonControl.dispatchResult(control, LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public void onNotifyAvailableDstId(byte type, byte dstId) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.AVAILABLE_DST_ID);
        // Only dstId goes into the message; the type argument is not forwarded.
        msg.setMsgContent(dstId);
        CommonControl.dispatchResult(control, LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public void onNotifyReadDeviceType(byte mode, byte type) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.DEVICE_TYPE);

        // Mode 0 maps to HEADSET. A non-zero mode maps type 0x00 or 0x02 to EARBUDS and leaves any
        // other type at the HEADSET default. For example, mode 1 with type 0x02 gives EARBUDS,
        // while mode 1 with type 0x01 gives HEADSET.
        DeviceType device = DeviceType.HEADSET;
        if (mode == 0) {
            device = DeviceType.HEADSET;
        } else {
            switch (type) {
                case 0x00:
                case 0x02:
                    device = DeviceType.EARBUDS;
                    break;
            }
        }

        msg.setMsgContent(device);
        CommonControl.dispatchResult(control, LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public void onStopped(String reason) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        // A stop has no query-specific id, so the running flow's messageId is copied to let that
        // flow recognise its own failure. With no running flow the id is left unset.
        FlowRequest request = control.session.runningFlow;
        if (request != null) {
            msg.setMessageId(request.messageId);
        }

        CommonControl.dispatchResult(control, LorvevelStatusCode.STATUS_FAIL, msg);
    }

    @Override
    public void onResponseTimeout() {
        // Borrows the running flow's id the same way as onStopped, but reports STATUS_TIMEOUT.
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        FlowRequest request = control.session.runningFlow;
        if (request != null) {
            msg.setMessageId(request.messageId);
        }

        CommonControl.dispatchResult(control, LorvevelStatusCode.STATUS_TIMEOUT, msg);
    }

    @Override
    public void OnRespSuccess(String response) {
    }

    @Override
    public void onNotifyReadNvdmVersion(boolean isSuccess, byte version) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.NVDM_VERSION);
        msg.setMsgContent(version);
        CommonControl.dispatchResult(control, LorvevelStatusCode.STATUS_SUCCESS, msg);
    }
}
