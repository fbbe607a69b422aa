/*
 * Runs a firmware update as a queue of stage objects started one at a time. The query methods and
 * the commit starters build a fresh queue and start its head, and onHostPacketReceived hands each
 * incoming packet to the current stage, then sends its next command, retries through timers, moves
 * to the next queued stage or stops with an error. Results reach the FotaCallbackHolder listeners
 * as progress, failure, role-switch-done and reboot events. The retry, response, cancel, ping and
 * long-packet timers each sit behind a ReentrantLock, and pingLock also keeps packet handling
 * apart from starting and stopping the ping timer. States queried from one or both buds decide the
 * next DualAction, which is posted to the main looper after one second.
 */
package app.fota6;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.lorvevel.liblogger.LorvevelLogger;

import link.ConnectParams;
import role.DeviceRole2;
import dual.DualAction;
import dual.DualActionInfo;
import update.settings.FirmwareConfig;
import lorvevel.host.AbstractHost;
import app.bluetooth.LorvevelLinker;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.PacketDispatcher;
import progress.ProgressRange;
import race.RaceCommand;
import app.runner.TaskDispatcher;
import stage.BaseFotaStage;
import stage.FotaStage2;
import stage.CancelStage;
import stage.FotaStage;
import stage.ReadStatusStage;
import app.fota.CheckIntegrityStep;
import app.fota.EraseFlashStep;
import app.fota.FotaStep;
import app.fota.WriteFlashStep;
import app.pager.TaskRunnable;
import app.timer.TimerThread;
import tws.AgentCommitStage;
import tws.ClearStage;
import tws.PartnerCommitStage;
import commands.PingCommand;
import util.ByteUtils;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * FOTA flow management for single and TWS devices: queries the device state,
 * runs the stage queue and commits.
 */
public final class FotaManager implements FotaConnection {
    private static final String TAG = "AirohaFotaMgr1568";
    private static final long BATTERY_TIMEOUT = 2000; // Delay before the cancel command is sent, in ms.

    /**
     * Static, so every instance shares it; queryAfterConnected2 resets it to AGENT before each
     * query.
     */
    public static DeviceRole2 role = DeviceRole2.AGENT;
    /**
     * 512 * 1024 = 524288 bytes, shared by all instances.
     */
    public static int bufferSize = 512 * 1024;
    /** Bytes of the partition read back in a partial read, set from the settings' KB. */
    public static int partialReadFlashLength;

    public TimerThread longPacketTimer; // Timer thread for the long packet mode.
    public int stageRetryDelay; // Delay before a stage is retried, in ms.
    public int stageRetryCount;
    public boolean longPacketMode;
    public int maxLength;
    /**
     * Set by cancelFota2 only when a cancel arrives while waitForRhoDone is still waiting.
     */
    public boolean cancelPending;
    /**
     * True while waitForRhoDone polls; setAgentIsRight clears it when the agent side changes, and
     * sendFotaResult clears it too.
     */
    public boolean partnerWait;
    /**
     * Set by both commit starters and cleared by sendFotaResult or when notifyDualAction2 sees the
     * TWS commit finish; while it is set, cancelFota2 does nothing.
     */
    public boolean committing; // mIsDoingCommit
    /**
     * Cleared when a new queue is built and set when onHostPacketReceived finds no stage left to
     * run.
     */
    public boolean stageDone;
    public boolean queryPending;
    /**
     * Volatile because it is written both on the packet path and on the thread started by
     * startAsync.
     */
    public volatile boolean pingActive;
    /**
     * The last action recorded by notifyDualAction2; notifyOverallProgress only reports progress
     * while it is StartFota or TwsCommit, unless dualStage is StartFota.
     */
    public DualAction dualAction; // mActingDualAction
    public DualActionInfo dualStage;
    public boolean agentRight;
    /**
     * Holds a snapshot of agentRight taken by waitForRhoDone, so setAgentIsRight can tell when the
     * value changes.
     */
    public boolean partnerRight;
    public String agentHexState;
    /**
     * Raised by one for each commit started; once it is above zero, progress is reported for the
     * PARTNER role.
     */
    public int commitCount;
    /**
     * A negative value leaves the ClearStage entries out of every queue this class builds; zero or
     * more includes them.
     */
    public int batteryThreshold; // mBatteryThrd
    public ReentrantLock pingLock; // the lock to prevent multi-thread conflict in the ping timer
    public ReentrantLock timerLock; // the lock to prevent multi-thread conflict between the retry and response timers
    public ReentrantLock longPacketLock; // the lock to prevent multi-thread conflict in the long packet timer
    public boolean ready;
    /**
     * Cleared when notifyDualAction2 sees the TWS commit finish.
     */
    public String commitToken;
    public ConnectParams connectParams;
    public int agentFotaId;
    public PacketDispatcher stateListener;
    public LorvevelLogger logger;
    public HostStateHandler progressListener;
    public List listeners; // FOTA event listeners.
    public FotaStage stageCallback;
    public Context context;
    public Timer pingTimer;
    public LorvevelLinker deviceManager;
    public FotaMgrTimerTask pingTask;
    public AbstractHost connection; // The host used for RACE command writing and receiving.
    public PowerManager.WakeLock wakeLock;
    public String deviceName;
    public int historyState;
    public int agentFotaState; // The 2-byte FOTA state queried from agent.
    public int partnerFotaState; // The 2-byte FOTA state queried from partner.
    public boolean dualMode;
    public FirmwareConfig fotaInfo;
    public FirmwareConfig partnerInfo;
    public boolean flashAllowed; // Whether the flash operation is allowed.
    public Queue stageQueue; // The stage queue hosting all progress.
    public FotaStage2 currentStage; // Current executing or next executing stage.
    public InputStream inputStream;
    public InputStream partnerInputStream;
    /**
     * Despite its name, this field holds the agent partition length used by getPartitionLength and
     * setPartitionLength.
     */
    public int retryInterval;
    /**
     * Holds the agent partition address used by setPartitionAddress and getPartitionAddress.
     */
    public int retryCount;
    /**
     * Holds the partner partition address used by the partner address getter and setter.
     */
    public int agentStatus;
    /**
     * Holds the partner partition length used by the partner length getter and setter.
     */
    public int packetSize;
    /**
     * Holds the storage type used by setStorageType and getStorageType.
     */
    public byte partnerFlag;
    public List appListeners;
    public Timer retryTimer; // Retry timer.
    public Timer respTimer; // Response timer.
    public Timer cancelTimer; // Cancel timer.
    public boolean roleSwitching; // mIsDoingRoleSwitch
    public boolean commitStarted;
    public boolean resumeEnabled;
    public boolean cancelRequested;
    public boolean adaptiveMode;
    public int agentBatteryLevel;
    public int partnerBatteryLevel;
    public int errorCode;
    public int longTimeoutMs;

