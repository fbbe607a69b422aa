/*
 * Carries one finished FlowRequest's outcome, a status code and a message, to the control object
 * that issued it and to the request's own listener. The int type picks the control class that
 * target is cast to. The request's enum type then decides how the outcome is reported: as a
 * change, through notifyGlobalChanged and listener.onChanged, or as a read, through
 * notifyGlobalRead and listener.onRead. In every branch the target's global observers are notified
 * before the per-request listener, so they see each result first. Request types that a branch does
 * not list are dropped without any call or log, and exceptions raised inside a branch are caught
 * and passed to that target's error logger instead of leaving run().
 */
package app.lorvevel.dispatch;

import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import app.lorvevel.control.Ab155DeviceControl;
import app.lorvevel.control.Ab1562DeviceControlImpl;
import app.lorvevel.control.Ab1568DeviceControl;
import app.lorvevel.control.CommonControl;
import app.lorvevel.control.FlowRequest;
import app.lorvevel.control.DeviceControlImpl;
import app.lorvevel.control.PeqSessionControl;

/**
 * All five fields are final and set only by the constructor, so each instance stands for exactly
 * one delivery. Running the same instance twice repeats the same notifications.
 */
public final class LorvevelCallbackTask implements Runnable {
    /**
     * Must be an instance of the class that type selects: 1 Ab155DeviceControl, 2
     * Ab1562DeviceControlImpl, 3 Ab1568DeviceControl, 4 DeviceControlImpl, 5 CommonControl, and
     * any other value PeqSessionControl. Its logger is also what each catch block writes to.
     */
    public final Object target;
    /**
     * Cast to FlowRequest in every branch; its type field chooses the callback, and its listener
     * field, when set, receives it.
     */
    public final Object request;
    /**
     * Cast to LorvevelStatusCode and passed unchanged to both the global notify and the listener,
     * so both receive the same status object.
     */
    public final Object status;
    /**
     * Cast to LorvevelBaseMsg at each use; a null message passes the cast and is forwarded as
     * null.
     */
    public final Object message;
    /**
     * Selects the target class. Values 1 to 5 have their own branch, and every other value,
     * including 0 and negatives, reaches the PeqSessionControl branch.
     */
    public final int type;

    /**
     * Stores the arguments without checking them, so a target that does not match type is only
     * discovered when run() casts it.
     */
    public LorvevelCallbackTask(Object target, Object request, Object status, Object message, int type) {
        this.type = type;
        this.target = target;
        this.request = request;
        this.status = status;
        this.message = message;
    }

