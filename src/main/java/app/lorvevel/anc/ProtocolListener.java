/*
 * Callback contract for anything that consumes ANC and adaptive-EQ protocol events: status
 * notifications, response success and timeouts, per-stage data and completion, environment and
 * wind info, and stop. Most methods take raw byte status and value pairs. onNotify is overloaded,
 * once with two bytes and once with an int and an Object.
 */
package app.lorvevel.anc;

import ancmodel.AdaptiveAncStatus;
import ancdata.AncCallback;
import ancdata.EnvironmentDetectionData;
import role.DeviceRole2;

public interface ProtocolListener {
    /**
     * With onNotify overloaded, a call with two int literals cannot reach this form without casts
     * to byte. Java picks the form from the argument types at compile time.
     */
    void onNotify(byte status, byte value);

    void OnRespSuccess(String stageName);

    void onErrorInfo(AncCallback data);

    void onAdaptiveEqDetectionStatus(byte status, byte value);

    void onAdaptiveEqSuspendUpdateStatus(byte status, byte value);

    void notifyEarCanalCompensationStatus(byte notify, byte status, byte defaultMode);

    void onAncStatus(byte filter, short gain);

    void onAdaptiveEqDetectionRuntimeStatus(byte status, byte value);

    void onResponseTimeout();

    /**
     * The role, packet index and coefficient bytes arrive together for each stage packet.
     */
    void onStageData(DeviceRole2 role, byte packetIndex, byte[] coef);

    void onNotify(int moduleId, Object data);

    void notifyEnvironmentDetectionInfo(EnvironmentDetectionData data);

    void notifyUpdateDeviceStatus(int moduleId, int value);

    void onProgressDone();

    void onSettingAck(byte status, byte value);

    void notifyAdaptiveEqStatus(byte status, byte mode);

    void onAncTurnOn();

    void notifyFullAdaptiveAncStatus(byte status, AdaptiveAncStatus data);

    void notifyAdaptiveEqIndex(DeviceRole2 role, byte index);

    void onStageComplete(DeviceRole2 role, byte status);

    void notifyWindInfo(byte status, byte[] data);

    /**
     * reason is a String, unlike the other callbacks here, which pass status codes or data
     * objects.
     */
    void onStopped(String reason);
}