    /**
     * Returns true only when the packet matches type 0x5A and id 0x0900, its 16-bit state is 20
     * and its result byte is zero; listeners then get onRhoCompleted. A matching packet with any
     * other state or result returns false, so it still goes on to the current stage.
     */
    public static boolean handleRhoDone(FotaManager manager, int raceId, byte[] data, int raceType) {
        boolean isRhoCpltNofy = false;
        if ((raceType == 0x5A) && (raceId == 0x0900)) {
            // The state comes from packet bytes 7 and 6, with the result at byte 8 and the agent
            // channel at byte 9, so the packet must be at least 10 bytes long.
            short state = ByteUtils.toShort(data[7], data[6]);
            LorvevelLogger logger = manager.logger;
            if (state != 20) {
                logger.d(TAG, "state = module is not 20");
            } else {
                byte variableResult = data[8];
                byte variableAgentChannel = data[9];
                String raceIdText = "notify = RhoDone" + ", race_id = 0x" + ByteUtils.shortToHex((short) raceId) + ", race_type = 0x" + ByteUtils.byteToHex((byte) raceType) + ", variable = " + "result: " + ByteUtils.byteToHex(variableResult) + "; " + "agentChannel: " + ByteUtils.byteToHex(variableAgentChannel);
                logger.d(TAG, raceIdText);
                if (variableResult == 0x00) {
                    manager.notifyCommitDone();
                    isRhoCpltNofy = true;
                }
            }
        }
        return isRhoCpltNofy;
    }

    /**
     * Queries the buds again on its own thread, after the link is back from a role switch or when
     * a role switch got no answer; the states then decide the next step.
     */
    public static void startAsync(FotaManager manager) {
        // No reference to the thread is kept, so the caller returns at once and cannot join the
        // query or stop it.
        new Thread(manager::queryAfterConnected2).start();
    }

    public static Timer getCancelTimer(FotaManager manager) {
        return manager.cancelTimer;
    }

    public static void clearCancelTimer(FotaManager manager) {
        manager.cancelTimer = null;
    }

    /**
     * Static entry point that forwards to cancelFota2 on the given manager.
     */
    public static void cancelFota(FotaManager manager, boolean isTwsMode) {
        manager.cancelFota2(isTwsMode);
    }

    /**
     * Handles a cancel sent by the device (type 0x5A, id 0x1C03). It answers, stops the local flow
     * and reports a status chosen from the reason byte, then returns true so the packet is
     * consumed; any other packet returns false.
     */
    public static boolean handleDeviceCancel(FotaManager manager, int raceId, byte[] data, int raceType) {
        boolean isDeviceCancel = false;
        if ((raceType == 0x5A) && (raceId == 0x1C03)) {
            // Sender, recipient and reason are read from bytes 6 to 8.
            byte sender = data[6];
            byte recipient = data[7];
            byte reason = data[8];
            String replyVar = String.format("sender:%02X; recipient:%02X; reason:%02X", sender, recipient, reason);
            String notify = "notify = Device Cancel FOTA, race_id = 0x" + ByteUtils.shortToHex((short) raceId)
                    + ", race_type = 0x" + ByteUtils.byteToHex((byte) raceType) + ", variable = " + replyVar;
            manager.logger.d(TAG, notify);
            manager.reportError(replyVar);
            // The answer carries a single zero byte under the same id, with type 0x5B.
            RaceCommand cmd = new RaceCommand((byte) 0x5B, 0x1C03, new byte[]{0x00});
            manager.connection.sendData(cmd.toBytes()); // Send FOTA Device Cancel response to the device.

            // Aborting the stage and then emptying the queue means no later response can start
            // another stage.
            FotaStage2 stage = manager.currentStage;
            if (stage != null) {
                ((BaseFotaStage) stage).abort();
            }
            manager.stageQueue.clear();

            // Sends the three received bytes back unchanged under type 0x5D.
            RaceCommand cmd2 = new RaceCommand((byte) 0x5D, 0x1C03, new byte[]{sender, recipient, reason});
            manager.connection.sendData(cmd2.toBytes()); // Send FOTA Reason command to the device.

            // The reason is a signed byte, so values 0x05 to 0x7F and the negative range 0x80 to
            // 0xFF all land in default. For example, 0x02 reports Device_Cancelled_FOTA_TIMEOUT
            // and 0x09 reports the unknown-reason status.
            switch (reason) {
                case 0x00:
                    manager.notifyErrorCode(FotaStatus2.DEVICE_CANCELLED);
                    break;
                case 0x01:
                    manager.notifyErrorCode(FotaStatus2.Device_Cancelled_FOTA_FAIL);
                    break;
                case 0x02:
                    manager.notifyErrorCode(FotaStatus2.Device_Cancelled_FOTA_TIMEOUT);
                    break;
                case 0x03:
                    manager.notifyErrorCode(FotaStatus2.Device_Cancelled_PartnerLoss);
                    break;
                case 0x04:
                    manager.notifyErrorCode(FotaStatus2.Device_Cancelled_FOTA_NOT_ALLOWED);
                    break;
                default:
                    manager.notifyErrorCode(FotaStatus2.FotaCanceled_ByDevice_UnKnownReason);
                    break;
            }
            isDeviceCancel = true;
        }
        return isDeviceCancel;
    }

    /**
     * Sends result byte 1 through sendFotaResult, which also clears partnerWait and committing. In
     * dual mode the payload is 07 03 01.
     */
    public static void sendAbort(FotaManager manager) {
        manager.sendFotaResult((byte) 1);
    }

    public static void notifyAppListenerCompleted(FotaManager manager, String completedText) {
        String completedMessage = "function = notifyAppListenerCompleted(" + completedText + ")";
        manager.logger.d(TAG, completedMessage);
        for (Object o : manager.appListeners) {
        }
    }

