package app.lorvevel.anc;

import app.ancmodel.AdaptiveAncStatus;
import app.ancmodel.AncCallback;
import app.ancmodel.EnvironmentDetectionData;
import app.device.DeviceRole2;

/**
 * Callbacks raised by the ANC protocol layer. Byte arguments are signed Java bytes, so mask them
 * with 0xFF to read them as 0 to 255.
 */
public interface ProtocolListener {
    void onNotify(byte sessionId, byte stageId);

    void OnRespSuccess(String description);

    void onErrorInfo(AncCallback callback);

    void onWriteAck(byte sessionId, byte errorCode);

    void onByteResult(byte sessionId, byte value);

    void onTripleByte(byte sessionId, byte senderIndex, byte channel);

    void onShortValue(byte sessionId, short value);

    void onRaceAck(byte sessionId, byte channelId);

    void onResponseTimeout();

    void onStageData(DeviceRole2 role, byte type, byte[] payload);

    void onEvent(int event, Object data);

    void onDeviceInfo(EnvironmentDetectionData data);

    /**
     * The total comes first and the current count second. Swapping them compiles silently.
     */
    void onProgress(int totalBytes, int currentBytes);

    void onProgressDone();

    void onSettingAck(byte sessionId, byte deviceId);

    void onCommandAck(byte sessionId, byte senderIndex);

    void onStart();

    void onStatusChanged(byte status, AdaptiveAncStatus adaptiveStatus);

    void onStageError(DeviceRole2 sender, byte stageId);

    void onStageComplete(DeviceRole2 sender, byte stageId);

    void onPayload(byte sessionId, byte[] payloadData);

    void onStopped(String reason);
}
