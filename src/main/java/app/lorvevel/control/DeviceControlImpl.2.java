package app.lorvevel.control;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAdaptiveEqInfo;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelWindInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceType;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ProtocolListener;
import ancinfo.AdaptiveAncStatus;
import ancinfo.EnvironmentDetectionData;
import audio.AudioSettingsController;
import audio.AudioSettingsListener;
import audiostage.MmiStageReadNv;
import audiostage.MmiStageSetAutoPlayPause;
import anc.command.AncDetectionCommand;
import anc.command.AncInfoQueryCommand;
import feature.AudioFeatureCallback;
import feature.Mmi158xManager;
import app.mmi.AncHandlerCallback;
import app.mmi.MmiManager;
import app.mmi2.FindMeCommand;
import app.mmi2.MmiStageSetDeviceName;
import app.mmi2.MmiStageWriteFullKey;
import role.DeviceRole2;
import app.runner.TaskDispatcher;
import util.ByteUtils;

import java.io.File;
import java.util.LinkedList;

public final class DeviceControlImpl extends BaseDeviceControl
        implements LorvevelDeviceControl
        , AncHandlerCallback
        , AudioSettingsListener
        , AudioFeatureCallback
        , ProtocolListener {

    public final String logTag;
    public final LorvevelLogger logger3;

    public volatile int deviceChannel;
    public volatile int behavior;
    public volatile boolean agentRight;
    public final DeviceManager flowManager;
    public final LorvevelDevice agentDevice;
    public final MmiManager ancHandler;

    public final AncManager adaptiveEqHandler;
    public int agentAdaptiveEqIndex;
    public final LorvevelAncSettings ancSettings;
    public final Mmi158xManager audioFeatureHandler;
    public final AudioSettingsController audioSettingsController;
    public volatile boolean partnerExisting;
    public final LorvevelDevice partnerDevice;
    public volatile int currentStep;
    public final byte[] buffer;

    //==============================================================================================
    // Get ANC sealing status.


    public final void getSealingStatus2(ControlFlow flow) {
        logger3.d(logTag,"function = doGetSealingStatus-begin");

        // Checks run in order: partner present, then not a headset, then the music file exists.
        // The first failure cancels the flow.
        if(!partnerExisting)
        {
            logger3.d(logTag,"error = doGetSealingStatusWithMusic: Please check both of earbuds exist.");
            cancelFlow(flow, "Please check both of earbuds exist.");
            return;
        }

        if(flowManager.deviceType ==  DeviceType.HEADSET)
        {
            logger3.d(logTag,"error = doGetSealingStatusWithMusic: Headset doesn't support getSealingStatusWithMusic. Please use Earbuds instead.");
            cancelFlow(flow, "Headset doesn't support getSealingStatusWithMusic. Please use Earbuds instead.");
            return;
        }

        // Throws NullPointerException if SEALING_MUSIC_PATH is missing.
        File file = new File((String) flow.params.get("SEALING_MUSIC_PATH"));
        if (!file.exists()) {
            String message = "Music file is not found: " + flow.params.get("SEALING_MUSIC_PATH");
            logger3.d(logTag,"error = doGetSealingStatusWithMusic: " + message);
            cancelFlow(flow, message);
            return;
        }

        // Playback runs on its own thread. The sealing request below is queued right away and does
        // not wait for the music to start.
        new Thread(new TaskDispatcher(this, 11, (String) flow.params.get("SEALING_MUSIC_PATH"))).start();

        logger3.d(logTag,"state = start music for sealing status: " + flow.params.get("SEALING_MUSIC_PATH"));

        ancHandler.queueRequestTen();

        logger3.d(logTag,"function = doGetSealingStatus-end");
    }

    //==============================================================================================
    // Get SHARE_MODE state.

    public final void doGetShareModeState() {
        logger3.d(logTag,"function = doGetShareModeState-begin");

        MessageUtils.enqueueAndNotify(audioSettingsController, 5
                , audioSettingsController.requestQueue);

        logger3.d(logTag,"function = doGetShareModeState-end");
    }

    //==============================================================================================
    // Get SIDETONE status.

    public final void doGetSidetoneStatus() {
        logger3.d(logTag,"function = doGetSidetoneStatus-begin");

        // Two requests are queued in this order, 7 then 6.
        MessageUtils.enqueueAndNotify(audioSettingsController, 7
                , audioSettingsController.requestQueue);
        MessageUtils.enqueueAndNotify(audioSettingsController, 6
                , audioSettingsController.requestQueue);

        logger3.d(logTag,"function = doGetSidetoneStatus-end");
    }

    //==============================================================================================
    // Get TOUCH status.

    public final void doGetTouchStatus() {
        logger3.d(logTag,"function = doGetTouchStatus-begin");

        MessageUtils.enqueueAndNotify(audioSettingsController, 8
                , audioSettingsController.requestQueue);

        logger3.d(logTag,"function = doGetTouchStatus-end");
    }

    //==============================================================================================
    // Get ANC ADAPTIVE_EQ_INDEX.

    @Override
    public final void notifyAdaptiveEqIndex(DeviceRole2 role, byte index) {
        logger3.d(logTag,"notifyAdaptiveEqIndex");
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }

        // Throws NullPointerException if the running flow has no PARTNER_EXIST entry.
        boolean isSetFlow = (boolean) flowManager.runningFlow.params.get("PARTNER_EXIST");

        if (role == DeviceRole2.AGENT) {
            // Report the agent index alone when no partner exists; otherwise keep it for the partner's report.
            if (!isSetFlow) {
                // The agent's index goes in the second slot when agentRight is true and in the
                // first otherwise. -1 marks the side that has not reported.
                LorvevelAdaptiveEqInfo data = new LorvevelAdaptiveEqInfo(
                        agentRight ? -1 : index,
                        agentRight ? index : -1
                );
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
                msg.setMsgContent(data);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
            agentAdaptiveEqIndex = index;
        } else if (role == DeviceRole2.PARTNER) {
            // Pairs the partner's index with the agent index stored earlier. If the partner
            // answers before the agent, the field still holds its initial or previous value.
            LorvevelAdaptiveEqInfo data = new LorvevelAdaptiveEqInfo(
                    agentRight ? index : agentAdaptiveEqIndex,
                    agentRight ? agentAdaptiveEqIndex : index
            );
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
            msg.setMsgContent(data);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    //==============================================================================================
    // Get SMART SWITCH state.

    public final void doGetSmartSwitchStatus() {
        logger3.d(logTag,"function = doGetSmartSwitchStatus-begin");

        ancHandler.queueStageThree();

        logger3.d(logTag,"function = doGetSmartSwitchStatus-end");
    }

    //==============================================================================================
    // Get TWS CONNECT status.

    public final void doGetTwsConnectStatus() {
        logger3.d(logTag,"function = doGetTwsConnectStatus-begin");

        // Stage zero is queued before stage one.
        ancHandler.queueStageZero();
        ancHandler.queueStageOne();

        logger3.d(logTag,"function = doGetTwsConnectStatus-end");
    }

    //==============================================================================================
    // Get ANC WIND detection status.

    public final void doGetWindDetectionStatus() {
        logger3.d(logTag,"function = doGetWindDetectionStatus-begin");

        AncDetectionCommand cmd = new AncDetectionCommand(adaptiveEqHandler, 2);
        adaptiveEqHandler.stageQueue.offer(cmd);
        adaptiveEqHandler.pollStageQueue();

        logger3.d(logTag,"function = doGetWindDetectionStatus-end");
    }

    public final void doGetWindInfo() {
        logger3.d(logTag,"doGetWindInfo-begin");

        AncInfoQueryCommand cmd = new AncInfoQueryCommand(adaptiveEqHandler, 2);
        adaptiveEqHandler.stageQueue.offer(cmd);
        adaptiveEqHandler.pollStageQueue();

        logger3.d(logTag,"doGetWindInfo-end");
    }

    //==============================================================================================
    // Get environment detection info.
    @Override
    public final void notifyEnvironmentDetectionInfo(EnvironmentDetectionData envData) {
        logger3.d(logTag,"function = notifyEnvironmentDetectionInfo");
        if (flowManager.runningFlow == null) {
            return;
        }
        // Replies for any other flow type are ignored and produce no result.
        if (flowManager.runningFlow.type != DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO) {
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
        // agentValue and partnerValue are swapped when agentRight is true. The side order
        // therefore matches the adaptive EQ report above.
        msg.setMsgContent(agentRight
                ? new LorvevelEnvironmentDetectionInfo(
                        envData.detectionType,
                        envData.envStatus,
                        envData.envLevel,
                        envData.partnerValue,
                        envData.agentValue)
                : new LorvevelEnvironmentDetectionInfo(
                        envData.detectionType,
                        envData.envStatus,
                        envData.envLevel,
                        envData.agentValue,
                        envData.partnerValue)
        );

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void OnRespSuccess(String AncHandlerClsName) {
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }

        // Handlers are matched by simple class name, so a renamed stage class would no longer
        // match.
        if (AncHandlerClsName.equals(FindMeCommand.class.getSimpleName())) {
            logger3.d(logTag,"state = OnRespSuccess - MmiStageFindMe");
            LorvevelMyBudsInfo data = new LorvevelMyBudsInfo();
            if (flowManager.runningFlow != null) {
                deviceChannel = (int) flowManager.runningFlow.params.get("DEVICE_CHANNEL");
                behavior = (int) flowManager.runningFlow.params.get("BEHAVIOR");
                data.setTargetDeviceChannel(deviceChannel);
                data.setBehavior(behavior);
            }

            LorvevelBaseMsg msg = new LorvevelMyBudsMsg(data);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (!partnerExisting && AncHandlerClsName.equals(MmiStageSetDeviceName.class.getSimpleName())) {
            logger3.d(logTag,"state = OnRespSuccess - SetClassicDeviceName");

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.DEVICE_NAME);
            if (flowManager.runningFlow != null)
                msg.setMsgContent((String) flowManager.runningFlow.params.get("DEVICE_NAME"));
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (partnerExisting && AncHandlerClsName.equals(MmiStageSetDeviceName.class.getSimpleName())) {
            logger3.d(logTag,"state = OnRespSuccess - SetClassicDeviceNameRelay");

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.DEVICE_NAME);
            if (flowManager.runningFlow != null)
                msg.setMsgContent((String) flowManager.runningFlow.params.get("DEVICE_NAME"));
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (AncHandlerClsName.equals(MmiStageWriteFullKey.class.getSimpleName())) {
            logger3.d(logTag,"state = OnRespSuccess - MmiStage_WriteNV");

            // A full-key write reports a result only for SET_ANC_SETTINGS. Other flows that write
            // a full key get no result here.
            if (flowManager.runningFlow.type == DeviceCommand.SET_ANC_SETTINGS) {
                LorvevelBaseMsg msg;

                LinkedList<LorvevelAncSettings> data = new LinkedList<>();
                data.add(ancSettings);
                // Reports the shared ancSettings object as last updated by doSetAncSettings.
                msg = new LorvevelAncStatusMsg(data);

                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        }
    }



    public final void doSetAncSettings(ControlFlow flow) {
        boolean isResetFlow = false;

        logger3.d(logTag,"function = doSetAncSettings-begin");

        int ancPassthruFilterIndex = (int) flow.params.get("ANC_PASSTHRU_FILTER");
        double ancPassthruGainValue = (double) flow.params.get("ANC_PASSTHRU_GAIN");

        boolean isSaveNV = (boolean) flow.params.get("ANC_SAVE_OR_NOT");
        int ancFilterMode = (int) flow.params.get("ANC_FILTER_MODE");

        int ancSyncMode = (int) flow.params.get("ANC_SYNC_MODE");


        ancSettings.setSaveOrNot(isSaveNV);
        ancSettings.setAncMode(ancFilterMode);

        // Both gains start from the current settings so that only the gain of the selected family
        // changes. An ANC filter overwrites ancGain and keeps the stored passthruGain, and the
        // reverse for the pass-through filters.
        double ancGain = ancSettings.getAncGain();
        double passthruGain = ancSettings.getPassthruGain();

        int ancFilterIndex = 0;

        // Throws ArrayIndexOutOfBoundsException when ANC_PASSTHRU_FILTER is negative or not below
        // the number of UI_ANC_FILTER values. Each case maps a UI filter to a device filter index.
        // Index 8 is never produced, and any unlisted value maps to 0.
        switch (LorvevelAncSettings.UI_ANC_FILTER.values()[ancPassthruFilterIndex]) {
            default:
                ancFilterIndex = 0;
                break;
            case ANC1:
                ancGain = ancPassthruGainValue;
                ancFilterIndex = 1;
                break;
            case ANC2:
                ancGain = ancPassthruGainValue;
                ancFilterIndex = 2;
                break;
            case ANC3:
                ancGain = ancPassthruGainValue;
                ancFilterIndex = 3;
                break;
            case ANC4:
                ancGain = ancPassthruGainValue;
                ancFilterIndex = 4;
                break;
            case HybridPassThrough1:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 5;
                break;
            case HybridPassThrough2:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 6;
                break;
            case HybridPassThrough3:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 7;
                break;
            case PassThrough1:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 9;
                break;
            case PassThrough2:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 10;
                break;
            case PassThrough3:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 11;
                break;
            case VividPassThrough1:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 12;
                break;
            case VividPassThrough2:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 13;
                break;
            case VividPassThrough3:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 14;
                break;
        }

        ancSettings.setAncGain(ancGain);
        ancSettings.setPassthruGain(passthruGain);
        ancSettings.setAncPassthruFilter(ancFilterIndex);

        ancSettings.setGain(ancPassthruGainValue);
        ancSettings.setFilter(ancPassthruFilterIndex);

        // A sync mode of -1 means none was given, and it is sent as 0xFF. Any other value is
        // truncated to its low byte.
        byte syncMode = (byte) 0xFF;
        if (ancSyncMode != -1) {
            syncMode = (byte) ancSyncMode;
        }

        // Index 0 sends only the sync-mode request and returns early, so no filter or gain request
        // is queued and nothing is saved even when ANC_SAVE_OR_NOT is true.
        if (ancFilterIndex == 0) {
            ancHandler.queueStageByte(syncMode);
            return;
        }

        isResetFlow = isSaveNV;

        // When saving, the stored ANC NV key is read on the audio settings queue before the write
        // below is queued on the ANC handler.
        if (isResetFlow) {
            logger3.d(logTag,"function = readAncNV");
            MmiStageReadNv readAncNv = new MmiStageReadNv(audioSettingsController);
            readAncNv.nvKey = 57824;
            readAncNv.stageName = "MmiStageReadAncNv1568";
            audioSettingsController.requestQueue.offer(readAncNv);
            audioSettingsController.processQueue();
        }

        ancHandler.queueRequest((byte) ancFilterIndex, (byte) ancFilterMode, syncMode);
        // The gain is sent in hundredths and truncated toward zero, e.g. 1.5 becomes 150 and
        // -2.345 becomes -234. Values outside about ±327.67 overflow the short.
        ancHandler.queueShortRequest((short) (ancPassthruGainValue * 100), syncMode, false);

        if (isSaveNV) {
            logger3.d(logTag,"function = saveAncSettingToNv");
            // The NV record is 12 bytes. Byte 0 is 1 when a filter is set, byte 1 is the filter
            // index, and bytes 2 and 3 stay zero. Bytes 4–5 hold the ANC gain ×100, bytes 6–7 the
            // pass-through gain ×100, and bytes 8–11 the mode int, in ByteUtils order.
            byte[] nvData = new byte[12];
            LorvevelAncSettings settings = ancSettings;

            int filterIndex = settings.getAncPassthruFilter();
            double anc2Gain = settings.getAncGain();
            double passthrough = settings.getPassthruGain();
            int vsMode = settings.getAncMode();

            if (filterIndex != 0) {
                nvData[0] = (byte) 0x01;
            } else {
                nvData[0] = (byte) 0x00;
            }

            nvData[1] = (byte) filterIndex;
            byte[] anc2Data = ByteUtils.shortToBytes((short) (anc2Gain * 100));
            nvData[4] = anc2Data[0];
            nvData[5] = anc2Data[1];

            byte[] passthroughData = ByteUtils.shortToBytes((short) (passthrough * 100));
            nvData[6] = passthroughData[0];
            nvData[7] = passthroughData[1];

            byte[] modeData = ByteUtils.intToBytes(vsMode);
            nvData[8] = modeData[0];
            nvData[9] = modeData[1];
            nvData[10] = modeData[2];
            nvData[11] = modeData[3];

            // Uses the same NV key that was read above. partnerExisting decides whether the write
            // also reaches the partner.
            ancHandler.queueCustomData(nvData, partnerExisting, 57824);
        }

        logger3.d(logTag,"function = doSetAncSettings-end");
    }



    //==============================================================================================
    // Get WIND info.

    @Override
    public final void notifyWindInfo(byte deviceState, byte[] windInfoData) {
        logger3.d(logTag,"notifyWindInfo");
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.WIND_INFO);

        LorvevelStatusCode code;

        if (deviceState == 0) {
            // Needs at least 3 bytes. The raw speed is in hundredths, e.g. 250 becomes 2.5.
            int speed = ByteUtils.bytesToInt(windInfoData[1], windInfoData[0]);
            byte level = windInfoData[2];
            msg.setMsgContent(new LorvevelWindInfo((double) speed / 100, level));
            code = LorvevelStatusCode.STATUS_SUCCESS;
        } else {
            // A non-zero device state fails the flow, and its description is sent in place of wind
            // data.
            msg.setMsgContent(describeAncError(deviceState));
            code = LorvevelStatusCode.STATUS_FAIL;
        }

        updateResult(code, msg);
    }

    @Override
    public final void notifyShareModeState(byte state) {
        logger3.d(logTag,"function = notifyShareModeState: " + ByteUtils.byteToString(state));

        LorvevelShareModeInfo shareModeData = new LorvevelShareModeInfo(state);
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        msg.setMsgContent(shareModeData);

        // With no flow running, the state is treated as an unsolicited report and sent as a global
        // result rather than dropped.
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"error = mRunningFlow is null");
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    @Override
    public final void notifyFullAdaptiveAncStatus(byte deviceState , AdaptiveAncStatus data) {
        logger3.d(logTag,"notifyFullAdaptiveAncStatus");
        if (flowManager.runningFlow == null) {
            return;
        }

        DeviceCommand running = flowManager.runningFlow.type;

        if (running != DeviceCommand.GET_FULL_ADAPTIVE_ANC_STATUS
                && running != DeviceCommand.SET_FULL_ADAPTIVE_ANC_STATUS) {
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS);

        LorvevelStatusCode code;

        if (deviceState == 0x00) {
            byte mode = data.mode;

            // Map the device's mode values to the SDK's mode values.
            switch (mode) {
                case 10:
                    mode = 1;
                    break;
                case 11:
                    mode = 2;
                    break;
                case 12:
                    mode = 0;
                    break;
            }

            msg.setMsgContent(
                    new LorvevelFullAdaptiveAncInfo(
                            mode,
                            data.ancLevel,
                            data.ancGain,
                            data.passthruLevel,
                            data.passthruGain,
                            data.flag
                    )
            );
            code = LorvevelStatusCode.STATUS_SUCCESS;
        } else {
            code = LorvevelStatusCode.STATUS_FAIL;
        }

        updateResult(code, msg);
    }

    @Override
    public final void notifyGameModeState(byte gameModeState) {
        logger3.d(logTag,"function = notifyGameModeState");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        // Shifted by one, so device state 0 is reported as 1. It is reported as
        // SMART_SWITCH_STATUS.
        msg.setMsgContent((int) gameModeState + 1);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void notifyGameChatMixRatio(byte mixRatio) {
        logger3.d(logTag,"function = notifyGameChatMixRatio");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(msg, LorvevelMessageID.GAME_CHAT_MIX_RATIO, mixRatio);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void notifyAdvancedPassthroughStatus(byte status) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(msg, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, status);
        // Only 0 and 1 count as success. Other values are still reported, as a failure carrying
        // the raw status.
        LorvevelStatusCode code = (status == 0 || status == 1) ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL;
        updateResult(code, msg);
    }

    @Override
    public final void notifyTouchStatus(byte status) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(msg, LorvevelMessageID.TOUCH_STATUS, status);
        // Only 0 and 1 count as success. Other values are still reported, as a failure carrying
        // the raw status.
        LorvevelStatusCode code = (status == 0 || status == 1) ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL;
        updateResult(code, msg);
    }

    @Override
    public final void notifyFwVersion(byte role, String version) {
        logger3.d(logTag,"function = notifyFwVersion" + ": role: " + role + "; version: " + version);

        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }

        // Any role byte other than the agent ID is treated as the partner.
        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setFirmwareVer(version);
            if (!partnerExisting)
                audioFeatureHandler.queryRole(DeviceRole2.AGENT);
        } else {
            partnerDevice.setFirmwareVer(version);
            // With a partner present, role queries wait for the partner's version, so both
            // versions are set before both roles are queried.
            if (partnerExisting) {
                audioFeatureHandler.queryRole(DeviceRole2.AGENT);
                audioFeatureHandler.queryRole(DeviceRole2.PARTNER);
            }
        }
    }

    @Override
    public final void notifySetAutoPowerOffStatus() {
        logger3.d(logTag,"function = notifySetAutoPowerOffStatus");
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"error = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
        // Reports the interval from the flow parameters in minutes, not a value read back from the
        // device.
        msg.setMsgContent((int) flowManager.runningFlow.params.get("AUTO_POWER_OFF_INTERVAL"));
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    //==============================================================================================
    // Auto Power Off module.

    public final void doSetAutoPowerOffStatus(ControlFlow flow) {
        logger3.d(logTag,"function = doSetAutoPowerOffStatus-begin");

        // The interval is given in minutes; the device takes seconds.
        int seconds = (int) flow.params.get("AUTO_POWER_OFF_INTERVAL") * 60;
        boolean isEnable = seconds > 0;
        audioSettingsController.setAutoPowerOff(seconds, isEnable);

        logger3.d(logTag,"function = doSetAutoPowerOffStatus-end");
    }

    //==============================================================================================
    // Auto Play Pause module.

    public final void doSetAutoPlayPauseStatus(ControlFlow flow) {
        logger3.d(logTag,"function = doSetAutoPlayPauseStatus-begin");

        boolean isEnable = (boolean) flow.params.get("AUTO_PAUSE_ONOFF");
        audioSettingsController.requestQueue.offer(new MmiStageSetAutoPlayPause(audioSettingsController, isEnable, 1));
        audioSettingsController.processQueue();

        logger3.d(logTag,"function = doSetAutoPlayPauseStatus-end");
    }

    //==============================================================================================
    // Device name module.

    public final void doSetDeviceName(ControlFlow flow) {
        logger3.d(logTag,"function = setDeviceName-begin");

        // Earbuds need their partner to rename. A headset proceeds without one.
        if (flowManager.deviceType == DeviceType.EARBUDS && !partnerExisting) {
            cancelFlow(flow, "Partner is not found.");
            logger3.d(logTag,"error = setDeviceName: Partner is not found.");
        } else {
            String deviceName = (String) flow.params.get("DEVICE_NAME");
            // partnerExisting selects between the direct and relayed rename, and OnRespSuccess
            // reports either one as DEVICE_NAME.
            ancHandler.setDeviceName(deviceName, partnerExisting);
        }

        logger3.d(logTag,"function = setDeviceName-end");
    }

    public final void doSendCustomCommand(ControlFlow flow) {
        byte[] command = (byte[]) flow.params.get("SEND_CUSTOM_CMD");
        // The parameter must be stored as a Byte, because the cast unboxes it and any other type
        // throws ClassCastException.
        byte respType = (byte) flow.params.get("RESP_CUSTOM_TYPE");
        ancHandler.sendCustomCommand(respType, command);
    }

    @Override
    public final void notifyEmpty() {
        // Nothing to do.
    }

}