    /**
     * Picks the next step when the current stage took a response but has not finished. An empty
     * command queue schedules a retry after stageRetryDelay ms. Long packet mode waits until no
     * responses are outstanding, then stops the long-packet timer and sends again. Otherwise it
     * sends the next command only when stageIndex still matches the stage's cmdIndex.
     */
    public static void actionAfterStageNotCompleted(FotaManager manager, int stageIndex) {
        String actionTextDesc = "function = actionAfterStageNotCompleted(" + stageIndex + ")";
        LorvevelLogger logger = manager.logger;
        logger.d(TAG, actionTextDesc);
        if (((BaseFotaStage) manager.currentStage).isCmdQueueEmpty()) {
            logger.d(TAG, "state = mCurrentStage isCmdQueueEmpty");
            // A new Timer is created without cancelling an older one; on the packet path,
            // onHostPacketReceived has already cancelled both the retry and response timers before
            // reaching here.
            manager.retryTimer = new Timer();
            manager.retryTimer.schedule(new FotaMgrTimerTask(manager, 2), manager.stageRetryDelay);
            return;
        } else if (manager.longPacketMode) {
            logger.d(TAG, "state = LongPacketMode");
            // Any response still outstanding means the next long packet waits for a later call.
            if (((BaseFotaStage) manager.currentStage).waitingRespCount != 0) {
                logger.d(TAG, "state = WaitingRespCount= " + ((BaseFotaStage) manager.currentStage).waitingRespCount);
                return;
            }
            manager.reset();
            logger.d(TAG, "state = send next LongPacket cmd");
        } else if (stageIndex != ((BaseFotaStage) manager.currentStage).cmdIndex) {
            // A response for an earlier command sends nothing more. onHostPacketReceived passes
            // the stage's own cmdIndex, so this check always passes on that path.
            return;
        } else {
            logger.d(TAG, "state = send next cmd");
        }
        ((BaseFotaStage) manager.currentStage).sendNext();
    }

    /**
     * Acts on the current stage after a timeout. It returns quietly when the link is down or no
     * stage is set. A CancelStage is reported as a user cancel. Any other stage is retried until
     * isRetryExceeded, after which the flow reports CMD_RETRY_FAIL and sends result byte 2.
     */
    public static void retryAction(FotaManager manager) {
        String actionText = "function = retryAction()";
        manager.logger.d(TAG, actionText);
        if (!manager.connection.isConnected()) {
            manager.logger.d(TAG, "state = device is disconnected");
            return;
        }
        FotaStage2 stage = manager.currentStage;
        if (stage == null) {
            manager.logger.d(TAG, "state = mCurrentStage is null");
            return;
        }
        try {
            // For a CancelStage, the missing answer ends the flow as a user cancel and the cancel
            // command is not sent again.
            if (stage instanceof CancelStage) {
                manager.reportError("FOTA Cancelled by User");
                manager.notifyErrorCode(FotaStatus2.USER_CANCELED);
                manager.connection.cancelTx("LorvevelFOTA");
            } else {
                if (((BaseFotaStage) stage).isRetryExceeded()) {
                    String retryErrText = manager.currentStage.getClass().getSimpleName() + " retry failed";
                    manager.reportError(retryErrText);
                    manager.notifyErrorCode(FotaStatus2.CMD_RETRY_FAIL);
                    manager.sendFotaResult((byte) 2);
                    manager.connection.cancelTx("LorvevelFOTA");
                } else {
                    // Pending transmissions are dropped before the retry so the stage resends from
                    // a clean link; this branch returns with pingActive left unchanged.
                    manager.connection.cancelTx("LorvevelFOTA");
                    ((BaseFotaStage) manager.currentStage).retry();
                    return;
                }
            }
            // pingActive is cleared only on the two branches that end the flow. Any exception in
            // them is logged and swallowed.
            manager.pingActive = false;
        } catch (Exception e) {
            manager.logger.e(e);
        }
    }

    /**
     * The partition accessors below use fields with unrelated names; see the field comments for
     * which field backs which value.
     */
    @Override
    public final int getPartitionLength() {
        return retryInterval;
    }

    @Override
    public final void setPartitionLength(int window) {
        this.retryInterval = window;
    }

    @Override
    public final int getPartnerPartitionLength() {
        return packetSize;
    }

    @Override
    public final void setLongPacketMode(boolean enabled) {
        longPacketMode = enabled;
    }

    @Override
    public final void setPartitionAddress(int value) {
        this.retryCount = value;
    }

    @Override
    public final InputStream getPartnerInputStream() {
        return this.partnerInputStream;
    }

    @Override
    public final void setFlashOperationAllowed(boolean bunB) {
        this.flashAllowed = bunB;
    }

    /**
     * Logs the current value and returns it unchanged; a negative threshold means the queues leave
     * out the ClearStage entries.
     */
    @Override
    public final int getBatteryThreshold() {
        logger.d(TAG, "function = getBatteryThrd()");
        logger.d(TAG, "variable = mBatteryThrd: " + batteryThreshold);
        return batteryThreshold;
    }

    @Override
    public final void notifyErrorCode(FotaStatus2 status) {
        logger.d(TAG, "function = notifyErrorCode");
        notifyError(status);
    }

    @Override
    public final boolean isAgentRight() {
        return agentRight;
    }

    @Override
    public final void setStorageType(byte length) {
        this.partnerFlag = length;
    }

    @Override
    public final InputStream getAgentInputStream() {
        return inputStream;
    }

    @Override
    public final int getCount() {
        return maxLength;
    }

    /**
     * In long packet mode, s goes into the static BaseFotaStage.transmitInterval, which all stages
     * share; otherwise it is only logged. b is only logged.
     */
    @Override
    public final void notifyTransmitInterval(byte b, short s) {
        String setInterval = String.format(Locale.US, "function = notifyTransmitInterval(%02X, %d)", b, s);
        logger.d(TAG, setInterval);
        if (longPacketMode) {
            BaseFotaStage.transmitInterval = s;
        }
        for (Object o : appListeners) {
        }
    }

    /**
     * Stops the running flow and schedules the cancel command for two seconds later. The stage,
     * the queue and every timer except the ping timer are stopped or cleared first.
     */
    public final void cancelFota2(boolean isTwsMode) {
        String cancel = "function = cancelFota(" + isTwsMode + ")";
        logger.d(TAG, cancel);

        // If the commit of FOTA is in progress.
        if (committing) {
            // A cancel during a commit is dropped completely: no timer is stopped and no cancel is
            // scheduled.
            logger.d(TAG, "variable = mIsDoingCommit: " + committing);
            return;
        }

        logger.d("", "fota_step = cancel FOTA");

        // A cancel that arrives during the role-switch wait is remembered in cancelPending.
        if (partnerWait) { cancelPending = true; }
        // Stops the long-packet thread so no further long packets are sent for the aborted stage.
        reset();
        // Cancelling the retry and response timers keeps a timeout from retrying the stage that is
        // being aborted.
        cancelRetryAndRspTimers();

        // If the cancel timer is not null, cancel it and set it to null.
        if (cancelTimer != null) {
            cancelTimer.cancel();
            cancelTimer = null;
            logger.d(TAG, "state = cancel mTimerSendCancelCmd");
        }

        if (currentStage != null) { // If the current stage is not null, abort it.
            logger.d(TAG, "state = stopping: " + currentStage.getClass().getSimpleName());
            ((BaseFotaStage) currentStage).abort();
        }

        if (stageQueue != null) { // Clear the stage queue.
            stageQueue.clear();
        }

        // Stored because the cancel stage and sendFotaResult later read dualMode to choose between
        // single and TWS behaviour.
        dualMode = isTwsMode;

        // Schedules a FotaMgrTimerTask with code 0 after BATTERY_TIMEOUT (2000 ms). A second
        // cancel before it fires cancels this timer in the branch above and starts a new one.
        logger.d(TAG, "state = mTimerSendCancelCmd delay " + BATTERY_TIMEOUT + "ms");
        cancelTimer = new Timer();
        cancelTimer.schedule(new FotaMgrTimerTask(this, 0), BATTERY_TIMEOUT); // Start the cancel timer.
    }

