/*
 * Callers implement this and register it on LorvevelCommonMgr under a tag; every registered
 * implementation receives each call.
 */
package com.lorvevel.libcommon;

/** Results of LorvevelCommonMgr's stages. */
public interface LorvevelCommonListener {
    void onNotifyReadChipName(boolean isSuccess, String chipName);

    void onNotifyReadDeviceRole(boolean isSuccess, byte role);

    void onNotifyReadNvdmVersion(boolean isSuccess, byte version);

    /** mode is the AWS (earbud pair) mode, 0 for a single device; type the device type byte. */
    void onNotifyReadDeviceType(byte mode, byte type);

    void onNotifyAvailableDstId(byte type, byte dstId);

    /**
     * Receives the finished stage's simple name, sent once every packet of that stage has
     * succeeded.
     */
    void OnRespSuccess(String stageName);

    void onResponseTimeout();

    void onStopped(String reason);
}