    /**
     * Performs one delivery and returns nothing. Its visible effects are the notify call on
     * target, a debug line on target's logger and the listener callback, made in that order.
     */
    @Override
    public final void run() {
        // Types 1 to 5 each send a FlowRequest result to a different control class. Any other
        // value takes the default branch and is treated as a PeqSessionControl result.
        switch (type) {
            // Ab155DeviceControl branch. The debug line is written for every matched request
            // whether or not a listener is attached. The change list includes the BIS broadcast
            // operations but not the game chat or mic settings.
            case 1: {
                try {
                    // Switching on a null request type throws NullPointerException, which the
                    // catch below logs, so such a request produces no notification at all.
                    switch (((FlowRequest) request).type) {
                        // Set, reset, sync, start and stop types are reported as changes.
                        case SET_DEVICE_NAME:
                        case SET_ANC_SETTINGS:
                        case SET_AUTO_PLAY_PAUSE_STATUS:
                        case SET_AUTO_POWER_OFF_STATUS:
                        case SET_MULTI_AI_STATUS:
                        case SET_FIND_MY_BUDS:
                        case SET_GESTURE_STATUS:
                        case RESET_GESTURE_STATUS:
                        case SYNC_CRC_WITH_DEVICE:
                        case SET_SMART_SWITCH_STATUS:
                        case SET_TOUCH_STATUS:
                        case SET_SHARE_MODE:
                        case SET_SIDETONE_STATUS:
                        case SET_ADVANCED_PASSTHROUGH_STATUS:
                        case START_ANC_USER_TRIGGER:
                        case STOP_ANC_USER_TRIGGER:
                        case RESTORE_ANC_USER_TRIGGER_COEF:
                        case UPDATE_ANC_USER_TRIGGER_COEF:
                        case SET_ENVIRONMENT_DETECTION_STATUS:
                        case SET_EAR_CANAL_COMPENSATION_STATUS:
                        case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case SET_FULL_ADAPTIVE_ANC_STATUS:
                        case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case SCAN_BROADCAST_SOURCE_BIS:
                        case SELECT_BROADCAST_SOURCE_BIS:
                        case PLAY_SUBGROUP_BIS:
                        case STOP_BIS:
                        case RESET_BIS:
                        // SET_BROADCAST_CODE is accepted only by branches 1 and 4.
                        case SET_BROADCAST_CODE:
                            ((Ab155DeviceControl) target).notifyGlobalChanged((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((Ab155DeviceControl) target).logger2.d(((Ab155DeviceControl) target).tag, "state = updateOnChanged: " + ((FlowRequest) request).type);
                            // The listener is optional here; with none attached, the result still
                            // reaches the global observers and the log.
                            if (((FlowRequest) request).listener != null)
                                ((FlowRequest) request).listener.onChanged((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            break;
                        // Get types and SEND_CUSTOM_CMD are reported as reads, so the message
                        // reaches onRead rather than onChanged.
                        case GET_DEVICE_INFO:
                        case GET_ANC_SETTINGS:
                        case GET_AUTO_PLAY_PAUSE_STATUS:
                        case GET_AUTO_POWER_OFF_STATUS:
                        case GET_MULTI_AI_STATUS:
                        case GET_FIND_MY_BUDS:
                        case GET_GESTURE_STATUS:
                        case GET_RUNNING_OTA_INFO:
                        case GET_TWS_CONNECT_STATUS:
                        case GET_SEALING_STATUS:
                        // GET_SEALING_STATUS_WITH_MUSIC is listed in branches 1, 3 and 4, while
                        // branch 2 reads only GET_SEALING_STATUS.
                        case GET_SEALING_STATUS_WITH_MUSIC:
                        case GET_BATTERY_INFO:
                        case GET_SMART_SWITCH_STATUS:
                        case GET_TOUCH_STATUS:
                        // SEND_CUSTOM_CMD is grouped with the reads in each of branches 1 to 4.
                        case SEND_CUSTOM_CMD:
                        case GET_SDK_VERSION:
                        case GET_SHARE_MODE_STATE:
                        case GET_SIDETONE_STATUS:
                        case GET_ADVANCED_PASSTHROUGH_STATUS:
                        case GET_ENVIRONMENT_DETECTION_INFO:
                        case GET_ENVIRONMENT_DETECTION_STATUS:
                        case GET_EAR_CANAL_COMPENSATION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                        case GET_ADAPTIVE_EQ_INDEX:
                        case GET_FULL_ADAPTIVE_ANC_STATUS:
                        case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                        case GET_WIND_INFO:
                        case GET_AUDIO_FEATURE_CAPABILITY:
                            ((Ab155DeviceControl) target).notifyGlobalRead((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((Ab155DeviceControl) target).logger2.d(((Ab155DeviceControl) target).tag, "state = updateOnRead: " + ((FlowRequest) request).type);
                            if (((FlowRequest) request).listener != null)
                                ((FlowRequest) request).listener.onRead((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            break;
                        // Any other request type, for example the EQ types handled by the default
                        // branch, leaves this branch with no call and no log.
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ((Ab155DeviceControl) target).logger2.e(ex);
                }
                break;
            }
            // Ab1562DeviceControlImpl branch. Its lists are shorter than the others and have no
            // auto power off, touch, sidetone or BIS entries. It is the only branch that handles
            // pairing mode state, the device link setting and link history.
            case 2: {
                try {
                    switch (((FlowRequest) request).type) {
                        case SET_DEVICE_NAME:
                        case SET_ANC_SETTINGS:
                        case SET_AUTO_PLAY_PAUSE_STATUS:
                        case SET_MULTI_AI_STATUS:
                        case SET_FIND_MY_BUDS:
                        case SET_GESTURE_STATUS:
                        case SET_SMART_SWITCH_STATUS:
                        case RESET_GESTURE_STATUS:
                        case SYNC_CRC_WITH_DEVICE:
                        case SET_SHARE_MODE:
                        case SET_PAIRING_MODE_STATE:
                        case SET_DEVICE_LINK:
                        case SET_ENVIRONMENT_DETECTION_STATUS:
                            ((Ab1562DeviceControlImpl) target).notifyGlobalChanged((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            // Unlike branches 1, 3 and 4, the debug line is written only when a
                            // listener exists. With listener null, notifyGlobalChanged still runs
                            // but nothing is logged.
                            if (((FlowRequest) request).listener != null) {
                                ((Ab1562DeviceControlImpl) target).logger5.d(((Ab1562DeviceControlImpl) target).logTag, "state = updateOnChanged: " + ((FlowRequest) request).type);
                                ((FlowRequest) request).listener.onChanged((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            }
                            break;
                        // Read results for this target, including the pairing mode and link
                        // history queries that only this branch accepts.
                        case GET_DEVICE_INFO:
                        case GET_ANC_SETTINGS:
                        case GET_AUTO_PLAY_PAUSE_STATUS:
                        case GET_MULTI_AI_STATUS:
                        case GET_FIND_MY_BUDS:
                        case GET_GESTURE_STATUS:
                        case GET_RUNNING_OTA_INFO:
                        case GET_TWS_CONNECT_STATUS:
                        case GET_SEALING_STATUS:
                        case GET_BATTERY_INFO:
                        case GET_SMART_SWITCH_STATUS:
                        case GET_SHARE_MODE_STATE:
                        case GET_PAIRING_MODE_STATE:
                        case GET_LINK_HISTORY:
                        case SEND_CUSTOM_CMD:
                        case GET_ENVIRONMENT_DETECTION_INFO:
                        case GET_ENVIRONMENT_DETECTION_STATUS:
                            ((Ab1562DeviceControlImpl) target).notifyGlobalRead((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            // The same rule holds for reads: the log line and onRead both depend
                            // on a non-null listener.
                            if (((FlowRequest) request).listener != null) {
                                ((Ab1562DeviceControlImpl) target).logger5.d(((Ab1562DeviceControlImpl) target).logTag, "state = updateOnRead: " + ((FlowRequest) request).type);
                                ((FlowRequest) request).listener.onRead((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            }
                            break;
                        // Unlisted types, such as SET_TOUCH_STATUS, are ignored for this target.
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ((Ab1562DeviceControlImpl) target).logger5.e(ex);
                }
                break;
            }
            // Ab1568DeviceControl branch. It has the same lists as branch 1, plus the set and get
            // types for game chat mix ratio and game mic volume, but without SET_BROADCAST_CODE.
            case 3: {
                try {
                    switch (((FlowRequest) request).type) {
                        case SET_DEVICE_NAME:
                        case SET_ANC_SETTINGS:
                        case SET_AUTO_PLAY_PAUSE_STATUS:
                        case SET_AUTO_POWER_OFF_STATUS:
                        case SET_MULTI_AI_STATUS:
                        case SET_FIND_MY_BUDS:
                        case SET_GESTURE_STATUS:
                        case RESET_GESTURE_STATUS:
                        case SYNC_CRC_WITH_DEVICE:
                        case SET_SMART_SWITCH_STATUS:
                        case SET_TOUCH_STATUS:
                        case SET_SHARE_MODE:
                        case SET_SIDETONE_STATUS:
                        // Game chat mix and mic volume settings appear only in branches 3 and 4.
                        case SET_GAME_CHAT_MIX_RATIO:
                        case SET_GAME_MIC_VOLUME:
                        case SET_ADVANCED_PASSTHROUGH_STATUS:
                        case START_ANC_USER_TRIGGER:
                        case STOP_ANC_USER_TRIGGER:
                        case RESTORE_ANC_USER_TRIGGER_COEF:
                        case UPDATE_ANC_USER_TRIGGER_COEF:
                        case SET_ENVIRONMENT_DETECTION_STATUS:
                        case SET_EAR_CANAL_COMPENSATION_STATUS:
                        case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case SET_FULL_ADAPTIVE_ANC_STATUS:
                        case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case SCAN_BROADCAST_SOURCE_BIS:
                        case SELECT_BROADCAST_SOURCE_BIS:
                        case PLAY_SUBGROUP_BIS:
                        case STOP_BIS:
                        case RESET_BIS:
                            ((Ab1568DeviceControl) target).notifyGlobalChanged((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((Ab1568DeviceControl) target).logger.d(((Ab1568DeviceControl) target).TAG, "state = updateOnChanged: " + ((FlowRequest) request).type);
                            // Listener may be null here; the global notify and the debug line have
                            // already run by this point.
                            if (((FlowRequest) request).listener != null)
                                ((FlowRequest) request).listener.onChanged((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            break;
                        case GET_DEVICE_INFO:
                        case GET_ANC_SETTINGS:
                        case GET_AUTO_PLAY_PAUSE_STATUS:
                        case GET_AUTO_POWER_OFF_STATUS:
                        case GET_MULTI_AI_STATUS:
                        case GET_FIND_MY_BUDS:
                        case GET_GESTURE_STATUS:
                        case GET_RUNNING_OTA_INFO:
                        case GET_TWS_CONNECT_STATUS:
                        case GET_SEALING_STATUS:
                        case GET_SEALING_STATUS_WITH_MUSIC:
                        case GET_BATTERY_INFO:
                        case GET_SMART_SWITCH_STATUS:
                        case GET_TOUCH_STATUS:
                        case SEND_CUSTOM_CMD:
                        case GET_SDK_VERSION:
                        case GET_SHARE_MODE_STATE:
                        case GET_SIDETONE_STATUS:
                        case GET_GAME_CHAT_MIX_RATIO:
                        case GET_GAME_MIC_VOLUME:
                        case GET_ADVANCED_PASSTHROUGH_STATUS:
                        case GET_ENVIRONMENT_DETECTION_INFO:
                        case GET_ENVIRONMENT_DETECTION_STATUS:
                        case GET_EAR_CANAL_COMPENSATION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                        case GET_ADAPTIVE_EQ_INDEX:
                        case GET_FULL_ADAPTIVE_ANC_STATUS:
                        case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                        case GET_WIND_INFO:
                        case GET_AUDIO_FEATURE_CAPABILITY:
                            ((Ab1568DeviceControl) target).notifyGlobalRead((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((Ab1568DeviceControl) target).logger.d(((Ab1568DeviceControl) target).TAG, "state = updateOnRead: " + ((FlowRequest) request).type);
                            if (((FlowRequest) request).listener != null)
                                ((FlowRequest) request).listener.onRead((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            break;
                        // A SET_BROADCAST_CODE result delivered to this target therefore ends here
                        // with no effect.
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ((Ab1568DeviceControl) target).logger.e(ex);
                }
                break;
            }
            // DeviceControlImpl branch, the widest. It accepts every change and read type of
            // branch 3, plus SET_BROADCAST_CODE and the types listed below that no other branch
            // accepts.
            case 4: {
                try {
                    switch (((FlowRequest) request).type) {
                        case SET_DEVICE_NAME:
                        case SET_ANC_SETTINGS:
                        case SET_AUTO_PLAY_PAUSE_STATUS:
                        case SET_AUTO_POWER_OFF_STATUS:
                        case SET_MULTI_AI_STATUS:
                        case SET_FIND_MY_BUDS:
                        case SET_GESTURE_STATUS:
                        case RESET_GESTURE_STATUS:
                        case SYNC_CRC_WITH_DEVICE:
                        case SET_SMART_SWITCH_STATUS:
                        case SET_TOUCH_STATUS:
                        case SET_SHARE_MODE:
                        case SET_SIDETONE_STATUS:
                        case SET_GAME_CHAT_MIX_RATIO:
                        case SET_GAME_MIC_VOLUME:
                        case SET_ADVANCED_PASSTHROUGH_STATUS:
                        case START_ANC_USER_TRIGGER:
                        case STOP_ANC_USER_TRIGGER:
                        case RESTORE_ANC_USER_TRIGGER_COEF:
                        case UPDATE_ANC_USER_TRIGGER_COEF:
                        case SET_ENVIRONMENT_DETECTION_STATUS:
                        case SET_EAR_CANAL_COMPENSATION_STATUS:
                        case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case SET_FULL_ADAPTIVE_ANC_STATUS:
                        case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case SCAN_BROADCAST_SOURCE_BIS:
                        case SELECT_BROADCAST_SOURCE_BIS:
                        case PLAY_SUBGROUP_BIS:
                        case STOP_BIS:
                        case RESET_BIS:
                        case SET_BROADCAST_CODE:
                        // NVKEY, DSP suspend and resume, and wind detection changes are handled
                        // only for this target.
                        case SET_NVKEY_RESP_NVID:
                        case SUSPEND_DSP:
                        case RESUME_DSP:
                        case SET_WIND_DETECTION_STATUS:
                            ((DeviceControlImpl) target).notifyGlobalChanged((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((DeviceControlImpl) target).logger.d(((DeviceControlImpl) target).logTag, "state = updateOnChanged: " + ((FlowRequest) request).type);
                            // onChanged receives the same status and message objects that
                            // notifyGlobalChanged received just before.
                            if (((FlowRequest) request).listener != null)
                                ((FlowRequest) request).listener.onChanged((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            break;
                        case GET_DEVICE_INFO:
                        case GET_ANC_SETTINGS:
                        case GET_AUTO_PLAY_PAUSE_STATUS:
                        case GET_AUTO_POWER_OFF_STATUS:
                        case GET_MULTI_AI_STATUS:
                        case GET_FIND_MY_BUDS:
                        case GET_GESTURE_STATUS:
                        case GET_RUNNING_OTA_INFO:
                        case GET_TWS_CONNECT_STATUS:
                        case GET_SEALING_STATUS:
                        case GET_SEALING_STATUS_WITH_MUSIC:
                        case GET_BATTERY_INFO:
                        case GET_SMART_SWITCH_STATUS:
                        case GET_TOUCH_STATUS:
                        case SEND_CUSTOM_CMD:
                        case GET_SDK_VERSION:
                        case GET_SHARE_MODE_STATE:
                        case GET_SIDETONE_STATUS:
                        case GET_GAME_CHAT_MIX_RATIO:
                        case GET_GAME_MIC_VOLUME:
                        case GET_ADVANCED_PASSTHROUGH_STATUS:
                        case GET_ENVIRONMENT_DETECTION_INFO:
                        case GET_ENVIRONMENT_DETECTION_STATUS:
                        case GET_EAR_CANAL_COMPENSATION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                        case GET_ADAPTIVE_EQ_INDEX:
                        case GET_FULL_ADAPTIVE_ANC_STATUS:
                        case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                        case GET_WIND_INFO:
                        case GET_AUDIO_FEATURE_CAPABILITY:
                        // BIS state, NVKEY and wind detection status reads are likewise accepted
                        // only here.
                        case GET_BIS_STATE:
                        case GET_NVKEY_RESP_NVID:
                        case GET_WIND_DETECTION_STATUS:
                            ((DeviceControlImpl) target).notifyGlobalRead((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((DeviceControlImpl) target).logger.d(((DeviceControlImpl) target).logTag, "state = updateOnRead: " + ((FlowRequest) request).type);
                            if (((FlowRequest) request).listener != null)
                                ((FlowRequest) request).listener.onRead((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ((DeviceControlImpl) target).logger.e(ex);
                }
                break;
            }
            // CommonControl branch. It has no change path, only four reads (role, NVDM version,
            // type and chip name), and any set request sent here is ignored.
            case 5: {
                try {
                    switch (((FlowRequest) request).type) {
                        // Unlike branches 1 to 4, the listener is called without a null check.
                        // With no listener, the global notify and the debug log still happen, then
                        // the NullPointerException is caught and logged, and no per-request
                        // callback takes place.
                        case GET_DEVICE_ROLE:
                        case GET_NVDM_VERSION:
                        case GET_DEVICE_TYPE:
                        case GET_CHIP_NAME:
                            ((CommonControl) target).notifyGlobalRead((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((CommonControl) target).logger4.d(((CommonControl) target).tag, "state = updateOnRead: " + ((FlowRequest) request).type);
                            ((FlowRequest) request).listener.onRead((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ((CommonControl) target).logger4.e(ex);
                }
                break;
            }
            // Every type value other than 0 to 5 lands here, so target must be a PeqSessionControl
            // and request a FlowRequest.
            default: {
                // PeqSessionControl branch for EQ results: set, replace and reset are changes,
                // while fetching all settings or the running settings are reads.
                try {
                    switch (((FlowRequest) request).type) {
                        // As in branch 5, the listener is used without a check, so a request
                        // arriving here without one is logged as an error after the global
                        // observers were already notified.
                        case SET_EQ_SETTINGS:
                        case REPLACE_EQ_SETTINGS:
                        case RESET_EQ_SETTINGS:
                            ((PeqSessionControl) target).notifyGlobalChanged((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((PeqSessionControl) target).logger6.d(((PeqSessionControl) target).tag, "state = updateOnChanged: " + ((FlowRequest) request).type);
                            ((FlowRequest) request).listener.onChanged((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            break;
                        // Reads notify the session's global observers first, then the request's
                        // listener.
                        case GET_ALL_EQ_SETTINGS:
                        case GET_RUNNING_EQ_SETTINGS:
                            ((PeqSessionControl) target).notifyGlobalRead((LorvevelStatusCode) status, (LorvevelBaseMsg) message);
                            ((PeqSessionControl) target).logger6.d(((PeqSessionControl) target).tag, "state = updateOnRead: " + ((FlowRequest) request).type);
                            ((FlowRequest) request).listener.onRead((LorvevelStatusCode) status, (com.lorvevel.sdk.api.message.LorvevelBaseMsg) message);
                            break;
                        // Non-EQ request types sent to a PeqSessionControl produce nothing, not
                        // even a log line.
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ((PeqSessionControl) target).logger6.e(ex);
                }
                break;
            }
        }
    }
}