    /**
     * Reports INTERRUPTED as a failure to each non-null listener. It is used when a stage asks to
     * skip all stages and gives no list of stages to skip.
     */
    public final void notifyAppListenerInterrupted() {
        logger.d(TAG, "function = notifyAppListenerInterrupted" + ", variable = Interrupted: all partitions are the same, skip the other stages.");
        for (Object o : listeners) {
            FotaCallbackHolder l = (FotaCallbackHolder) o;
            if (l != null) {
                l.onFailed(FotaStatus2.INTERRUPTED);
            }
        }
    }

    /**
     * Writes the static role, so the change affects every instance.
     */
    @Override
    public final void setRole(DeviceRole2 deviceRole2) {
        role = deviceRole2;
    }

    /**
     * Maps a stage's own progress onto an overall 0 to 100 scale. Erase and partner-commit stages
     * fill 0 to agentRatio, write and agent-commit stages fill agentRatio to 99, and the integrity
     * check fills 99 to 100. Any other stage reports nothing.
     */
    public final void notifyOverallProgress(DeviceRole2 deviceRole2, FotaStage2 fotaStage, int percentage, int progressLength) {
        // The weight of each phase comes from the static erase and write totals in BaseFotaStage.
        int partnerWeight = BaseFotaStage.totalEraseCount;
        int agentRatio;
        // Example: with 100 erases and 300 writes, agentRatio = 100 / 400 * 100 = 25. With 20
        // erases or fewer it stays 0, and erase or partner-commit progress is not reported at all.
        if (partnerWeight > 20) {
            float weight = partnerWeight;
            agentRatio = (int) (weight / (BaseFotaStage.totalWriteCount + weight) * 100.0F);
        } else {
            agentRatio = 0;
        }

        boolean isPartnerCommit = fotaStage instanceof PartnerCommitStage;
        ProgressRange range;
        if (isPartnerCommit && BaseFotaStage.totalEraseCount > 20) {
            range = new ProgressRange(0, agentRatio, this);
        } else if (fotaStage instanceof AgentCommitStage) {
            range = new ProgressRange(agentRatio, 99 - agentRatio, this);
        } else if (fotaStage instanceof CheckIntegrityStep) {
            range = new ProgressRange(99, 1, this);
        } else if (fotaStage instanceof EraseFlashStep && BaseFotaStage.totalEraseCount > 20) {
            range = new ProgressRange(0, agentRatio, this);
        } else if (fotaStage instanceof WriteFlashStep) {
            range = new ProgressRange(agentRatio, 99 - agentRatio, this);
        } else {
            range = new ProgressRange(-1, 0, this);
        }
        // A start of -1 marks a stage that has no range, or an erase phase that is too small to
        // weigh, so the method returns before logging.
        int rangeStart = range.start;
        if (rangeStart < 0) {
            return;
        }
        int rangeLength = range.length;

        // Progress within the current stage and its total weight.
        float operatingRatio;
        float totalWeight;
        // percentage plus the work already finished in earlier rounds (weight - progressLength),
        // out of the whole weight. Other stages use percentage out of progressLength.
        if (isPartnerCommit) {
            int weight = BaseFotaStage.totalEraseCount;
            operatingRatio = percentage + (weight - progressLength);
            totalWeight = weight;
        } else if (fotaStage instanceof AgentCommitStage) {
            int weight = BaseFotaStage.totalWriteCount;
            operatingRatio = percentage + (weight - progressLength);
            totalWeight = weight;
        } else if (fotaStage instanceof EraseFlashStep) {
            int weight = BaseFotaStage.totalEraseCount;
            operatingRatio = percentage + (weight - progressLength);
            totalWeight = weight;
        } else if (fotaStage instanceof WriteFlashStep) {
            int weight = BaseFotaStage.totalWriteCount;
            operatingRatio = percentage + (weight - progressLength);
            totalWeight = weight;
        } else {
            operatingRatio = percentage;
            totalWeight = progressLength;
        }
        // Worked example for a write step: totalWriteCount 300, percentage 50, progressLength 100
        // and agentRatio 25 give (50 + 200) / 300 * 74 + 25 = 86.67, cast to 86. A zero
        // totalWeight makes the float division NaN or infinite, which casts to 0 or
        // Integer.MAX_VALUE.
        int overallProgress = (int) (operatingRatio / totalWeight * rangeLength + rangeStart);

        String progressText = "state = over-all progress: " + overallProgress + "; " + fotaStage.getClass().getSimpleName();
        logger.d(TAG, progressText);

        // The value is computed and logged in every case, but listeners only receive it while a
        // StartFota or TwsCommit action is active.
        if (dualAction == DualAction.StartFota || dualAction == DualAction.TwsCommit
                || dualStage == DualActionInfo.StartFota) {
            for (Object o : listeners) { // Iterate through the listeners, reporting progress update.
                FotaCallbackHolder l = (FotaCallbackHolder) o;
                if (l != null) {
                    l.onProgress(overallProgress, deviceRole2);
                }
            }
        }
    }

    @Override
    public final FotaStage getSession() {
        return stageCallback;
    }

    public final void notifyAppListenerStatus(String statusText) {
        String statusMessage = "function = notifyAppListnerStatus(" + statusText + ")";
        logger.d(TAG, statusMessage);
        for (Object o : appListeners) {
        }
    }

    /**
     * Stores the agent side. During a role-switch wait, a value that differs from the snapshot in
     * partnerRight ends the wait and fires onRhoCompleted. Example: waiting with partnerRight
     * true, setAgentIsRight(false) ends the wait, but setAgentIsRight(true) keeps it going.
     */
    @Override
    public final void setAgentIsRight(boolean connected) {
        this.agentRight = connected;
        if (partnerWait && (partnerRight != connected)) {
            partnerWait = false;
            notifyCommitDone();
        }
        String agentState = "function = notifyAgentIsRight(" + connected + ")";
        logger.d(TAG, agentState);

        for (Object object : appListeners) {
            AppListener appListener = (AppListener) object;
            if (appListener != null) {
                appListener.onAgentChannelReceived(connected);
            }
        }
    }

