/*
 * A concurrent map from tag to listener, with one fan-out method per callback. LorvevelCommonMgr
 * owns one instance and calls it both from its packet path and from the response timer's own
 * thread. The concurrent map lets these calls run without a lock.
 */
package com.lorvevel.libcommon;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.concurrent.ConcurrentHashMap;

/** The listeners of one LorvevelCommonMgr, keyed by tag, and the calls that reach them all. */
public final class LorvevelCommonListenerMgr {
    private static final String TAG = "LorvevelCommonListenerMgr";
    private final LorvevelLogger logger = LorvevelLogger.getInstance();
    private final ConcurrentHashMap<String, LorvevelCommonListener> listeners = new ConcurrentHashMap<>();

    public void addListener(String tag, LorvevelCommonListener listener) {
        // The first listener under a tag stays: adding again with the same tag is ignored rather
        // than replacing it, and a null tag or listener is dropped silently. Remove the tag first
        // to swap listeners.
        if (tag != null && listener != null && !listeners.containsKey(tag)) {
            logger.d(TAG, "addListener: tag = " + tag);
            listeners.put(tag, listener);
        }
    }

    public void removeListener(String tag) {
        listeners.remove(tag);
    }

    public void clearListener() {
        listeners.clear();
    }

    public void notifyReadChipName(boolean isSuccess, String chipName) {
        // The loop walks a weakly consistent view, so a listener added or removed during it may or
        // may not be called. Call order follows the hash map, not the order of registration.
        for (LorvevelCommonListener listener : listeners.values()) {
            listener.onNotifyReadChipName(isSuccess, chipName);
        }
    }

    public void notifyReadDeviceRole(boolean isSuccess, byte role) {
        for (LorvevelCommonListener listener : listeners.values()) {
            listener.onNotifyReadDeviceRole(isSuccess, role);
        }
    }

    public void notifyReadNvdmVersion(boolean isSuccess, byte version) {
        for (LorvevelCommonListener listener : listeners.values()) {
            listener.onNotifyReadNvdmVersion(isSuccess, version);
        }
    }

    /** The stage reads the device type byte and the AWS mode; listeners take (mode, type). */
    public void notifyReadDeviceType(byte deviceType, byte awsMode) {
        for (LorvevelCommonListener listener : listeners.values()) {
            // Example: deviceType 5 with awsMode 1 reaches listeners as onNotifyReadDeviceType(1,
            // 5).
            listener.onNotifyReadDeviceType(awsMode, deviceType);
        }
    }

    public void notifyAvailableDstId(byte type, byte dstId) {
        for (LorvevelCommonListener listener : listeners.values()) {
            listener.onNotifyAvailableDstId(type, dstId);
        }
    }

    public void notifyRespSuccess(String stageName) {
        for (LorvevelCommonListener listener : listeners.values()) {
            listener.OnRespSuccess(stageName);
        }
    }

    public void notifyResponseTimeout() {
        for (LorvevelCommonListener listener : listeners.values()) {
            listener.onResponseTimeout();
        }
    }

    public void notifyStopped(String reason) {
        for (LorvevelCommonListener listener : listeners.values()) {
            listener.onStopped(reason);
        }
    }
}
