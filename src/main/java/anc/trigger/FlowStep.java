/*
 * Runs the eight steps of an ANC user-trigger flow from one state class, with stateId choosing
 * which step's enter and message handler run. Each enter arms a timeout on the shared
 * AncUserTriggerStateMachine, reports progress, and sends the step's opening requests to the agent
 * device and, while partnerConnected is set, to the partner device. processMessage routes each
 * message to the step's handler, which reads the ReceivedPacket in message 16, records per-side
 * progress in agentData and partnerData, and transitions once every connected side has answered.
 * Once a handler has picked a transition it stores a nonzero exitMsgId and defers any later
 * message. Outcome flags set along the way are turned into machine.resultCode by the finish step,
 * which then calls onFlowEnd.
 */
package anc.trigger;

import android.os.Message;
import android.util.Log;

import ancdata.AncFilterConstants;
import role.DeviceRole2;
import util.ByteUtils;

import com.lorvevel.libNativeAnc1568.NativeAnc1568;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Locale;

/**
 * One state of the ANC user trigger flow; {@code stateId} selects which state this instance acts as.
 */
public final class FlowStep extends FlowState {
    private static final String TAG = "AncUserTriggerStateMachine";

    /**
     * Picks the step: 0 Calculate, 1 CheckScenario, 2 Finish, 3 GetSzData, 4 RecordPz, 5
     * RecordSzGetPzData, 6 RestoreCoef, 7 UpdateCoef. enter and processMessage send every value
     * outside 0 to 6 to the UpdateCoef branch.
     */
    public final int stateId;
    /**
     * Progress and outcome data live on this machine (agentData, partnerData and the flags), so
     * whatever one step records is what later steps read.
     */
    public final AncUserTriggerStateMachine machine;

    /**
     * Passes the machine to FlowState and derives the display name from stateId; an id outside 0
     * to 7 keeps the initial CalculateState name even though it behaves as UpdateCoefState.
     */
    public FlowStep(AncUserTriggerStateMachine machine, int stateId) {
        super(machine);
        this.stateId = stateId;
        this.machine = machine;
        String stateName = "CalculateState";
        switch (stateId) {
            case 0:
                stateName = "CalculateState";
                break;
            case 1:
                stateName = "CheckScenarioState";
                break;
            case 2:
                stateName = "FinishState";
                break;
            case 3:
                stateName = "GetSzDataState";
                break;
            case 4:
                stateName = "RecordPzState";
                break;
            case 5:
                stateName = "RecordSzGetPzDataState";
                break;
            case 6:
                stateName = "RestoreCoefState";
                break;
            case 7:
                stateName = "UpdateCoefState";
                break;
            default:
                break;
        }
        name = stateName;
    }