    /**
     * Applies the next dual action. A repeated StartFota is ignored, and a TwsCommit seen while
     * committing ends the commit with a reboot or failure report. Any other action is recorded
     * and, if flash is allowed, a TaskDispatcher with code 7 is posted to run it one second later.
     */
    public final void notifyDualAction2(DualAction actionEnum) {
        logger.d(TAG, "function = notifyDualAction()");
        logger.d(TAG, "state = actionEnum: " + actionEnum);
        logger.d(TAG, "state = mActingDualAction: " + dualAction);
        logger.d(TAG, "state = mIsDoingCommit: " + committing);

        if (DualAction.StartFota == dualAction && DualAction.StartFota == actionEnum) {
            return;
        }

        // The commit has finished once the TWS commit was acting.
        if (committing && DualAction.TwsCommit == dualAction) {
            // All commit flags are cleared before reporting, so a later cancelFota2 is no longer
            // ignored.
            pingActive = false; committing = false; commitToken = null;
            dualAction = DualAction.UNKNOWN;
            logger.d(TAG, "state = mActingDualAction: " + dualAction);
            // Success requires both queried states to equal 0x0101; any other pair reports
            // COMMIT_FAIL.
            boolean flashOK = agentFotaState == 0x0101 && partnerFotaState == 0x0101;

            if (flashOK) {
                for (Object o : listeners) {
                    FotaCallbackHolder l = (FotaCallbackHolder) o;
                    if (l != null) {
                        l.onDeviceRebooted();
                    }
                }
            } else {
                notifyError(FotaStatus2.COMMIT_FAIL);
            }
            return;
        }

        // The action is recorded even when flash is not allowed, so progress reporting follows it
        // either way.
        dualAction = actionEnum;

        if (!flashAllowed) {
            logger.d(TAG, "error = mIsFlashOperationAllowed: " + flashAllowed);
            return;
        }

        // The device manager's context must be an Android Context; its main looper runs the task
        // 1000 ms later.
        Handler handler = new Handler(((Context) deviceManager.context).getMainLooper());
        handler.postDelayed(new TaskDispatcher(this, 7, actionEnum), 1000L);
    }

    @Override
    public final void setAgentVersion(byte[] data) {
        // The hex text is kept in agentHexState and sent to listeners under the AGENT id, whereas
        // setPartnerVersion only forwards its text.
        agentHexState = ByteUtils.toHexString(data);
        for (Object o : appListeners) {
            AppListener l = (AppListener) o;
            if (l != null) {
                l.onPeerInfoReceived(DeviceRole2.AGENT.getId(), agentHexState);
            }
        }
    }

    /**
     * Each non-null FotaCallbackHolder receives onFailed with the same status.
     */
    public final void notifyError(FotaStatus2 error) {
        String errorMsg = "function = notifyError: error: " + error.toString();
        logger.d(TAG, errorMsg);
        for (Object o : listeners) { // For each registered listener...
            FotaCallbackHolder l = (FotaCallbackHolder) o;
            if (l != null) {
                l.onFailed(error);
            }
        }
    }

    @Override
    public final byte getStorageType() {
        return this.partnerFlag;
    }

    /**
     * Each non-null listener gets onRhoCompleted; it is called both on the role-switch
     * notification and when the role-switch wait sees the agent side change.
     */
    public final void notifyCommitDone() {
        for (Object o : listeners) {
            FotaCallbackHolder l = (FotaCallbackHolder) o;
            if (l != null) {
                l.onRhoCompleted();
            }
        }
    }

    @Override
    public final void setPartnerPartitionLength(int size) {
        this.packetSize = size;
    }

    public final void notifyPartnerListeners() {
        for (Object o : appListeners) {
        }
    }

    @Override
    public final boolean isLongPacketMode() {
        return longPacketMode;
    }

    /**
     * Builds and starts the state-query queue. It does nothing while stages are still queued, so a
     * running flow is not replaced.
     */
    public final void queryAfterConnected2() {
        logger.d(TAG, "function = queryAfterConnected()");
        if ((stageQueue != null) && !stageQueue.isEmpty()) {
            logger.d(TAG, "state = mStagesQueue is not empty");
            return;
        }

        role = DeviceRole2.AGENT;

        // Example for dual mode with batteryThreshold -1: the queue holds FotaStep 7, two
        // ReadStatusStage entries for ids 0 and 1, and FotaStep 8, with no ClearStage.
        if (dualMode) {
            stageDone = false;
            logger.d(TAG, "function = queryDualFotaInfo");
            renewStageQueue2();
            // The static flag is cleared before any stage is queued, and it stays cleared for
            // every RaceCommand user.
            RaceCommand.queryEnabled = false;
            // The clear stages come right after this first step and before the status reads.
            stageQueue.offer(new FotaStep(this, 7));
            // send flash clear commands before all other stages
            if (batteryThreshold >= 0) {
                stageQueue.offer(new ClearStage(this, (byte) 0));
                stageQueue.offer(new ClearStage(this, (byte) 1));
            }
            stageQueue.offer(new ReadStatusStage(this, (byte) 0, 1));
            stageQueue.offer(new ReadStatusStage(this, (byte) 1, 1));
            stageQueue.offer(new FotaStep(this, 8));
            startPollStageQueue();
        } else {
            // Single query FOTA info
            stageDone = false;
            logger.d(TAG, "function = querySingleFotaInfo");
            renewStageQueue2();
            RaceCommand.queryEnabled = false;

            // The single-device queue is an optional ClearStage 0, then the status read for id 0,
            // then FotaStep 1.
            if (batteryThreshold >= 0) {
                stageQueue.offer(new ClearStage(this, (byte) 0));
            }
            stageQueue.offer(new ReadStatusStage(this, (byte) 0, 1));
            stageQueue.offer(new FotaStep(this, 1));
            startPollStageQueue();
        }
        if (!partnerWait) {
            for (Object o : listeners) {
            }
        }
    }

    @Override
    public final int getPartitionAddress() {
        return retryCount;
    }

    /**
     * Returns a new queue that holds the queued stages minus those the current stage wants
     * skipped, matched with contains, so by equals. The old queue is emptied by polling, so
     * callers must use the returned queue. A null skip list returns the current queue untouched.
     */
    public final Queue reGenStageQueue(FotaStage stage) {
        String reGenText = "function = reGenStageQueue(" + stage + ")";
        logger.d(TAG, reGenText);
        ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue<>();
        LinkedList skipStages = ((BaseFotaStage) currentStage).getSkippedStages(stage);
        if (skipStages == null) {
            return stageQueue;
        }
        // Keep the queued stages that are not to be skipped.
        while (stageQueue.size() > 0) {
            FotaStage2 next = (FotaStage2) stageQueue.poll();
            if (skipStages.contains(next)) {
                continue;
            }
            queue.add(next);
        }
        return queue;
    }

