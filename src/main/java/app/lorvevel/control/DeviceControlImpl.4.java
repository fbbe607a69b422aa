package app.lorvevel.control;

import ancdata.AncFilterConstants;
import ancdata.EnvironmentDetectionData;
import app.lorvevel.anc.ProtocolListener;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelAdaptiveEqInfo;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroupBisInfo;
import com.lorvevel.sdk.api.message.LorvevelWindInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.google.gson.Gson;
import imageload.AudioSettingsListener;
import app.mmi.AncHandlerCallback;
import styleables.AudioFeatureCallback;
import util.ByteUtils;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Turns flow callbacks and device notifications into LorvevelBaseMsg results; pushed changes all go
 * through updateGlobalResult.
 */
public final class DeviceControlImpl extends BaseDeviceControl implements LorvevelDeviceControl, AncHandlerCallback, AudioSettingsListener, AudioFeatureCallback, ProtocolListener {
    public final DeviceManager flowManager;

    public LorvevelEarCanalCompensationInfo earCanalCompensationInfo;

    public final String logTag;
    public final LorvevelLogger logger3;
    /**
     * volatile, so a value written on another thread is seen by the next notification.
     */
    public volatile boolean agentRight;

    public volatile boolean partnerExisting;

    public final LorvevelAncSettings ancSettings;

