/*
 * Sends one of four common device queries through a LorvevelCommonMgr that is bound to the
 * device's host and link parameters, and later feeds the asynchronous answer back into the flow
 * queue. The constructor builds the manager and attaches a CommonResultListener. executeFlow only
 * starts a query. Each manager callback then reaches dispatchResult, which reads the
 * DeviceManager's running flow under its flowLock, hands the result to a LorvevelCallbackTask on a
 * new thread and then asks the queue to run the next flow. The answer is therefore paired with
 * whatever session.runningFlow holds when it arrives, not with the request that was passed to
 * executeFlow.
 */
package app.lorvevel.control;

import com.lorvevel.libcommon.LorvevelCommonMgr;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import lorvevel.host.AbstractHost;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.dispatch.LorvevelCallbackTask;
import app.bluetooth.LorvevelLinker;
import link.BleDeviceInfo;
import link.ClassicLink;
import link.ConnectParams;

/**
 * Runs the common query flows (chip name, role, NVDM version, device type) through
 * LorvevelCommonMgr. Results come back later through CommonResultListener, not from executeFlow.
 */
public final class CommonControl extends FlowControlBase {
    public final String tag = "LorvevelCommonControl";
    public final LorvevelLogger logger4;

    public final LorvevelDevice device;
    public final DeviceManager session;
    public final LorvevelCommonMgr commonMgr;

    public CommonControl(DeviceManager session, DeviceConnector context) {
        logger4 = LorvevelLogger.getInstance();
        // The listener only stores this reference. Its callbacks read session, tag and logger4,
        // and all three are set before addListener registers the listener below.
        final CommonResultListener resultListener = new CommonResultListener(CommonControl.this);

        this.session = session;
        this.device = context.device;
        final String targetAddr = device.getTargetAddr();
        final LorvevelLinker linker = context.transport;
        final AbstractHost host = linker.getHost(targetAddr);
        ConnectParams params;
        // BLE and LEA targets get a BleDeviceInfo that carries the related device MAC, and every
        // other protocol gets a classic link on the same target address.
        if (device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(device.getTargetAddr());
            bleDeviceInfo.relatedMac = device.getRelatedDeviceMAC();
            params = bleDeviceInfo;
        } else {
            ClassicLink classicLink = new ClassicLink(device.getTargetAddr());
            params = classicLink;
        }

        commonMgr = new LorvevelCommonMgr(targetAddr, host, params);
        // From here on, every query answer from this manager goes to resultListener and then to
        // dispatchResult.
        commonMgr.addListener(tag, resultListener);
        commonMgr.setMgrStopWhenFail(true);
    }

    @Override
    public final boolean executeFlow(FlowRequest request) {
        final String funcName = "execFlow";
        logger4.d(tag, "function = " + funcName);
        logger4.d(tag, "variable = " + new Gson().toJson(request));

        // The return value says only whether the request type maps to a query. True means the
        // query was sent, not that it succeeded, because the answer arrives later through the
        // listener; any other type returns false and sends nothing.
        boolean isExecuted = true;

        switch (request.type) {
            case GET_CHIP_NAME:
                logger4.d(tag, "function = doGetChipName-begin");
                commonMgr.readChipName();
                logger4.d(tag, "function = doGetChipName-end");
                break;

            case GET_DEVICE_ROLE:
                logger4.d(tag, "function = doGetDeviceRole-begin");
                commonMgr.getDeviceRole();
                logger4.d(tag, "function = doGetDeviceRole-end");
                break;

            case GET_NVDM_VERSION:
                logger4.d(tag, "function = doGetNvdmVersion-begin");
                commonMgr.getNvdmVersion();
                logger4.d(tag, "function = doGetNvdmVersion-end");
                break;

            case GET_DEVICE_TYPE:
                logger4.d(tag, "function = doGetDeviceType-begin");
                commonMgr.getDeviceType();
                logger4.d(tag, "function = doGetDeviceType-end");
                break;

            default:
                isExecuted = false;
                break;
        }

        return isExecuted;
    }

    /**
     * Runs on whichever thread the manager's callback uses, and waits at most about 3 s for the
     * session's flowLock before giving up on delivery.
     */
    public static void dispatchResult(CommonControl control, LorvevelStatusCode code, LorvevelBaseMsg value) {
        String tagName = "function = updateResult";
        control.logger4.d(control.tag, MessageUtils.logAndNewBuilder(
                control.logger4, control.tag, tagName, "result = ")
                .append(new Gson().toJson(value)).toString());

        ReentrantLock flowLock = control.session.flowLock;
        try {
            boolean isAcquired = flowLock.tryLock();
            // The immediate tryLock skips the timed wait when the lock is free. If both attempts
            // fail, no callback task is started for this result.
            if (isAcquired || flowLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                FlowRequest request = control.session.runningFlow;
                // With no running flow the result is dropped. Otherwise a separate thread delivers
                // it, so flowLock is released without waiting for the callback to finish.
                if (request != null) {
                    new Thread(new LorvevelCallbackTask(control, request, code, value, 5)).start();
                }
            }
        } catch (Exception e) {
            control.logger4.e(e);
        } finally {
            // The lock may not have been acquired when the timed wait ran out
            if (flowLock.isHeldByCurrentThread()) {
                flowLock.unlock();
            }
        }
        // Runs even when the lock timed out or no flow was running, so the queue always advances.
        // It goes through DeviceManager.INSTANCE, not control.session.
        DeviceManager.INSTANCE.runNextFlow();
    }
}