    @Override
    public final FirmwareConfig getAgentConfig() {
        return fotaInfo;
    }

    /**
     * The old queue is cleared as well as replaced, so anything still holding it sees no stages.
     */
    public final void renewStageQueue2() {
        logger.d(TAG, "function = renewStageQueue()");
        if (stageQueue != null) {
            stageQueue.clear();
        }
        stageQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Stops the long-packet timer thread. If the lock cannot be had within 5000 ms, nothing is
     * stopped, and an interrupt while waiting is logged.
     */
    @Override
    public final void reset() {
        try {
            // startLongPacketTimer() calls this while already holding longPacketLock; the lock is
            // reentrant, so the nested tryLock succeeds at once and only the old timer thread is
            // stopped.
            if (longPacketLock.tryLock() || longPacketLock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                // A thread that has already ended is left referenced; interrupt() only asks a
                // running one to stop.
                if ((longPacketTimer != null) && (longPacketTimer.isAlive())) {
                    longPacketTimer.interrupt();
                    longPacketTimer = null;
                    logger.d(TAG, "mTimerForLongPacket = null");
                }
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (longPacketLock.isHeldByCurrentThread()) {
                longPacketLock.unlock();
            }
        }
    }

    /**
     * Sends the final FOTA result to the device with payload 07, a mode byte and the result byte.
     * The mode byte is 0x03 in dual mode and 0x01 otherwise.
     */
    public final void sendFotaResult(byte result) {
        int dual = this.dualMode ? 0x03 : 0x01;
        // Clearing partnerWait ends any waitForRhoDone loop, and clearing committing lets a later
        // cancel run.
        partnerWait = false; committing = false;
        RaceCommand raceCmd1 = new RaceCommand((byte) 0x5A, 0x1C03, new byte[]{0x07, (byte) dual, result});
        connection.sendData(raceCmd1.toBytes());
    }

    @Override
    public final void notifyBatteryStatus(byte i, int size) {
        String methodName = "function = notifyBatteryStatus(" + ByteUtils.byteToHex(i) + "; " + size + ")";
        logger.d(TAG, methodName);
        for (Object o : appListeners) {
        }
    }

    /**
     * Looks up the host for the name and registers both listeners under TAG. progressListener is
     * registered as the state listener and stateListener as the data listener.
     */
    public final void connectDevice(String deviceName) {
        this.deviceName = deviceName;
        connection = deviceManager.getHost(deviceName);
        // With no host found, connection stays null and nothing is registered, so the methods here
        // that send data need a successful connect first.
        if (connection != null) {
            connection.addStateListener(TAG, progressListener);
            connection.addDataListener(TAG, stateListener);
        }
    }

    @Override
    public final void setPartnerPartitionAddress(int limit) {
        this.agentStatus = limit;
    }

    /**
     * Restarts the ping timer under pingLock and keeps the CPU awake while it runs. The nested
     * stopPingTimerTask2 takes the same reentrant lock at once, and it also aborts the current
     * stage.
     */
    public final void startPingTimerTask2() {
        logger.d(TAG, "function = startPingTimerTask()");
        try {
            if (pingLock.tryLock() || pingLock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                stopPingTimerTask2(); // always stop ping timer before start the new one
                pingActive = true;
                PingCommand.noResponseCount.set(0); // reset the counter to 0 on new timer
                pingTimer = new Timer();
                pingTask = new FotaMgrTimerTask(this, 1);
                // keep the phone awake while pinging
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running with the screen off; the timeout of
                // 600000 ms releases it even if stop is never called.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
                wakeLock.acquire(10*60*1000L /* 10 minutes */);
                logger.d(TAG, "acquire WakeLock");

                // The first ping runs 9000 ms after the start and then every 9000 ms at a fixed
                // rate.
                pingTimer.scheduleAtFixedRate(pingTask, 9000, 9000);
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (pingLock.isHeldByCurrentThread()) {
                pingLock.unlock();
            }
        }
    }

    @Override
    public final void handleTwsQueriedStates(byte[] bun1, byte[] bun2) {
        String dualStateHex1 = ByteUtils.toHexWithPrefix("", bun1);
        logger.d(TAG, "RACE_FOTA_DUAL_DEVICES_QUERY_STATE agent state: " + dualStateHex1);
        DeviceRole2.AGENT.getId();
        byte dualStateHex1Low = bun1[1];
        byte dualStateHex1Byte = bun1[0];
        notifyPartnerListeners();

        String dualStateHex2 = ByteUtils.toHexWithPrefix("", bun2);
        logger.d(TAG, "RACE_FOTA_DUAL_DEVICES_QUERY_STATE partner state: " + dualStateHex2);
        DeviceRole2.PARTNER.getId();
        byte dualStateHex2Low = bun2[1];
        byte dualStateHex2Byte = bun2[0];
        notifyPartnerListeners();

        // States are little-endian, with byte 0 low and byte 1 high. For example, {0x11, 0x03}
        // gives 0x0311.
        int agentLow = bun1[0] & 0xFF;
        int agentHigh = (bun1[1] & 0xFF) << 8;
        agentFotaState = agentHigh | agentLow;
        int partnerLow = bun2[0] & 0xFF;
        int partnerHigh = (bun2[1] & 0xFF) << 8;
        partnerFotaState = partnerHigh | partnerLow;
        logger.d(TAG, "function = handleTwsQueriedStates()");
        logger.d(TAG, "state = mAgentFotaState: " + agentFotaState);
        logger.d(TAG, "state = mPartnerFotaState: " + partnerFotaState);
        pingActive = false; queryPending = false; // reset the queryPending flag

        // When the agent is 0x0311, the first result only moves to StartFota. A later one leads to
        // TwsCommit if the partner is also 0x0311, or to RoleSwitch with pingActive set otherwise.
        // Any other agent state asks for StartFota, which notifyDualAction2 drops if it is already
        // active.
        DualAction action;
        if (agentFotaState == 0x0311) {
            if (partnerFotaState == 0x0311) {
                if (dualAction != DualAction.StartFota) {
                    notifyDualAction2(DualAction.StartFota);
                    return;
                }
                action = DualAction.TwsCommit;
            } else {
                if (dualAction != DualAction.StartFota) {
                    notifyDualAction2(DualAction.StartFota);
                    return;
                }
                pingActive = true;
                action = DualAction.RoleSwitch;
            }
        } else {
            action = DualAction.StartFota;
        }

        notifyDualAction2(action);
    }

    /**
     * Takes the head of the queue as the current stage and starts it. The queue must not be empty,
     * or the null stage throws when started.
     */
    public final void startPollStageQueue() {
        logger.d(TAG, "function = startPollStagetQueue()");
        pingActive = true;
        int queueSize = stageQueue.size();
        currentStage = (FotaStage2) stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
    }

    @Override
    public final void setTask(FotaStage task) {
        stageCallback = task;
    }

    public final void startSendCancelCmd2() {
        logger.d(TAG, "function = startSendCancelCmd()");
        stageDone = false;
        renewStageQueue2();
        // The queue holds only the cancel stage, built with the dualMode saved by cancelFota2.
        stageQueue.offer(new CancelStage(this, dualMode));
        startPollStageQueue();
    }

    /**
     * Returns false only when there is no current stage; otherwise the response timer restarts
     * with the stage's respTimeout in ms.
     */
    @Override
    public final boolean startRespTimer() { // starts the response timer of the current stage
        boolean rc = true;
        FotaStage2 stage = currentStage;
        if (stage != null) {
            int timeOut = ((BaseFotaStage) stage).respTimeout;
            try {
                if (timerLock.tryLock()
                        || timerLock.tryLock(3000, TimeUnit.MILLISECONDS)) {
                    // Clearing both timers first leaves at most one pending timeout. If timerLock
                    // is not free within 3000 ms, no timer starts, yet the method still returns
                    // true.
                    cancelRetryAndRspTimers();
                    String timerContent = "timer = startRespTimer(" + timeOut + ")";
                    logger.d(TAG, timerContent);
                    respTimer = new Timer();
                    respTimer.schedule(new FotaMgrTimerTask(this, 2), timeOut);
                }
            } catch (Exception e) {
                logger.e(e);
            } finally {
                if (timerLock.isHeldByCurrentThread()) {
                    timerLock.unlock();
                }
            }
        } else {
            rc = false;
        }
        return rc;
    }

    /**
     * Starts a single-device commit: an optional ClearStage 0, then FotaStep 3. The head is
     * started directly without setting pingActive, and committing blocks cancelFota2 until it is
     * cleared.
     */
    public final void startSingleCommit2(int batThreshold) {
        String startSingleCommitStr = "function = startSingleCommit(" + batThreshold + ")";
        logger.d(TAG, startSingleCommitStr);
        stageDone = false; committing = true;
        batteryThreshold = batThreshold;
        renewStageQueue2();
        if (batteryThreshold >= 0) {
            stageQueue.offer(new ClearStage(this, (byte) 0));
        }
        stageQueue.offer(new FotaStep(this, 3));
        int queueSize = stageQueue.size();
        currentStage = (FotaStage2) stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
        // Raised after the first stage starts; from then on, progress is reported for the PARTNER
        // role.
        commitCount++;
    }

    @Override
    public final void setPartnerVersion(byte[] data) {
        String partnerHexState = ByteUtils.toHexString(data);
        for (Object c : appListeners) {
            AppListener l = (AppListener) c;
            if (l != null) {
                l.onPeerInfoReceived(DeviceRole2.PARTNER.getId(), partnerHexState);
            }
        }
    }

    /**
     * Same as the single commit, but with ClearStage 0 and 1 when the threshold is zero or more,
     * and FotaStep 5 as the commit step.
     */
    public final void startTwsCommit2(int batThreshold) {
        String startTwsCommitStr = "function = startTwsCommit(" + batThreshold + ")";
        logger.d(TAG, startTwsCommitStr);
        stageDone = false; committing = true;
        batteryThreshold = batThreshold;
        renewStageQueue2();
        if (batteryThreshold >= 0) {
            stageQueue.offer(new ClearStage(this, (byte) 0));
            stageQueue.offer(new ClearStage(this, (byte) 1));
        }
        stageQueue.offer(new FotaStep(this, 5));
        int queueSize = stageQueue.size();
        currentStage = (FotaStage2) stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
        commitCount++;
    }

    /**
     * Replaces the long-packet timer with a new TimerThread under longPacketLock; reset inside
     * takes the same reentrant lock at once.
     */
    @Override
    public final void startLongPacketTimer() {
        try {
            if (longPacketLock.tryLock() || longPacketLock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                reset();
                longPacketTimer = new TimerThread(1, this);
                longPacketTimer.start();
                logger.d(TAG, "timer = new LongPacketTimer start()");
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (longPacketLock.isHeldByCurrentThread()) {
                longPacketLock.unlock();
            }
        }
    }

    /**
     * Aborts the current stage, cancels the ping timer and its task, and releases the wake lock,
     * all under pingLock.
     */
    public final void stopPingTimerTask2() {
        logger.d(TAG, "function = stopPingTimerTask()");
        try {
            if (pingLock.tryLock() || pingLock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                if (currentStage != null) {
                    ((BaseFotaStage) currentStage).abort();
                }
                if (pingTimer != null) {
                    pingTimer.cancel();
                    pingTimer = null;
                    // Pending transmissions are dropped only when a ping timer was actually
                    // running.
                    connection.cancelTx("LorvevelFOTA");
                }
                if (pingTask != null) {
                    pingTask.cancel();
                    pingTask = null;
                }
                if (wakeLock != null) {
                    logger.d(TAG, "release WakeLock");
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (pingLock.isHeldByCurrentThread()) {
                pingLock.unlock();
            }
        }
    }

    @Override
    public final FirmwareConfig getPartnerConfig() {
        return partnerInfo;
    }

    /**
     * If timerLock is not free within 3000 ms, both timers keep running.
     */
    public final void cancelRetryAndRspTimers() { // make sure the retry and response timers are stopped
        try {
            if (timerLock.tryLock()
                    || timerLock.tryLock(3000, TimeUnit.MILLISECONDS)) {
                if (retryTimer != null) {
                    retryTimer.cancel();
                    retryTimer = null;
                    logger.d(TAG, "timer = cancel mTimerForRetryTask");
                }
                if (respTimer != null) {
                    respTimer.cancel();
                    respTimer = null;
                    logger.d(TAG, "timer = cancel mTimerForRspTimeout");
                }
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (timerLock.isHeldByCurrentThread()) {
                timerLock.unlock();
            }
        }
    }

    /**
     * Exposes pingLock, the same lock that onHostPacketReceived and the ping methods hold.
     */
    @Override
    public final ReentrantLock getLock() {
        return pingLock;
    }

    @Override
    public final int getPartnerPartitionAddress() {
        return agentStatus;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final boolean isOpen() {
        return this.ready;
    }

    /**
     * Logs under an empty tag.
     */
    @Override
    public final void reportError(String error) {
        String methodName = "fota_step = Error, error = " + error;
        logger.d("", methodName);
        for (Object o : appListeners) {
        }
    }

    /**
     * Reads the agent's two-byte state as little-endian into historyState, then posts a
     * TaskRunnable with code 1 to the main looper after 1000 ms. For example, {0x01, 0x02} gives
     * 0x0201 = 513.
     */
    @Override
    public final void handleQueriedStates(byte[] bun) {
        logger.d("", "fota_step = agent state: " + ByteUtils.toHex(bun));
        DeviceRole2.AGENT.getId();
        byte historyHighByte = bun[1];
        byte historyLowByte = bun[0];
        notifyPartnerListeners();
        int historyLow = bun[0] & 0xFF;
        int historyHigh = (bun[1] & 0xFF) << 8;
        historyState = historyHigh | historyLow;
        logger.d(TAG, "function = handleQueriedStates()");
        logger.d(TAG, "state = historyState: " + historyState);
        pingActive = false; queryPending = false; // reset the queryPending flag
        int state = historyState;
        Handler handler = new Handler(((Context) deviceManager.context).getMainLooper());
        handler.postDelayed(new TaskRunnable(state, 1, this), 1000L);
    }

    /**
     * Blocks the calling thread for up to 15000 ms while a role switch happens. It polls every 100
     * ms until partnerWait is cleared, the link drops or goes null, or time runs out.
     */
    @Override
    public final void waitForRhoDone() {
        // The agent side known now; setAgentIsRight ends the wait when a role switch changes it.
        partnerRight = agentRight;
        // On timeout, partnerWait stays true, so a later change of the agent side can still fire
        // onRhoCompleted.
        partnerWait = true;
        long deadline = System.currentTimeMillis() + 15000L;
        try {
            while (partnerWait && connection != null && connection.isConnected() && System.currentTimeMillis() < deadline) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
        logger.d(TAG, "state = RHO/disconnect wait ended: partnerWait " + partnerWait);
    }

    /**
     * The data listener's part (PacketDispatcher 3): device notifications first (RHO done, device
     * cancel), then the response the current stage waits for. A stage that errs stops the flow
     * with its error code; a completed one hands over to the next queued stage (after dropping the
     * stages of the set it reports), and when none is left the flow is done.
     */
    public final boolean onHostPacketReceived(byte[] packet) {
        try {
            // If pingLock is not free within 5000 ms, the packet is reported as handled and
            // dropped.
            if (!pingLock.tryLock() && !pingLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                return true;
            }
            // The id comes from bytes 5 and 4 and the type from byte 1.
            int raceId = ByteUtils.bytesToInt(packet[5], packet[4]);
            byte raceType = packet[1];
            if (handleRhoDone(this, raceId, packet, raceType) || handleDeviceCancel(this, raceId, packet, raceType)) {
                return true;
            }
            BaseFotaStage stage = (BaseFotaStage) currentStage;
            // Returning false leaves a packet that no stage expects to other data listeners.
            if (stage == null || !stage.isExpectedResponse(raceId, raceType)) {
                return false;
            }
            // A response the stage cannot parse counts as a duplicate and is consumed without
            // changing any state.
            if (!stage.parseResponse(raceId, raceType, packet)) {
                logger.d(TAG, "state = may receive duplicate response; just skip it");
                return true;
            }
            // A stopped stage gets its timers and long-packet thread stopped, but the queue is
            // kept.
            if (stage.stopped) {
                logger.d(TAG, "state = " + stage.getClass().getSimpleName() + " isStopped");
                cancelRetryAndRspTimers();
                reset();
                connection.cancelTx("LorvevelFOTA");
                return true;
            }
            // Both timers are cancelled before the response is checked, so a timeout cannot retry
            // a stage that has already answered.
            cancelRetryAndRspTimers();
            stage.checkResponse();
            // On error, the long-packet thread and the stage stop, the queue is emptied, and the
            // stage's errorStatus is reported.
            if (stage.isErrorOccurred()) {
                logger.d(TAG, "state = mCurrentStage isErrorOccurred");
                reset();
                stage.stop();
                reportError(stage.errorStatus.toString());
                connection.cancelTx("LorvevelFOTA");
                stageQueue.clear();
                notifyError(stage.errorStatus);
                return true;
            }
            // After a role handover (commitCount counts them in this update) the bud being written
            // is the partner, whose progress fills the second half.
            notifyOverallProgress(commitCount > 0 ? DeviceRole2.PARTNER : role, stage, stage.completedCount, stage.totalCount);
            // An unfinished stage goes to actionAfterStageNotCompleted with its own cmdIndex.
            if (!stage.isCompleted()) {
                actionAfterStageNotCompleted(this, stage.cmdIndex);
                return true;
            }
            // A stage with nothing to send (the compare when the first page is erased) is done when started.
            for (boolean next = true; next; ) {
            next = false;
            logger.d(TAG, "state = Completed: " + stage.getClass().getSimpleName());
            reset();
            // A skip request either rebuilds the queue without the skipped stages or, for
            // All_stages with no list, reports INTERRUPTED; in that case the queue is left as is
            // and the next stage still starts.
            FotaStage skipType = stage.getSkipType();
            if (skipType != FotaStage.None) {
                if (skipType == FotaStage.All_stages && stage.getSkippedStages(skipType) == null) {
                    notifyAppListenerInterrupted();
                } else {
                    stageQueue = reGenStageQueue(skipType);
                }
            }
            // Each queued stage must be a BaseFotaStage, or the cast throws and the exception is
            // logged.
            currentStage = (BaseFotaStage) stageQueue.poll();
            if (currentStage != null) {
                notifyAppListenerStatus("Started: " + currentStage.getClass().getSimpleName());
                currentStage.start();
                stage = (BaseFotaStage) currentStage;
                // The loop repeats only when the stage just started has nothing to send and is
                // already complete.
                next = stage.isCmdQueueEmpty() && stage.isCompleted();
            } else {
                // An empty queue ends the flow.
                stageDone = true;
                notifyAppListenerCompleted(this, "Completed:" + stage.getClass().getSimpleName());
            }
            }
            // Runs after both the next-stage and the end-of-flow paths.
            connection.cancelTx("LorvevelFOTA");
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (pingLock.isHeldByCurrentThread()) {
                pingLock.unlock();
            }
        }
        // Any exception is logged and the packet still counts as handled.
        return true;
    }

    @Override
    public final AbstractHost getHost() {
        return connection;
    }
}