    @Override
    public final void onAncTurnOn() {
        LorvevelLogger logger = this.logger3;
        String tag = this.logTag;
        logger.d(tag, "OnAncTurnOn");
        DeviceManager manager = this.flowManager;
        Flow flow = manager.runningFlow;
        LorvevelAncUserTriggerSettings settings;
        LorvevelBaseMsg msg;
        // Restore sends status 1 with only the filter set. Update sends status 0 with offsets and
        // coefficients taken from the flow's params.
        if (flow != null && flow.type == FlowType.RESTORE_ANC_USER_TRIGGER_COEF) {
            settings = new LorvevelAncUserTriggerSettings();
            settings.setStatus(1);
            settings.setFilter(AncFilterConstants.userTriggerFilter);
            msg = new LorvevelBaseMsg();
        } else {
            if (flow == null || flow.type != FlowType.UPDATE_ANC_USER_TRIGGER_COEF) {
                if (flow != null && flow.type == FlowType.SET_EAR_CANAL_COMPENSATION_STATUS) {
                    LorvevelBaseMsg statusMsg = new LorvevelBaseMsg();
                    statusMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
                    int index;
                    // An on/off value of 1 selects the compensation filter, and any other value
                    // selects the default one. earCanalCompensationInfo must be set before this
                    // flow runs.
                    if (this.earCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                        index = this.earCanalCompensationInfo.getEarCanalCompensationFilter();
                    } else {
                        index = this.earCanalCompensationInfo.getDefaultFilter();
                    }

                    // The chosen index is written into the shared info object, which is then sent
                    // as the result.
                    this.earCanalCompensationInfo.setFilter(index);
                    statusMsg.setMsgContent(this.earCanalCompensationInfo);
                    this.updateResult(LorvevelStatusCode.STATUS_SUCCESS, statusMsg);
                    return;
                }

                // Any other flow type returns without a result, and only a missing flow is logged.
                if (flow == null) {
                    logger.d(tag, "state = mRunningFlow is null");
                }

                return;
            }
            settings = new LorvevelAncUserTriggerSettings();
            settings.setStatus(0);
            settings.setFilter(AncFilterConstants.userTriggerFilter);
            // The values are read straight from the running flow's params map under these keys;
            // whatever is stored there is cast without a check.
            settings.setLeftAncOffset((Integer) manager.runningFlow.params.get("LEFT_USER_UNAWARE_THRESHOLD"));
            settings.setRightAncOffset((Integer) manager.runningFlow.params.get("RIGHT_USER_UNAWARE_THRESHOLD"));
            settings.setLeftAncData((byte[]) manager.runningFlow.params.get("LEFT_USER_TRIGGER_COEF"));
            settings.setRightAncData((byte[]) manager.runningFlow.params.get("RIGHT_USER_TRIGGER_COEF"));
            msg = new LorvevelBaseMsg();
        }

        msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
        msg.setMsgContent(settings);
        this.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void notifySetVaIndex() {
        LorvevelLogger logger = this.logger3;
        String tag = this.logTag;
        logger.d(tag, "function = notifySetVaIndex");
        // No message is built here, whatever the flow state; the only effect is the log lines.
        if (this.flowManager.runningFlow == null) {
            logger.d(tag, "state = mRunningFlow is null");
        }
    }

    public final void updateGlobalResult(LorvevelStatusCode status, LorvevelBaseMsg msg) {
        this.logger3.d(this.logTag, "function = updateGlobalResult");
        switch (msg.getMsgID()) {
            case TWS_STATUS:
                // The content must be a Boolean; a null content throws when it is unboxed.
                this.partnerExisting = (Boolean) msg.getMsgContent();
                // The scanning flag on the manager mirrors partner presence.
                this.flowManager.isScanning = this.partnerExisting;
                LorvevelLogger logger = this.logger3;
                String tag = this.logTag;
                androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), this.partnerExisting, logger, tag);
                // falls through: the TWS status is also pushed as a global result
            case ANC_STATUS:
            case BATTERY_STATUS:
            case SHARE_MODE_STATE:
            case TOUCH_STATUS:
            case ADVANCED_PASSTHROUGH_STATUS:
            case ENVIRONMENT_DETECTION_INFO:
            case ADAPTIVE_EQ_INDEX:
            case ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
            case WIND_INFO:
            case LEAUDIO_BROADCAST_SOURCE:
            case LEAUDIO_SUBGROUP:
            case LEAUDIO_BIG_SYNC:
            case LEAUDIO_BIS_TERMINATED:
            case LEAUDIO_BIG_INFO:
            case ENVIRONMENT_DETECTION_STATUS:
            case WIND_DETECTION_STATUS:
                // The whole message is serialized with a new Gson for every pushed result.
                this.logger3.d(this.logTag, "result = " + (new Gson()).toJson(msg));
                // Every forwarded message is marked as a push before it is handed to
                // notifyGlobalChanged.
                msg.setPush(true);
                this.notifyGlobalChanged(status, msg);
                break;
            // Message IDs not listed above are dropped without a notification.
            default:
                break;
        }
    }

    @Override
    public final void onNotify(int moduleId, Object data) {
        int ancStatusId = LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue();
        LorvevelBaseMsg msg;
        if (moduleId == ancStatusId) {
            byte[] params = (byte[]) data;
            // Byte 0 holds the filter and byte 3 the mode, so payloads shorter than 4 bytes are
            // dropped without a result.
            if (params.length < 4) {
                return;
            }

            // The filter byte is stored in the shared ancSettings before getAncPassthruFilterIndex
            // is called.
            this.ancSettings.setAncPassthruFilter(params[0]);
            int filter = this.getAncPassthruFilterIndex();
            LinkedList<LorvevelAncSettings> list = new LinkedList<>();

            // A fresh settings object describes only this notification, so the status message
            // always carries a single entry.
            LorvevelAncSettings ancSettings = new LorvevelAncSettings();
            ancSettings.setFilter(filter);
            ancSettings.setAncMode(params[3]);
            double gain;
            // The filter is matched against enum ordinals. ANC filters report the ANC gain,
            // pass-through filters the pass-through gain, and any other index reports 0.0.
            if (filter != LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() &&
                    filter != LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal() &&
                    filter != LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal() &&
                    filter != LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
                if (filter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough1.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough2.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough3.ordinal()) {
                    gain = this.ancSettings.getPassthruGain();
                } else {
                    gain = 0.0;
                }
            } else {
                gain = this.ancSettings.getAncGain();
            }

            ancSettings.setGain(gain);
            list.add(ancSettings);
            msg = new LorvevelAncStatusMsg(list);
            this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            if (moduleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_INFO.getValue()) {
                msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
                EnvironmentDetectionData detectionData = (EnvironmentDetectionData) data;
                LorvevelEnvironmentDetectionInfo env;
                // agent and partner values are swapped when the agent is the right earbud
                if (this.agentRight) {
                    env = new LorvevelEnvironmentDetectionInfo(detectionData.firstValue, detectionData.secondValue, detectionData.thirdValue, detectionData.partnerValue, detectionData.agentValue);
                } else {
                    env = new LorvevelEnvironmentDetectionInfo(detectionData.firstValue, detectionData.secondValue, detectionData.thirdValue, detectionData.agentValue, detectionData.partnerValue);
                }

                msg.setMsgContent(env);
            } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ADAPTIVE_EQ_INDEX.getValue()) {
                byte[] params = (byte[]) data;
                if (params.length < 2) {
                    return;
                }

                LorvevelAdaptiveEqInfo eqInfo;
                // As with environment detection, the two bytes swap places when the agent is the
                // right earbud.
                if (this.agentRight) {
                    eqInfo = new LorvevelAdaptiveEqInfo(params[1], params[0]);
                } else {
                    eqInfo = new LorvevelAdaptiveEqInfo(params[0], params[1]);
                }

                msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
                msg.setMsgContent(eqInfo);
            } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_WIND_INFO.getValue()) {
                byte[] params = (byte[]) data;
                if (params.length < 3) {
                    return;
                }

                // The combined two-byte value is scaled down by 100, so a combined 250 becomes
                // 2.5.
                double windValue = ByteUtils.combineBytes(params[1], params[0]) / 100.0;
                byte windLevel = params[2];
                LorvevelWindInfo windInfo = new LorvevelWindInfo(windValue, windLevel);
                msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.WIND_INFO);
                msg.setMsgContent(windInfo);
            } else {
                if (moduleId == 8704) {
                    byte[] params = (byte[]) data;
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_BROADCAST_SOURCE);
                    LorvevelLeAudioBroadcastSource source = new LorvevelLeAudioBroadcastSource();

                    // A short payload is caught and logged, and the source is still pushed with
                    // only the fields set before the failure.
                    try {
                        byte scanStatus = params[6];
                        byte addrType = params[7];
                        byte[] addr = Arrays.copyOfRange(params, 8, 14);
                        // the address arrives in reversed byte order
                        int end = addr.length - 1;
                        for (int start = 0; start < end; start++, end--) {
                            byte tmp = addr[start];
                            addr[start] = addr[end];
                            addr[end] = tmp;
                        }

                        source.scanStatus = scanStatus;
                        this.logger3.d(this.logTag, "scanStatus= " + source.scanStatus);
                        source.addrType = addrType;
                        this.logger3.d(this.logTag, "addrType= " + source.addrType);
                        source.addr = addr;
                        source.addrStr = ByteUtils.toHexString(":", addr);
                        this.logger3.d(this.logTag, "addrStr= " + source.addrStr);
                        source.advertisingSid = params[14];
                        this.logger3.d(this.logTag, "advertisingSid= " + source.advertisingSid);
                        source.rssi = params[15];
                        this.logger3.d(this.logTag, "rssi= " + source.rssi);
                        this.logger3.d(this.logTag, "data length= " + (int) params[16]);
                        // params[16] only gates the copy; the copy takes every byte from 17 to the
                        // end, not params[16] bytes.
                        if (params[16] > 0) {
                            byte[] pbpData = Arrays.copyOfRange(params, 17, params.length);
                            this.logger3.d(this.logTag, "data= " + ByteUtils.toHexString("", pbpData));
                            source.pbpInfo = this.parsePbpInfo(pbpData);
                        } else {
                            source.pbpInfo = null;
                        }
                    } catch (Exception ex) {
                        this.logger3.e(ex);
                    }

                    msg.setMsgContent(source);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    return;
                }

                if (moduleId == 8705) {
                    byte[] params = (byte[]) data;
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_SUBGROUP);
                    LorvevelLeAudioGroup group = new LorvevelLeAudioGroup();

                    // Any out-of-range read or negative count is caught and logged, and the group
                    // is still pushed with whatever was filled in before the failure.
                    try {
                        group.syncStatus = params[6];
                        byte subGroupCount = params[7];
                        group.subGroups = new LorvevelLeAudioSubGroup[subGroupCount];
                        int offset = 8;

                        // Each subgroup is read as: index byte, 5 codec id bytes, config length
                        // byte, config bytes, BIS data length byte, then a BIS count and entries
                        // when that length is above 0. For example, a subgroup at offset 8 with
                        // config length 3 has its codec id at 9 to 13, the length at 14, the
                        // config at 15 to 17 and the BIS data length at 18.
                        for (int groupIndex = 0; groupIndex < subGroupCount; groupIndex++) {
                            LorvevelLeAudioSubGroup subGroup = new LorvevelLeAudioSubGroup();
                            subGroup.index = params[offset];
                            int lengthOffset = offset + 6;
                            subGroup.codecId = Arrays.copyOfRange(params, offset + 1, lengthOffset);
                            byte codecConfigLength = params[lengthOffset];
                            offset += 7;
                            if (codecConfigLength > 0) {
                                int configEnd = codecConfigLength + offset;
                                subGroup.codecConfig = parseCodecConfig(Arrays.copyOfRange(params, offset, configEnd));
                                offset = configEnd;
                            }

                            byte bisDataLength = params[offset];
                            int countOffset = offset + 1;
                            // The BIS data length only decides whether entries follow; how far
                            // offset moves comes from each entry's own length byte.
                            if (bisDataLength > 0) {
                                byte bisCount = params[countOffset];
                                offset += 2;
                                subGroup.bisInfos = new LorvevelLeAudioSubGroupBisInfo[bisCount];

                                for (int bisIndex = 0; bisIndex < bisCount; bisIndex++) {
                                    LorvevelLeAudioSubGroupBisInfo bisInfo = new LorvevelLeAudioSubGroupBisInfo();
                                    bisInfo.index = params[offset];
                                    byte codecLength = params[offset + 1];
                                    offset += 2;
                                    if (codecLength > 0) {
                                        int codecEnd = codecLength + offset;
                                        bisInfo.channelCodecData = Arrays.copyOfRange(params, offset, codecEnd);
                                        offset = codecEnd;
                                    }

                                    subGroup.bisInfos[bisIndex] = bisInfo;
                                }
                            } else {
                                // With no BIS data, only the length byte is skipped, so the next
                                // subgroup starts right after it.
                                offset = countOffset;
                            }

                            group.subGroups[groupIndex] = subGroup;
                        }
                    } catch (Exception ex) {
                        this.logger3.e(ex);
                    }

                    msg.setMsgContent(group);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    return;
                }

                if (moduleId == 8706) {
                    byte[] params = (byte[]) data;
                    // Only byte 7 is read, so at least 8 bytes are needed.
                    if (params.length < 8) {
                        return;
                    }
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_SYNC);
                    msg.setMsgContent((int) params[7]);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    return;
                }

                if (moduleId == 8707) {
                    byte[] params = (byte[]) data;
                    // Only byte 6 is read, so at least 7 bytes are needed.
                    if (params.length < 7) {
                        return;
                    }
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_BIS_TERMINATED);
                    msg.setMsgContent((int) params[6]);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    return;
                }

                if (moduleId == 8713) {
                    byte[] params = (byte[]) data;
                    if (params.length < 7) {
                        return;
                    }
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_INFO);
                    // Any nonzero byte counts as true.
                    msg.setMsgContent(params[6] != 0);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }

                // Module IDs not handled above produce no result.
                return;
            }

            // The environment detection, adaptive EQ and wind branches share this single push; the
            // LE audio branches push and return on their own.
            this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }
}
