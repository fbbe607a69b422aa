/*
 * Global listeners sit beside the per-call listener that each request takes.
 */
package com.lorvevel.sdk.api.control;

/** Listeners registered here hear every result and push of the control. */
public interface LorvevelBaseControl {
    void registerGlobalListener(LorvevelDeviceListener listener);

    void unregisterGlobalListener(LorvevelDeviceListener listener);
}
