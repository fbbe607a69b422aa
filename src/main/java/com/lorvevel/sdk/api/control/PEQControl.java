/*
 * Declares the parametric EQ operations the app can request. Apart from executeFlow and
 * getLorvevelPeqMgr, every method returns void, so EQ data and outcomes arrive only through the
 * listener passed in, never as a return value.
 */
package com.lorvevel.sdk.api.control;

import com.lorvevel.sdk.api.message.LorvevelEQPayload;

import app.lorvevel.control.FlowRequest;
import app.peq.PeqManager;

/** The EQ requests of the PEQ control; each queues a flow whose result reaches the listener. */
public interface PEQControl {
    boolean executeFlow(FlowRequest flow);

    PeqManager getLorvevelPeqMgr();

    void getAllEQSettings(LorvevelDeviceListener listener);

    void getRunningEQSetting(LorvevelDeviceListener listener);

    /**
     * categoryId names the slot to write, using the category ranges that LorvevelEQSettings
     * describes; the payload and the saveOrNot flag travel with it.
     */
    void setEQSetting(int categoryId, LorvevelEQPayload payload, boolean saveOrNot, LorvevelDeviceListener listener);

    void resetEQSetting(int categoryId, LorvevelDeviceListener listener);

    void replaceEQSetting(int categoryId, int categoryIdTo, LorvevelDeviceListener listener);
}