    /**
     * Every branch calls beforeEnter first, then arms the machine's timeout through startTimeout
     * and, in most steps, sends the opening request whose replies the handlers below wait for.
     * Timeout values range from 4000 for the restore and update steps to 20000 for CalculateState.
     */
    @Override
    public final void enter() {
        switch (stateId) {
            case 0: {
                beforeEnter();
                String filterTag = AncFilterConstants.TAG;
                int mobileStereoRestoreOn;
                try {
                    // The native value becomes machine.pollCount; onCalculate takes its
                    // mobileStatus branch only when it equals 1, so the -1 stored after an
                    // exception turns that branch off.
                    mobileStereoRestoreOn = NativeAnc1568.getMobileStereoRestoreOn();
                } catch (Exception ex) {
                    Log.e("", ex.getMessage());
                    mobileStereoRestoreOn = -1;
                }
                machine.pollCount = mobileStereoRestoreOn;
                machine.logger.d(TAG, String.format(Locale.US, "CalculateState: mRestoreOnStatus=%d", Integer.valueOf(mobileStereoRestoreOn)));
                machine.progressListener.onProgress("Calculating ANC coefficient...");
                // This step sends no packet; it waits for a message with what 4 to start the
                // coefficient calculation, under the largest timeout any step arms.
                AncUserTriggerStateMachine.startTimeout(machine, 20000);
                break;
            }
            case 1:
                // Nothing is sent on entry here; only a 5000 timeout is armed, and onCheckScenario
                // drives the exchange from the packets that arrive.
                beforeEnter();
                AncUserTriggerStateMachine.startTimeout(machine, 5000);
                break;
            case 2: {
                beforeEnter();
                // firReady doubles as the flow-finished marker: if it is already set, entering
                // only logs, and onFinish drops every message.
                boolean flowFinished = machine.firReady;
                LorvevelLogger logger = machine.logger;
                if (flowFinished) {
                    androidx.activity.h_2.A(new StringBuilder().append("FinishState mIsFlowFinished="), machine.firReady, logger, TAG);
                } else if (machine.deviceTerminated) {
                    machine.firReady = true;
                    machine.resultCode = 11;
                    AncUserTriggerStateMachine.onFlowEnd(machine);
                    logger.d(TAG, String.format("ANC USER TRIGGER FLOW TERMINATED BY DEVICE!!!!"));
                } else {
                    // Otherwise each connected side is asked to end the flow with a command packet
                    // carrying 0; onFinish waits for every side's acknowledgement before turning
                    // ANC back on.
                    AncUserTriggerStateMachine.startTimeout(machine, 5000);
                    machine.appendStepLog("EndFlow");
                    logger.d(TAG, String.format("FinishState: (both) start finish UT flow"));
                    // The boolean picks the target, false for the agent and true for the partner;
                    // buildSettingsPacket and buildFilterPacket follow the same pattern.
                    machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildCommandPacket(machine, false, (byte) 0));
                    if (machine.partnerConnected) {
                        machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildCommandPacket(machine, true, (byte) 0));
                    }
                }
                break;
            }
            case 3:
                beforeEnter();
                machine.progressListener.onProgress("Receiving data...");
                AncUserTriggerStateMachine.startTimeout(machine, 5000);
                machine.appendStepLog("PullAgentSz");
                // Polling counts packets from 1: onGetSzData compares each reply's byte 5 with
                // this index and keeps requesting the next one until it exceeds szDataPacketCnt.
                // The partner's packet index is set only when the agent's pull finishes.
                machine.agentData.szPollPacketIndex = 1;
                machine.partnerData.szPollByteIndex = 0;
                machine.logger.d(TAG, String.format(Locale.US, "GetSzDataState: (agent) start request Sz data, szPollPacketIndex=%d", Integer.valueOf(1)));
                // Only the agent is asked here; the partner's Sz pull starts after the agent's
                // completes, so within this class the two pulls do not overlap.
                machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, false, machine.sequence, machine.retryLimit, machine.agentData.szPollPacketIndex));
                break;
            case 4:
                beforeEnter();
                machine.progressListener.onProgress("Recording...");
                AncUserTriggerStateMachine.startTimeout(machine, 5000);
                machine.appendStepLog("RecordPz");
                machine.logger.d(TAG, String.format("RecordPzState: (both) start record Pz"));
                // Sequence, retry and index are all 0 for this request, and onRecordPz accepts
                // only replies whose bytes 3 and 4 are both 0.
                machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, false, 0, 0, 0));
                if (machine.partnerConnected) {
                    machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, true, 0, 0, 0));
                }
                break;
            case 5: {
                beforeEnter();
                // This step covers both the Sz recording and the pull of the Pz data recorded by
                // RecordPzState, and gets a 10000 timeout.
                AncUserTriggerStateMachine.startTimeout(machine, 10000);
                machine.appendStepLog("RecordSz");
                machine.logger.d(TAG, String.format("RecordSzGetPzDataState: (both) start record Sz"));
                // retryLimit goes into the request's second numeric field, and onRecordSzGetPz
                // accepts start and finish notices only when their byte 4 echoes it back.
                int retryLimit = machine.retryLimit;
                machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, false, 0, retryLimit, 0));
                if (machine.partnerConnected) {
                    machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, true, 0, retryLimit, 0));
                }
                break;
            }
            case 6:
                beforeEnter();
                machine.progressListener.onProgress("Restoring ANC coefficient...");
                // Restore and update both arm 4000, the shortest timeout in this class.
                AncUserTriggerStateMachine.startTimeout(machine, 4000);
                machine.appendStepLog("RestoreCoef");
                machine.logger.d(TAG, String.format("RestoreCoefState: (both) start restore coef"));
                machine.ancController.bus.sendData(new byte[]{});
                if (machine.partnerConnected) {
                    machine.ancController.bus.sendData(machine.wrapPacket(new byte[]{}));
                }
                break;
            default:
                beforeEnter();
                machine.progressListener.onProgress("Updating ANC coefficient...");
                AncUserTriggerStateMachine.startTimeout(machine, 4000);
                // onFinish assigns result codes 0 to 4 only when sessionFlag is set, so entering
                // this step is what lets a run that raised no error flag get one of those codes.
                machine.sessionFlag = true;
                machine.appendStepLog("UpdateCoef");
                machine.logger.d(TAG, String.format("UpdateCoefState: (both) start update coef"));
                machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildFilterPacket(machine, false));
                if (machine.partnerConnected) {
                    machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildFilterPacket(machine, true));
                }
                break;
        }
    }

    /**
     * Dispatches by stateId and always returns true, so every message counts as handled here,
     * including those the handler deferred or ignored. This method and every handler are
     * synchronized on this instance.
     */
    @Override
    public final synchronized boolean processMessage(Message message) {
        switch (stateId) {
            case 0:
                onCalculate(message);
                break;
            case 1:
                onCheckScenario(message);
                break;
            case 2:
                onFinish(message);
                return true;
            case 3:
                onGetSzData(message);
                return true;
            case 4:
                onRecordPz(message);
                break;
            case 5:
                onRecordSzGetPz(message);
                break;
            case 6:
                onRestoreCoef(message);
                break;
            default:
                onUpdateCoef(message);
                break;
        }
        return true;
    }

    /**
     * Calculates the coefficients for the agent and, when connected, the partner via
     * AncFilterConstants.calculateCoef, then picks the next step from the returned statuses. A
     * message with what 4 starts it (GetSzDataState posts one when moving to stateSzWait); 32, 33
     * and 34 end the flow; anything else is only logged.
     */
    private synchronized void onCalculate(Message message) {
        machine.logger.d(TAG, "CalculateState message: " + message.what);
        // A nonzero exitMsgId means this step has already chosen its transition, so later messages
        // are passed to deferMessage instead of being acted on, and the step never transitions
        // twice.
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            machine.logger.d(TAG, "CalculateState _exitMsgID:" + exitMsgId);
            return;
        }
        int i = message.what;
        if (i == 4) {
            machine.appendStepLog("CalculateAgent");
            // A null array is treated as failure. The partner is calculated only if the agent's
            // array is non-null, so an agent failure skips the partner call.
            Object[] objArr = AncFilterConstants.calculateCoef(DeviceRole2.AGENT, machine.agentData.wearingStatus, machine.agentData.pzStatus, machine.agentData.ffCalibrateGain, machine.agentData.fbCalibrateGain, machine.agentData.uuThrd);
            machine.appendStepLog("CalculateAgentDone");
            Object[] objArr2 = null;
            if (machine.partnerConnected && objArr != null) {
                machine.appendStepLog("CalculatePartner");
                objArr2 = AncFilterConstants.calculateCoef(DeviceRole2.PARTNER, machine.partnerData.wearingStatus, machine.partnerData.pzStatus, machine.partnerData.ffCalibrateGain, machine.partnerData.fbCalibrateGain, machine.partnerData.uuThrd);
                machine.appendStepLog("CalculatePartnerDone");
            }
            // Either side failing sets calibrated, which onFinish reports as resultCode 17, and
            // leaves for stateReady with exitMsgId 5. Example: partner connected, agent array
            // present, partner array null, so this branch is taken.
            if (objArr == null || (machine.partnerConnected && objArr2 == null)) {
                machine.calibrated = true;
                machine.logger.d(TAG, String.format("CalculateState: Calculate fail"));
                exitMsgId = 5;
                machine.transitionTo(machine.stateReady);
                return;
            }
            // The casts fix the expected layout of calculateCoef's result: index 0 mobileStatus
            // (int), 1 uuThrd (int), 2 FIR bytes, 3 ffGain (double), 4 ffGainStatus (int).
            machine.agentData.mobileStatus = (int) objArr[0];
            machine.agentData.uuThrd = (int) objArr[1];
            machine.agentData.firData = (byte[]) objArr[2];
            machine.agentData.ffGain = (double) objArr[3];
            machine.agentData.ffGainStatus = (int) objArr[4];
            LorvevelLogger logger = machine.logger;
            String str = TAG;
            Locale locale = Locale.US;
            Object[] objArr3 = new Object[6];
            objArr3[0] = "agent";
            objArr3[1] = Integer.valueOf(machine.agentData.mobileStatus);
            objArr3[2] = Integer.valueOf(machine.agentData.uuThrd);
            objArr3[3] = ByteUtils.toHexString(machine.agentData.firData);
            objArr3[4] = Double.valueOf(machine.agentData.ffGain);
            objArr3[5] = Integer.valueOf(machine.agentData.ffGainStatus);
            logger.d(str, String.format(locale, "CalculateState: (%s) mobileStatus=%d, uuThrd=%d, resultCoef=%s, ffGain=%f, ffGainStatus=%d", objArr3));
            // Partner results are copied only while partnerConnected; otherwise partnerData keeps
            // the values it already held, and those values still take part in the status checks
            // below.
            if (machine.partnerConnected) {
                machine.partnerData.mobileStatus = (int) objArr2[0];
                machine.partnerData.uuThrd = (int) objArr2[1];
                machine.partnerData.firData = (byte[]) objArr2[2];
                machine.partnerData.ffGain = (double) objArr2[3];
                machine.partnerData.ffGainStatus = (int) objArr2[4];
                LorvevelLogger logger2 = machine.logger;
                String str2 = TAG;
                Locale locale2 = Locale.US;
                Object[] objArr4 = new Object[6];
                objArr4[0] = "partner";
                objArr4[1] = Integer.valueOf(machine.partnerData.mobileStatus);
                objArr4[2] = Integer.valueOf(machine.partnerData.uuThrd);
                objArr4[3] = ByteUtils.toHexString(machine.partnerData.firData);
                objArr4[4] = Double.valueOf(machine.partnerData.ffGain);
                objArr4[5] = Integer.valueOf(machine.partnerData.ffGainStatus);
                logger2.d(str2, String.format(locale2, "CalculateState: (%s) mobileStatus=%d, uuThrd=%d, resultCoef=%s, ffGain=%f, ffGainStatus=%d", objArr4));
            }
            // The first matching rule wins: pollCount 1 with a mobileStatus of 2 fetches the
            // default data and sets resultSent (resultCode 2 later); else an ffGainStatus of 2
            // sets gainReady (code 3); else 3 sets fbReady (code 4). Example: pollCount -1, agent
            // ffGainStatus 0, partner 3, so only the third rule applies.
            if (machine.pollCount == 1 && (machine.agentData.mobileStatus == 2 || machine.partnerData.mobileStatus == 2)) {
                if (AncUserTriggerStateMachine.fetchDataBlobs(machine)) {
                    machine.resultSent = true;
                } else {
                    machine.calibrated = true;
                }
            } else if (machine.agentData.ffGainStatus == 2 || machine.partnerData.ffGainStatus == 2) {
                if (AncUserTriggerStateMachine.fetchDataBlobs(machine)) {
                    machine.gainReady = true;
                } else {
                    machine.calibrated = true;
                }
            } else if (machine.agentData.ffGainStatus == 3 || machine.partnerData.ffGainStatus == 3) {
                if (!AncUserTriggerStateMachine.fetchDataBlobs(machine)) {
                    machine.calibrated = true;
                } else {
                    machine.fbReady = true;
                }
            }
            // A rule whose fetchDataBlobs call returned false leaves calibrated set, and the flow
            // goes to stateReady with exitMsgId 5 instead of stateDone.
            if (machine.calibrated) {
                machine.logger.d(TAG, String.format("CalculateState: getDefaultCoef fail"));
                exitMsgId = 5;
                machine.transitionTo(machine.stateReady);
                machine.logger.d(TAG, "CalculateState msg HANDLED");
                return;
            }
            // With no failure, whether or not a rule matched, the step moves on to stateDone with
            // exitMsgId 4.
            exitMsgId = 4;
            machine.transitionTo(machine.stateDone);
        } else if (i == 32 || i == 34 || i == 33) {
            exitMsgId = 6;
            machine.transitionTo(machine.stateEnd);
        }
        machine.logger.d(TAG, "CalculateState msg HANDLED");
    }

    /**
     * Runs the check-scenario exchange from message 16 packets with msgId 3603, 2305 or 3606;
     * other msgIds are deferred. The expected order: the 2305 reply gives the current ANC index,
     * the 3606 reply gives the default index and triggers a clear command, clear acknowledgements
     * trigger a check command, and check acknowledgements complete the step.
     */
    private synchronized void onCheckScenario(Message message) {
        machine.logger.d(TAG, "CheckScenarioState message: " + message.what);
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            machine.logger.d(TAG, "CheckScenarioState _exitMsgID:" + exitMsgId);
            return;
        }
        int i = message.what;
        if (i == 16) {
            ReceivedPacket receivedPacket = (ReceivedPacket) message.obj;
            if (receivedPacket.msgId == 3603 || receivedPacket.msgId == 2305 || receivedPacket.msgId == 3606) {
                // && binds before ||, so this reads (2305 with payload[8] nonzero) or (3603 or
                // 3606 with nonzero status). A 2305 reply shorter than 9 bytes, or one with
                // nonzero status but payload[8] of 0, is not treated as a failure.
                if (receivedPacket.msgId == 2305 && receivedPacket.payload.length >= 9 && receivedPacket.payload[8] != 0 || receivedPacket.msgId != 2305 && receivedPacket.status != 0) {
                    // checkFailed outranks every other flag when onFinish picks the result code,
                    // giving 12.
                    machine.checkFailed = true;
                    exitMsgId = 6;
                    machine.transitionTo(machine.stateEnd);
                    return;
                }
                if (receivedPacket.msgId == 2305 && receivedPacket.payload.length >= 10) {
                    byte b = receivedPacket.payload[9];
                    // The current index from payload[9] is stored in timeoutCount and copied to
                    // both sides' ancFilterIndex; RestoreCoefState or UpdateCoefState may
                    // overwrite it before onFinish reads it.
                    machine.timeoutCount = b;
                    machine.logger.d(TAG, String.format(Locale.US, "CheckScenarioState: mCurrentAncIndex=%d", new Object[]{Integer.valueOf(b)}));
                    machine.agentData.ancFilterIndex = machine.timeoutCount;
                    machine.partnerData.ancFilterIndex = machine.timeoutCount;
                    machine.logger.d(TAG, String.format("CheckScenarioState: get UT status"));
                    machine.ancController.bus.sendData(new byte[]{});
                } else if (receivedPacket.msgId == 3606 && receivedPacket.data.length >= 11 && receivedPacket.data[3] == 2) {
                    machine.appendStepLog("GetUTStatusDone");
                    byte b2 = receivedPacket.data[10];
                    machine.defaultAncIndex = b2;
                    machine.logger.d(TAG, String.format(Locale.US, "CheckScenarioState: mDefaultAncIndex=%d", new Object[]{Integer.valueOf(b2)}));
                    machine.logger.d(TAG, String.format("CheckScenarioState: (both) clear UT flow"));
                    machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildCommandPacket(machine, false, (byte) 0));
                    if (machine.partnerConnected) {
                        machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildCommandPacket(machine, true, (byte) 0));
                    }
                } else if (receivedPacket.msgId == 3603 && receivedPacket.group == 93 && receivedPacket.data.length >= 14 && receivedPacket.data[12] == 15 && receivedPacket.data[13] == 0) {
                    // fromPartner selects which side's record is updated, the same selection every
                    // handler in this class uses.
                    DeviceSideData side = receivedPacket.fromPartner ? machine.partnerData : machine.agentData;
                    side.isClearFlowDone = true;
                    machine.logger.d(TAG, String.format("CheckScenarioState: (%s) isClearFlowDone=%s", new Object[]{receivedPacket.fromPartner ? "partner" : "agent", Boolean.valueOf(side.isClearFlowDone)}));
                    // The check command (value 1) goes out only once every connected side has
                    // acknowledged the clear; with no partner the agent's flag alone is enough.
                    if (!machine.partnerConnected && machine.agentData.isClearFlowDone || (machine.partnerConnected && machine.agentData.isClearFlowDone && machine.partnerData.isClearFlowDone)) {
                        machine.logger.d(TAG, String.format("CheckScenarioState: (both) start check scenario"));
                        machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildCommandPacket(machine, false, (byte) 1));
                        if (machine.partnerConnected) {
                            machine.ancController.bus.sendData(AncUserTriggerStateMachine.buildCommandPacket(machine, true, (byte) 1));
                        }
                    }
                } else if (receivedPacket.msgId == 3603 && receivedPacket.group == 93 && receivedPacket.data.length >= 14 && receivedPacket.data[12] == 15 && receivedPacket.data[13] == 1) {
                    DeviceSideData side2 = receivedPacket.fromPartner ? machine.partnerData : machine.agentData;
                    side2.isCheckScenario = true;
                    machine.logger.d(TAG, String.format("CheckScenarioState: (%s) isCheckScenario=%s", new Object[]{receivedPacket.fromPartner ? "partner" : "agent", Boolean.valueOf(side2.isCheckScenario)}));
                }
                // The step completes only when every connected side has both flags: without a
                // partner, the agent's isCheckScenario and isClearFlowDone; with a partner, all
                // four. Example: partner connected, agent has both, partner cleared but not
                // checked, so the handler returns and waits.
                if ((machine.partnerConnected || !machine.agentData.isCheckScenario || !machine.agentData.isClearFlowDone) && (!machine.partnerConnected || !machine.agentData.isCheckScenario || !machine.agentData.isClearFlowDone || !machine.partnerData.isCheckScenario || !machine.partnerData.isClearFlowDone)) {
                    machine.logger.d(TAG, "CheckScenarioState msg HANDLED");
                    return;
                } else {
                    // Completion leaves for stateInit with exitMsgId 1.
                    exitMsgId = 1;
                    machine.transitionTo(machine.stateInit);
                    machine.appendStepLog("CheckScenarioDone");
                }
            } else {
                // Packets with other msgIds are not consumed by this step; they are deferred
                // rather than dropped.
                machine.deferMessage(message);
                machine.logger.d(TAG, "Not Response for CheckScenarioState _exitMsgID:" + exitMsgId);
                return;
            }
        } else if (i == 32 || i == 34 || i == 33) {
            exitMsgId = 6;
            machine.transitionTo(machine.stateEnd);
        }
        machine.logger.d(TAG, "CheckScenarioState msg HANDLED");
    }

    /**
     * Waits for the end-of-flow acknowledgements, turns ANC back on, and after the ANC-on reply
     * turns the outcome flags into resultCode before calling onFlowEnd. It checks firReady first,
     * so after the flow ends every message is logged and dropped, not deferred; message 32 ends
     * the flow directly instead of moving to stateEnd.
     */
    private synchronized void onFinish(Message message) {
        machine.logger.d(TAG, "FinishState message: " + message.what);
        if (machine.firReady) {
            machine.logger.d(TAG, String.format("FinishState mIsFlowFinished=%s", Boolean.valueOf(machine.firReady)));
            return;
        }
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            machine.logger.d(TAG, "FinishState _exitMsgID:" + exitMsgId);
            return;
        }
        int i = message.what;
        if (i == 16) {
            ReceivedPacket receivedPacket = (ReceivedPacket) message.obj;
            if (receivedPacket.msgId == 3603 || receivedPacket.msgId == 3590) {
                // A 3603 group-91 packet starting with 2, 1 is deferred even though its msgId is
                // accepted here, and before the status check, so its status cannot end the flow.
                if (receivedPacket.msgId == 3603 && receivedPacket.group == 91 && receivedPacket.data.length >= 2 && receivedPacket.data[0] == 2 && receivedPacket.data[1] == 1) {
                    machine.deferMessage(message);
                    machine.logger.d(TAG, "Not Response for FinishState _exitMsgID:" + exitMsgId);
                    return;
                }
                // Any other accepted packet with nonzero status ends the flow at once with
                // resultCode 14, bypassing the flag ranking below.
                if (receivedPacket.status != 0) {
                    machine.deviceErrorFlag = true;
                    machine.resultCode = 14;
                    machine.logger.d(TAG, "ANC USER TRIGGER FLOW STOPPED BY RESPONSE ERROR!!!!");
                    machine.firReady = true;
                    AncUserTriggerStateMachine.onFlowEnd(machine);
                    return;
                }
                if (receivedPacket.msgId == 3603 && receivedPacket.group == 93 && receivedPacket.data.length >= 14 && receivedPacket.data[12] == 15 && receivedPacket.data[13] == 0) {
                    DeviceSideData side = receivedPacket.fromPartner ? machine.partnerData : machine.agentData;
                    side.isFinishFlowDone = true;
                    machine.logger.d(TAG, String.format("FinishState: (%s) isFinishFlowDone=%s", new Object[]{receivedPacket.fromPartner ? "partner" : "agent", Boolean.valueOf(side.isFinishFlowDone)}));
                    // ANC is turned back on only after every connected side has acknowledged the
                    // finish command; the packet is chosen by the agent's ancFilterIndex, with
                    // separate branches for 1 to 4, 9 to 11, and all other values.
                    if (!machine.partnerConnected && machine.agentData.isFinishFlowDone || (machine.partnerConnected && machine.agentData.isFinishFlowDone && machine.partnerData.isFinishFlowDone)) {
                        machine.appendStepLog("");
                        machine.logger.d(TAG, String.format("FinishState: (both sync) start ANC on"));
                        int ancFilterIndex = machine.agentData.ancFilterIndex;
                        byte[] ancOnPacket;
                        if (ancFilterIndex != 1 && ancFilterIndex != 2 && ancFilterIndex != 3 && ancFilterIndex != 4) {
                            if (ancFilterIndex != 9 && ancFilterIndex != 10 && ancFilterIndex != 11) {
                                ancOnPacket = new byte[]{};
                            } else {
                                ancOnPacket = new byte[]{};
                                ancOnPacket[8] = (byte) ancFilterIndex;
                            }
                        } else {
                            ancOnPacket = new byte[]{};
                            ancOnPacket[8] = (byte) ancFilterIndex;
                        }
                        machine.ancController.bus.sendData(ancOnPacket);
                    }
                } else if ((receivedPacket.msgId == 3590 && receivedPacket.data[0] == 10) || (receivedPacket.msgId == 3590 && receivedPacket.data[0] == 11)) {
                    machine.appendStepLog("");
                    machine.agentData.isAncOnDone = true;
                    machine.partnerData.isAncOnDone = true;
                    machine.resultFlag = machine.agentData.ancFilterIndex;
                }
                // A result is chosen only when every side that reached the check scenario has also
                // finished, and ANC on is confirmed; a side whose isCheckScenario is false does
                // not block. Example: no partner, agent checked and finished, ANC on confirmed, so
                // a result is picked.
                if ((!machine.agentData.isCheckScenario || machine.agentData.isFinishFlowDone) && (!machine.partnerConnected || !machine.partnerData.isCheckScenario || machine.partnerData.isFinishFlowDone)) {
                    if (!machine.agentData.isAncOnDone) {
                        return;
                    }
                    // The chain is a priority order in which the first true flag decides:
                    // checkFailed 12, resultPending 10, pzReady 16, silenceFlag 13,
                    // deviceErrorFlag 14, szDone 15, calibrated 17, then codes 0 to 4, which need
                    // sessionFlag. If nothing matches, resultCode keeps its earlier value.
                    if (machine.checkFailed) {
                        machine.resultCode = 12;
                        machine.logger.d(TAG, String.format("ANC USER TRIGGER FLOW TERMINATED BY CHECK SCENARIO FAIL!!!!"));
                    } else if (machine.resultPending) {
                        machine.resultCode = 10;
                        machine.logger.d(TAG, String.format("ANC USER TRIGGER FLOW TERMINATED BY USER!!!!"));
                    } else if (machine.pzReady) {
                        machine.resultCode = 16;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW STOPPED BY TIMEOUT!!!!");
                    } else if (machine.silenceFlag) {
                        machine.resultCode = 13;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW STOPPED BY SILENCE ENVIRONMENT!!!!");
                    } else if (machine.deviceErrorFlag) {
                        machine.resultCode = 14;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW STOPPED BY RESPONSE ERROR!!!!");
                    } else if (machine.szDone) {
                        machine.resultCode = 15;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW STOPPED BY WRONG DATA!!!!");
                    } else if (machine.calibrated) {
                        machine.resultCode = 17;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW FINISHED (CALCULATE FAIL)!!!!");
                    } else if (machine.sessionFlag && machine.resultSent) {
                        machine.resultCode = 2;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW FINISHED (CHOOSE TO DEFAULT FILTER)!!!!");
                    } else if (machine.sessionFlag && machine.gainReady) {
                        machine.resultCode = 3;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW FINISHED (MISMATCHED EAR TIPS)!!!!");
                    } else if (machine.sessionFlag && machine.hostAcked) {
                        machine.resultCode = 1;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW FINISHED (RESTORE COEF)!!!!");
                    } else if (machine.sessionFlag && machine.fbReady) {
                        machine.resultCode = 4;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW FINISHED (LOOSE_WEARING)!!!!");
                    } else if (machine.sessionFlag) {
                        machine.resultCode = 0;
                        machine.logger.d(TAG, "ANC USER TRIGGER FLOW FINISHED (UPDATE COEF)!!!!");
                    }
                    // firReady is set before onFlowEnd, so the check at the top drops any message
                    // that arrives afterwards.
                    machine.firReady = true;
                    AncUserTriggerStateMachine.onFlowEnd(machine);
                } else {
                    return;
                }
            } else {
                machine.deferMessage(message);
                machine.logger.d(TAG, "Not Response for FinishState _exitMsgID:" + exitMsgId);
                return;
            }
        } else if (i == 32) {
            machine.firReady = true;
            machine.resultCode = 16;
            machine.logger.d(TAG, "ANC USER TRIGGER FLOW STOPPED FORCIBLY BY NO RESPONSE!!!!");
            AncUserTriggerStateMachine.onFlowEnd(machine);
        }
        machine.logger.d(TAG, "FinishState msg HANDLED");
    }

    /**
     * Pulls the recorded Sz data packet by packet, agent first and then partner, and rebuilds each
     * side's szData from byte 8 onward of each reply. After each 3606 reply it checks whether
     * every connected side has been polled and parsed, then picks the next step from the pz, sz
     * and wearing statuses.
     */
    private synchronized void onGetSzData(Message message) {
        AncUserTriggerStateMachine.getLogger(machine).d(TAG, "GetSzDataState message: " + message.what);
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            AncUserTriggerStateMachine.getLogger(machine).d(TAG, "GetSzDataState _exitMsgID:" + exitMsgId);
            return;
        }
        int i = message.what;
        if (i == 16) {
            ReceivedPacket receivedPacket = (ReceivedPacket) message.obj;
            if (receivedPacket.getMsgId() == 3606) {
                // Any 3606 reply with nonzero status aborts through markFlowAborted and moves to
                // stateEnd.
                if (receivedPacket.getStatus() != 0) {
                    AncUserTriggerStateMachine.markFlowAborted(machine);
                    exitMsgId = 6;
                    machine.transitionTo(AncUserTriggerStateMachine.getStateEnd(machine));
                    return;
                }
                // A reply is used only if its group is 93, it has at least 9 bytes, and bytes 3
                // and 4 echo the sequence and retryLimit sent in the request; any other reply goes
                // straight to the completion check below.
                if (receivedPacket.getGroup() == 93 && receivedPacket.getStatus() == 0 && receivedPacket.getData().length >= 9 && receivedPacket.getData()[3] == AncUserTriggerStateMachine.getSequence(machine) && receivedPacket.getData()[4] == AncUserTriggerStateMachine.getRetryLimit(machine)) {
                    try {
                        // Byte 5 must equal the index requested, so a duplicate or out-of-order
                        // reply matches neither branch and its bytes are not copied.
                        if (!receivedPacket.isFromPartner() && receivedPacket.getData()[5] == AncUserTriggerStateMachine.getAgentData(machine).szPollPacketIndex) {
                            AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(Locale.US, "GetSzDataState: (agent) szPollPacketIndex=%d, payload_length=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getAgentData(machine).szPollPacketIndex), Integer.valueOf(receivedPacket.getData().length - 8)}));
                            // Payload from byte 8 is appended at szPollByteIndex. Example:
                            // szDataPacketCnt 3 and replies of 108 bytes each copy 100 bytes at
                            // offsets 0, 100 and 200; the index goes 1, 2, 3, 4, and 4 > 3 ends
                            // the pull with 300 bytes. A reply that would run past szData throws
                            // and is handled below.
                            System.arraycopy(receivedPacket.getData(), 8, AncUserTriggerStateMachine.getAgentData(machine).szData, AncUserTriggerStateMachine.getAgentData(machine).szPollByteIndex, receivedPacket.getData().length - 8);
                            AncUserTriggerStateMachine.getAgentData(machine).szPollPacketIndex++;
                            AncUserTriggerStateMachine.getAgentData(machine).szPollByteIndex += receivedPacket.getData().length - 8;
                            AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(Locale.US, "GetSzDataState: (agent) szPollByteIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getAgentData(machine).szPollByteIndex)}));
                            if (AncUserTriggerStateMachine.getAgentData(machine).szPollPacketIndex > AncUserTriggerStateMachine.getAgentData(machine).szDataPacketCnt) {
                                AncUserTriggerStateMachine.forwardLog(machine, "PullAgentSzDone");
                                AncUserTriggerStateMachine.getAgentData(machine).isPollSzDone = true;
                                AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format("GetSzDataState: (agent) isPollSzDone=%s", new Object[]{Boolean.valueOf(AncUserTriggerStateMachine.getAgentData(machine).isPollSzDone)}));
                                // The completion check also needs genSzFileDone, which this
                                // handler does not set itself.
                                AncUserTriggerStateMachine.parseSzData(machine, false);
                            } else {
                                AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(Locale.US, "GetSzDataState: (agent) start request Sz data, szPollPacketIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getAgentData(machine).szPollPacketIndex)}));
                                AncUserTriggerStateMachine.getAncController(machine).getBus().sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, false, AncUserTriggerStateMachine.getSequence(machine), AncUserTriggerStateMachine.getRetryLimit(machine), AncUserTriggerStateMachine.getAgentData(machine).szPollPacketIndex));
                            }
                            // The partner pull starts at index 1 and byte 0 only after the agent's
                            // pull completes, and only when partner support is enabled.
                            if (AncUserTriggerStateMachine.isPartnerEnabled(machine) && AncUserTriggerStateMachine.getAgentData(machine).isPollSzDone) {
                                AncUserTriggerStateMachine.forwardLog(machine, "PullPartnerSz");
                                AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex = 1;
                                AncUserTriggerStateMachine.getPartnerData(machine).szPollByteIndex = 0;
                                AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(Locale.US, "GetSzDataState: (partner) start request Sz data, szPollPacketIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex)}));
                                AncUserTriggerStateMachine.getAncController(machine).getBus().sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, true, AncUserTriggerStateMachine.getSequence(machine), AncUserTriggerStateMachine.getRetryLimit(machine), AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex));
                            }
                        } else if (receivedPacket.isFromPartner() && receivedPacket.getData()[5] == AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex) {
                            AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(Locale.US, "GetSzDataState: (partner) szPollPacketIndex=%d, payload_length=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex), Integer.valueOf(receivedPacket.getData().length - 8)}));
                            System.arraycopy(receivedPacket.getData(), 8, AncUserTriggerStateMachine.getPartnerData(machine).szData, AncUserTriggerStateMachine.getPartnerData(machine).szPollByteIndex, receivedPacket.getData().length - 8);
                            AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex++;
                            AncUserTriggerStateMachine.getPartnerData(machine).szPollByteIndex += receivedPacket.getData().length - 8;
                            AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(Locale.US, "GetSzDataState: (partner) szPollByteIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).szPollByteIndex)}));
                            if (AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex > AncUserTriggerStateMachine.getPartnerData(machine).szDataPacketCnt) {
                                AncUserTriggerStateMachine.forwardLog(machine, "PullPartnerSzDone");
                                AncUserTriggerStateMachine.getPartnerData(machine).isPollSzDone = true;
                                AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format("GetSzDataState: (partner) isPollSzDone=%s", new Object[]{Boolean.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).isPollSzDone)}));
                                AncUserTriggerStateMachine.parseSzData(machine, true);
                            } else {
                                AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(Locale.US, "GetSzDataState: (partner) start request Sz data, szPollPacketIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex)}));
                                AncUserTriggerStateMachine.getAncController(machine).getBus().sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, true, AncUserTriggerStateMachine.getSequence(machine), AncUserTriggerStateMachine.getRetryLimit(machine), AncUserTriggerStateMachine.getPartnerData(machine).szPollPacketIndex));
                            }
                        }
                    } catch (Exception ex) {
                        AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format("GetSzDataState: ERROR_WRONG_DATA"));
                        AncUserTriggerStateMachine.markWrongData(machine);
                        exitMsgId = 6;
                        machine.transitionTo(AncUserTriggerStateMachine.getStateEnd(machine));
                    }
                }
                // Completion needs, for every connected side, a finished pull and genSzFileDone.
                // Because this check sits outside the acceptance test, a rejected 3606 packet can
                // also trigger it once the flags are set.
                if ((!AncUserTriggerStateMachine.isPartnerEnabled(machine) && AncUserTriggerStateMachine.getAgentData(machine).isPollSzDone && AncUserTriggerStateMachine.getAgentData(machine).genSzFileDone) || (AncUserTriggerStateMachine.isPartnerEnabled(machine) && AncUserTriggerStateMachine.getAgentData(machine).isPollSzDone && AncUserTriggerStateMachine.getAgentData(machine).genSzFileDone && AncUserTriggerStateMachine.getPartnerData(machine).isPollSzDone && AncUserTriggerStateMachine.getPartnerData(machine).genSzFileDone)) {
                    // Any side with pzStatus 2 or 4 or szStatus 2 takes the default-data route: a
                    // successful fetchDataBlobs sets hostAcked (resultCode 1 in onFinish) and goes
                    // to stateDone; a failed one sets calibrated and goes to stateReady.
                    if (AncUserTriggerStateMachine.getAgentData(machine).pzStatus == 2 || AncUserTriggerStateMachine.getAgentData(machine).pzStatus == 4 || AncUserTriggerStateMachine.getAgentData(machine).szStatus == 2 || AncUserTriggerStateMachine.getPartnerData(machine).pzStatus == 2 || AncUserTriggerStateMachine.getPartnerData(machine).pzStatus == 4 || AncUserTriggerStateMachine.getPartnerData(machine).szStatus == 2) {
                        if (!AncUserTriggerStateMachine.fetchDataBlobs(machine)) {
                            AncUserTriggerStateMachine.setCalibrated(machine);
                            AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format("GetSzDataState: getDefaultCoef fail"));
                            exitMsgId = 5;
                            machine.transitionTo(AncUserTriggerStateMachine.getStateReady(machine));
                        } else {
                            AncUserTriggerStateMachine.setHostAcked(machine);
                            exitMsgId = 4;
                            machine.transitionTo(AncUserTriggerStateMachine.getStateDone(machine));
                        }
                    } else if (AncUserTriggerStateMachine.getAgentData(machine).wearingStatus == 2 || AncUserTriggerStateMachine.getPartnerData(machine).wearingStatus == 2) {
                        if (!AncUserTriggerStateMachine.fetchDataBlobs(machine)) {
                            AncUserTriggerStateMachine.setCalibrated(machine);
                            AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format("GetSzDataState: getDefaultCoef fail"));
                            exitMsgId = 5;
                            machine.transitionTo(AncUserTriggerStateMachine.getStateReady(machine));
                        } else {
                            AncUserTriggerStateMachine.setResultSent(machine);
                            exitMsgId = 4;
                            machine.transitionTo(AncUserTriggerStateMachine.getStateDone(machine));
                        }
                    } else {
                        // With none of those statuses the flow goes on to stateSzWait, and the
                        // what 4 message that onCalculate reacts to is sent after transitionTo has
                        // been requested.
                        exitMsgId = 4;
                        machine.transitionTo(AncUserTriggerStateMachine.getStateSzWait(machine));
                        Message m = new Message();
                        m.what = 4;
                        machine.sendMessage(m);
                    }
                }
            } else {
                machine.deferMessage(message);
                AncUserTriggerStateMachine.getLogger(machine).d(TAG, "Not Response for GetSzDataState _exitMsgID:" + exitMsgId);
                return;
            }
        } else if (i == 32 || i == 34 || i == 33) {
            exitMsgId = 6;
            machine.transitionTo(AncUserTriggerStateMachine.getStateEnd(machine));
        }
        AncUserTriggerStateMachine.getLogger(machine).d(TAG, "GetSzDataState msg HANDLED");
    }

    /**
     * Waits for each connected side to report that its Pz recording started and finished; the
     * finish report gives the packet count and size that set up pzData for the pull in
     * RecordSzGetPzDataState.
     */
    private synchronized void onRecordPz(Message message) {
        machine.logger.d(TAG, "RecordPzState message: " + message.what);
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            machine.logger.d(TAG, "RecordPzState _exitMsgID:" + exitMsgId);
            return;
        }
        int i = message.what;
        if (i == 16) {
            ReceivedPacket receivedPacket = (ReceivedPacket) message.obj;
            if (receivedPacket.msgId == 3606) {
                // A nonzero status here sets silenceFlag, which onFinish reports as resultCode 13.
                if (receivedPacket.status != 0) {
                    machine.silenceFlag = true;
                    exitMsgId = 6;
                    machine.transitionTo(machine.stateEnd);
                    return;
                } else if (receivedPacket.group == 91 && receivedPacket.status == 0 && receivedPacket.data.length >= 11 && receivedPacket.data[3] == 0 && receivedPacket.data[4] == 0) {
                    DeviceSideData side = receivedPacket.fromPartner ? machine.partnerData : machine.agentData;
                    side.isStartRecordPz = true;
                    machine.logger.d(TAG, String.format("RecordPzState: (%s) isStartRecordPz=%s", new Object[]{receivedPacket.fromPartner ? "partner" : "agent", Boolean.valueOf(side.isStartRecordPz)}));
                } else if (receivedPacket.group == 93 && receivedPacket.status == 0 && receivedPacket.data.length >= 11 && receivedPacket.data[3] == 0 && receivedPacket.data[4] == 0) {
                    if (receivedPacket.fromPartner) {
                        machine.partnerData.isRecordPzDone = true;
                        byte[] bArr = receivedPacket.data;
                        // Byte 8 is the number of packets to pull, and bytes 10 and 9, passed in
                        // that order to twoBytesToInt, give the size of the new pzData buffer;
                        // e.g. a count of 4 makes the later poll stop once its index reaches 5.
                        machine.partnerData.pzDataPacketCnt = bArr[8];
                        machine.partnerData.pzDataSize = ByteUtils.twoBytesToInt(bArr[10], bArr[9]);
                        machine.partnerData.pzData = new byte[machine.partnerData.pzDataSize];
                    } else {
                        machine.agentData.isRecordPzDone = true;
                        byte[] bArr2 = receivedPacket.data;
                        machine.agentData.pzDataPacketCnt = bArr2[8];
                        machine.agentData.pzDataSize = ByteUtils.twoBytesToInt(bArr2[10], bArr2[9]);
                        machine.agentData.pzData = new byte[machine.agentData.pzDataSize];
                    }
                    LorvevelLogger logger = machine.logger;
                    String str = TAG;
                    Locale locale = Locale.US;
                    Object[] objArr = new Object[4];
                    objArr[0] = receivedPacket.fromPartner ? "partner" : "agent";
                    objArr[1] = (receivedPacket.fromPartner ? machine.partnerData : machine.agentData).isRecordPzDone;
                    objArr[2] = (receivedPacket.fromPartner ? machine.partnerData : machine.agentData).pzDataPacketCnt;
                    objArr[3] = (receivedPacket.fromPartner ? machine.partnerData : machine.agentData).pzDataSize;
                    logger.d(str, String.format(locale, "RecordPzState: (%s) isRecordPzDone=%s, pzDataPacketCnt=%d, pzDataSize=%d", objArr));
                }
                // Completion needs isRecordPzDone on every connected side; isStartRecordPz is only
                // logged and not required. It then leaves for stateCalibrate with exitMsgId 2.
                if ((machine.partnerConnected || !machine.agentData.isRecordPzDone) && (!machine.partnerConnected || !machine.agentData.isRecordPzDone || !machine.partnerData.isRecordPzDone)) {
                    machine.logger.d(TAG, "RecordPzState msg HANDLED");
                    return;
                } else {
                    exitMsgId = 2;
                    machine.transitionTo(machine.stateCalibrate);
                    machine.appendStepLog("RecordPzDone");
                }
            } else {
                machine.deferMessage(message);
                machine.logger.d(TAG, "Not Response for RecordPzState _exitMsgID:" + exitMsgId);
                return;
            }
        } else if (i == 32 || i == 34 || i == 33) {
            exitMsgId = 6;
            machine.transitionTo(machine.stateEnd);
        }
        machine.logger.d(TAG, "RecordPzState msg HANDLED");
    }

    /**
     * Handles two overlapping jobs: the Sz recording on each side and the packet-by-packet pull of
     * the Pz data recorded earlier. The Pz pull starts once every connected side reports that Sz
     * recording started, and the step ends when every side has finished Sz recording, pulled Pz,
     * and both Pz outputs are flagged done.
     */
    private synchronized void onRecordSzGetPz(Message message) {
        AncUserTriggerStateMachine.getLogger(machine).d(TAG, "RecordSzGetPzDataState message: " + message.what);
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            AncUserTriggerStateMachine.getLogger(machine).d(TAG, "RecordSzGetPzDataState _exitMsgID:" + exitMsgId);
            return;
        }
        int i = message.what;
        if (i == 16) {
            ReceivedPacket receivedPacket = (ReceivedPacket) message.obj;
            if (receivedPacket.getMsgId() == 3606) {
                if (receivedPacket.getStatus() != 0) {
                    AncUserTriggerStateMachine.markFlowAborted(machine);
                    exitMsgId = 6;
                    machine.transitionTo(AncUserTriggerStateMachine.getStateEnd(machine));
                    return;
                }
                // Only the first matching packet kind is handled.
                packetCheck:
                {
                    // Start notice: group 91, command byte 0 and byte 4 echoing retryLimit. A
                    // packet that passes the outer test but fails this inner one falls through to
                    // the later tests rather than leaving the block.
                    if (receivedPacket.getGroup() == 91 && receivedPacket.getStatus() == 0 && receivedPacket.getData().length >= 5) {
                        byte commandId = receivedPacket.getData()[3];
                        AncUserTriggerStateMachine.resetState(machine);
                        if (commandId == 0 && receivedPacket.getData()[4] == AncUserTriggerStateMachine.getRetryLimit(machine)) {
                            (receivedPacket.isFromPartner() ? AncUserTriggerStateMachine.getPartnerData(machine) : AncUserTriggerStateMachine.getAgentData(machine)).isStartRecordSz = true;
                            AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format("RecordSzGetPzDataState: (%s) isStartRecordSz=%s", new Object[]{receivedPacket.isFromPartner() ? "partner" : "agent", Boolean.valueOf((receivedPacket.isFromPartner() ? AncUserTriggerStateMachine.getPartnerData(machine) : AncUserTriggerStateMachine.getAgentData(machine)).isStartRecordSz)}));
                            break packetCheck;
                        }
                    }
                    // Finish notice: group 93, at least 11 bytes, with the same command and retry
                    // checks; bytes 8 to 10 give szDataPacketCnt and szDataSize and allocate the
                    // szData buffer that GetSzDataState later fills.
                    if (receivedPacket.getGroup() == 93 && receivedPacket.getStatus() == 0 && receivedPacket.getData().length >= 11) {
                        byte commandId = receivedPacket.getData()[3];
                        AncUserTriggerStateMachine.resetState(machine);
                        if (commandId == 0 && receivedPacket.getData()[4] == AncUserTriggerStateMachine.getRetryLimit(machine)) {
                            if (receivedPacket.isFromPartner()) {
                                AncUserTriggerStateMachine.forwardLog(machine, "RecordPartnerSzDone");
                                AncUserTriggerStateMachine.getPartnerData(machine).isRecordSzDone = true;
                                AncUserTriggerStateMachine.getPartnerData(machine).szDataPacketCnt = receivedPacket.getData()[8];
                                AncUserTriggerStateMachine.getPartnerData(machine).szDataSize = ByteUtils.twoBytesToInt(receivedPacket.getData()[10], receivedPacket.getData()[9]);
                                AncUserTriggerStateMachine.getPartnerData(machine).szData = new byte[AncUserTriggerStateMachine.getPartnerData(machine).szDataSize];
                            } else {
                                AncUserTriggerStateMachine.forwardLog(machine, "RecordAgentSzDone");
                                AncUserTriggerStateMachine.getAgentData(machine).isRecordSzDone = true;
                                AncUserTriggerStateMachine.getAgentData(machine).szDataPacketCnt = receivedPacket.getData()[8];
                                AncUserTriggerStateMachine.getAgentData(machine).szDataSize = ByteUtils.twoBytesToInt(receivedPacket.getData()[10], receivedPacket.getData()[9]);
                                AncUserTriggerStateMachine.getAgentData(machine).szData = new byte[AncUserTriggerStateMachine.getAgentData(machine).szDataSize];
                            }
                            AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(Locale.US, "RecordSzGetPzDataState: (%s) szDataPacketCnt=%d, szDataSize=%d", new Object[]{receivedPacket.isFromPartner() ? "partner" : "agent", Integer.valueOf((receivedPacket.isFromPartner() ? AncUserTriggerStateMachine.getPartnerData(machine) : AncUserTriggerStateMachine.getAgentData(machine)).szDataPacketCnt), Integer.valueOf((receivedPacket.isFromPartner() ? AncUserTriggerStateMachine.getPartnerData(machine) : AncUserTriggerStateMachine.getAgentData(machine)).szDataSize)}));
                            break packetCheck;
                        }
                    }
                    // Pz data reply: group 93 with byte 3 equal to the sequence and byte 4 of 0.
                    // Because the finish-notice test runs first, a packet that also passes that
                    // test is consumed there instead.
                    if (receivedPacket.getGroup() == 93 && receivedPacket.getStatus() == 0 && receivedPacket.getData().length >= 9 && receivedPacket.getData()[3] == AncUserTriggerStateMachine.getSequence(machine)) {
                        byte subCommand = receivedPacket.getData()[4];
                        AncUserTriggerStateMachine.resetPartner(machine);
                        if (subCommand == 0) {
                            try {
                                if (!receivedPacket.isFromPartner() && receivedPacket.getData()[5] == AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex) {
                                    Locale locale = Locale.US;
                                    AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(locale, "RecordSzGetPzDataState: (agent) pzPollPacketIndex=%d, payload_length=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex), Integer.valueOf(receivedPacket.getData().length - 8)}));
                                    // Appends bytes from offset 8 at pzPollByteIndex into the
                                    // pzData buffer that RecordPzState sized from pzDataSize, with
                                    // the same index and end rules as the Sz pull.
                                    System.arraycopy(receivedPacket.getData(), 8, AncUserTriggerStateMachine.getAgentData(machine).pzData, AncUserTriggerStateMachine.getAgentData(machine).pzPollByteIndex, receivedPacket.getData().length - 8);
                                    AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex++;
                                    AncUserTriggerStateMachine.getAgentData(machine).pzPollByteIndex += receivedPacket.getData().length - 8;
                                    AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(locale, "RecordSzGetPzDataState: (agent) pzPollByteIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getAgentData(machine).pzPollByteIndex)}));
                                    if (AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex > AncUserTriggerStateMachine.getAgentData(machine).pzDataPacketCnt) {
                                        AncUserTriggerStateMachine.getAgentData(machine).isPollPzDone = true;
                                        AncUserTriggerStateMachine.parsePzData(machine, false);
                                    } else {
                                        AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(locale, "RecordSzGetPzDataState: (agent) start request Pz data, pzPollPacketIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex)}));
                                        // Pz requests pass 0 in the field where Sz requests pass
                                        // retryLimit.
                                        int sequence = AncUserTriggerStateMachine.getSequence(machine);
                                        AncUserTriggerStateMachine.resetPartner(machine);
                                        AncUserTriggerStateMachine.getAncController(machine).getBus().sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, false, sequence, 0, AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex));
                                    }
                                    // The partner's Pz pull begins at index 1 and byte 0 right
                                    // after the agent's pull completes, and only when partner
                                    // support is enabled.
                                    if (AncUserTriggerStateMachine.isPartnerEnabled(machine) && AncUserTriggerStateMachine.getAgentData(machine).isPollPzDone) {
                                        AncUserTriggerStateMachine.forwardLog(machine, "PullAgentPzDataDone");
                                        AncUserTriggerStateMachine.forwardLog(machine, "PullPartnerPzData");
                                        AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex = 1;
                                        AncUserTriggerStateMachine.getPartnerData(machine).pzPollByteIndex = 0;
                                        AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(locale, "RecordSzGetPzDataState: (partner) start request Pz data, pzPollPacketIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex)}));
                                        int sequence = AncUserTriggerStateMachine.getSequence(machine);
                                        AncUserTriggerStateMachine.resetPartner(machine);
                                        AncUserTriggerStateMachine.getAncController(machine).getBus().sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, true, sequence, 0, AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex));
                                    }
                                } else if (receivedPacket.isFromPartner() && receivedPacket.getData()[5] == AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex) {
                                    Locale locale3 = Locale.US;
                                    AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(locale3, "RecordSzGetPzDataState: (partner) pzPollPacketIndex=%d, payload_length=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex), Integer.valueOf(receivedPacket.getData().length - 8)}));
                                    System.arraycopy(receivedPacket.getData(), 8, AncUserTriggerStateMachine.getPartnerData(machine).pzData, AncUserTriggerStateMachine.getPartnerData(machine).pzPollByteIndex, receivedPacket.getData().length - 8);
                                    AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex++;
                                    AncUserTriggerStateMachine.getPartnerData(machine).pzPollByteIndex += receivedPacket.getData().length - 8;
                                    AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(locale3, "RecordSzGetPzDataState: (partner) pzPollByteIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).pzPollByteIndex)}));
                                    if (AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex > AncUserTriggerStateMachine.getPartnerData(machine).pzDataPacketCnt) {
                                        AncUserTriggerStateMachine.forwardLog(machine, "PullPartnerPzDataDone");
                                        AncUserTriggerStateMachine.getPartnerData(machine).isPollPzDone = true;
                                        AncUserTriggerStateMachine.parsePzData(machine, true);
                                    } else {
                                        AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(locale3, "RecordSzGetPzDataState: (partner) start request partner Pz data, pzPollPacketIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex)}));
                                        int sequence = AncUserTriggerStateMachine.getSequence(machine);
                                        AncUserTriggerStateMachine.resetPartner(machine);
                                        AncUserTriggerStateMachine.getAncController(machine).getBus().sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, true, sequence, 0, AncUserTriggerStateMachine.getPartnerData(machine).pzPollPacketIndex));
                                    }
                                }
                            } catch (Exception ex) {
                                AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format("RecordSzGetPzDataState: ERROR_WRONG_DATA"));
                                AncUserTriggerStateMachine.markWrongData(machine);
                                exitMsgId = 6;
                                machine.transitionTo(AncUserTriggerStateMachine.getStateEnd(machine));
                            }
                        }
                    }
                }
                // Starts the agent's Pz pull once every connected side has reported that Sz
                // recording started; the agent's pzPollPacketIndex of 0 is the guard, and setting
                // it to 1 keeps this from running again.
                if (((!AncUserTriggerStateMachine.isPartnerEnabled(machine) && AncUserTriggerStateMachine.getAgentData(machine).isStartRecordSz) || (AncUserTriggerStateMachine.isPartnerEnabled(machine) && AncUserTriggerStateMachine.getAgentData(machine).isStartRecordSz && AncUserTriggerStateMachine.getPartnerData(machine).isStartRecordSz)) && AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex == 0) {
                    AncUserTriggerStateMachine.forwardLog(machine, "RecordSzStartNotify");
                    AncUserTriggerStateMachine.forwardLog(machine, "PullAgentPzData");
                    AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex = 1;
                    AncUserTriggerStateMachine.getPartnerData(machine).pzPollByteIndex = 0;
                    Locale locale5 = Locale.US;
                    AncUserTriggerStateMachine.getLogger(machine).d(TAG, String.format(locale5, "RecordSzGetPzDataState: (agent) start request partner Pz data, pzPollPacketIndex=%d", new Object[]{Integer.valueOf(AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex)}));
                    int sequence = AncUserTriggerStateMachine.getSequence(machine);
                    AncUserTriggerStateMachine.resetPartner(machine);
                    AncUserTriggerStateMachine.getAncController(machine).getBus().sendData(AncUserTriggerStateMachine.buildSettingsPacket(machine, false, sequence, 0, AncUserTriggerStateMachine.getAgentData(machine).pzPollPacketIndex));
                }
                // Needs four flags per connected side: Sz recorded, Pz pulled, and both Pz outputs
                // done; then the flow moves to stateGenPz with exitMsgId 3.
                if ((!AncUserTriggerStateMachine.isPartnerEnabled(machine) && AncUserTriggerStateMachine.getAgentData(machine).isRecordSzDone && AncUserTriggerStateMachine.getAgentData(machine).isPollPzDone && AncUserTriggerStateMachine.getAgentData(machine).genPzFirFileDone && AncUserTriggerStateMachine.getAgentData(machine).genPzFileDone) || (AncUserTriggerStateMachine.isPartnerEnabled(machine) && AncUserTriggerStateMachine.getAgentData(machine).isRecordSzDone && AncUserTriggerStateMachine.getAgentData(machine).isPollPzDone && AncUserTriggerStateMachine.getAgentData(machine).genPzFirFileDone && AncUserTriggerStateMachine.getAgentData(machine).genPzFileDone && AncUserTriggerStateMachine.getPartnerData(machine).isRecordSzDone && AncUserTriggerStateMachine.getPartnerData(machine).isPollPzDone && AncUserTriggerStateMachine.getPartnerData(machine).genPzFirFileDone && AncUserTriggerStateMachine.getPartnerData(machine).genPzFileDone)) {
                    exitMsgId = 3;
                    machine.transitionTo(AncUserTriggerStateMachine.getStateGenPz(machine));
                }
            } else {
                machine.deferMessage(message);
                AncUserTriggerStateMachine.getLogger(machine).d(TAG, "Not Response for RecordSzGetPzDataState _exitMsgID:" + exitMsgId);
                return;
            }
        } else if (i == 32 || i == 34 || i == 33) {
            exitMsgId = 6;
            machine.transitionTo(AncUserTriggerStateMachine.getStateEnd(machine));
        }
        AncUserTriggerStateMachine.getLogger(machine).d(TAG, "RecordSzGetPzDataState msg HANDLED");
    }

    /**
     * Waits for a 3604 reply from each connected side; each one sets both sides' ancFilterIndex to
     * the defaultAncIndex from CheckScenarioState, and once every side has replied the flow moves
     * to stateEnd. A nonzero status sets deviceErrorFlag, reported as resultCode 14.
     */
    private synchronized void onRestoreCoef(Message message) {
        machine.logger.d(TAG, "RestoreCoefState message: " + message.what);
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            machine.logger.d(TAG, "RestoreCoefState _exitMsgID:" + exitMsgId);
            return;
        }
        int i = message.what;
        if (i == 16) {
            ReceivedPacket receivedPacket = (ReceivedPacket) message.obj;
            if (receivedPacket.msgId == 3604) {
                if (receivedPacket.status != 0) {
                    machine.deviceErrorFlag = true;
                    exitMsgId = 6;
                    machine.transitionTo(machine.stateEnd);
                    return;
                }
                if (receivedPacket.msgId == 3604) {
                    DeviceSideData side = receivedPacket.fromPartner ? machine.partnerData : machine.agentData;
                    side.isRestoreCoefDone = true;
                    machine.agentData.ancFilterIndex = machine.defaultAncIndex;
                    machine.partnerData.ancFilterIndex = machine.defaultAncIndex;
                    machine.logger.d(TAG, String.format(Locale.US, "RestoreCoefState: (%s) isRestoreCoefDone=%s, ancFilterIndex=%d", new Object[]{receivedPacket.fromPartner ? "partner" : "agent", Boolean.valueOf(side.isRestoreCoefDone), Integer.valueOf((receivedPacket.fromPartner ? machine.partnerData : machine.agentData).ancFilterIndex)}));
                }
                // Same completion rule as the other steps: the agent alone without a partner, both
                // sides with one.
                if ((machine.partnerConnected || !machine.agentData.isRestoreCoefDone) && (!machine.partnerConnected || !machine.agentData.isRestoreCoefDone || !machine.partnerData.isRestoreCoefDone)) {
                    machine.logger.d(TAG, "RestoreCoefState msg HANDLED");
                    return;
                } else {
                    machine.appendStepLog("RestoreCoefDone");
                    exitMsgId = 6;
                    machine.transitionTo(machine.stateEnd);
                }
            } else {
                machine.deferMessage(message);
                machine.logger.d(TAG, "Not Response for RestoreCoefState _exitMsgID:" + exitMsgId);
                return;
            }
        } else if (i == 32 || i == 34 || i == 33) {
            exitMsgId = 6;
            machine.transitionTo(machine.stateEnd);
        }
        machine.logger.d(TAG, "RestoreCoefState msg HANDLED");
    }

    /**
     * Works like onRestoreCoef, but takes data[1] of the 3604 reply as the new index, stores it in
     * errorCount and copies it to both sides' ancFilterIndex, so onFinish's ANC-on packet uses it.
     * Example: a reply with data[1] of 3 leaves ancFilterIndex 3 on both sides.
     */
    private synchronized void onUpdateCoef(Message message) {
        machine.logger.d(TAG, "UpdateCoefState message: " + message.what);
        if (exitMsgId > 0) {
            machine.deferMessage(message);
            machine.logger.d(TAG, "UpdateCoefState _exitMsgID:" + exitMsgId);
            return;
        }
        int i = message.what;
        if (i == 16) {
            ReceivedPacket receivedPacket = (ReceivedPacket) message.obj;
            if (receivedPacket.msgId == 3604) {
                if (receivedPacket.status != 0) {
                    machine.deviceErrorFlag = true;
                    exitMsgId = 6;
                    machine.transitionTo(machine.stateEnd);
                    return;
                }
                if (receivedPacket.msgId == 3604 && receivedPacket.data.length >= 2) {
                    DeviceSideData side = receivedPacket.fromPartner ? machine.partnerData : machine.agentData;
                    side.isUpdateCoefDone = true;
                    machine.errorCount = receivedPacket.data[1];
                    machine.logger.d(TAG, String.format(Locale.US, "UpdateCoefState: (%s) isUpdateCoefDone=%s, mTargetAncIndex = %d", new Object[]{receivedPacket.fromPartner ? "partner" : "agent", Boolean.valueOf(machine.agentData.isUpdateCoefDone), Integer.valueOf(machine.errorCount)}));
                    machine.agentData.ancFilterIndex = machine.errorCount;
                    machine.partnerData.ancFilterIndex = machine.errorCount;
                }
                // A 3604 reply with status 0 but fewer than 2 bytes is neither a failure nor a
                // completion, so the step keeps waiting.
                if ((machine.partnerConnected || !machine.agentData.isUpdateCoefDone) && (!machine.partnerConnected || !machine.agentData.isUpdateCoefDone || !machine.partnerData.isUpdateCoefDone)) {
                    machine.logger.d(TAG, "UpdateCoefState msg HANDLED");
                    return;
                } else {
                    machine.appendStepLog("UpdateCoefDone");
                    exitMsgId = 6;
                    machine.transitionTo(machine.stateEnd);
                }
            } else {
                machine.deferMessage(message);
                machine.logger.d(TAG, "Not Response for UpdateCoefState _exitMsgID:" + exitMsgId);
                return;
            }
        } else if (i == 32 || i == 34 || i == 33) {
            exitMsgId = 6;
            machine.transitionTo(machine.stateEnd);
        }
        machine.logger.d(TAG, "UpdateCoefState msg HANDLED");
    }
}
