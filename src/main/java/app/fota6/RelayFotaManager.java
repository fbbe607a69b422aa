/*
 * Runs a firmware-over-the-air update for one device or for an agent/partner pair by working
 * through a queue of stage objects one at a time over a host connection, and reports progress,
 * errors and results to two listener lists. Entry points such as queryAfterConnected,
 * startSingleCommit, startTwsCommit and startSendCancelCmd rebuild stageQueue, then poll its head
 * into currentStage and start it. Stages call back through the FotaConnection methods for streams,
 * partition fields and timers. The static handlers parse incoming RACE notifications, and the
 * queried-state handlers pick the next dual action, which is posted to the main looper. The
 * response, retry, cancel, long-packet and ping timers are started and stopped under
 * ReentrantLocks, and the ping timer also holds a partial wake lock.
 */
package app.fota6;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.lorvevel.liblogger.LorvevelLogger;

import app.bluetooth.LorvevelLinker;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.PacketDispatcher;
import link.ConnectParams;
import app.lorvevel.control.ChannelListenerAdapter;
import app.lorvevel.control.FotaListenerAdapter;
import role.DeviceRole2;
import dual.DualAction;
import dual.DualActionInfo;
import app.fota.CheckIntegrityStep;
import app.fota.EraseFlashStep;
import app.fota.FotaStep;
import app.fota.WriteFlashStep;
import lorvevel.host.AbstractHost;
import app.pager.TaskRunnable;
import progress.ProgressRange;
import race.RaceCommand;
import tws.ClearStage;
import commands.PingCommand;
import tws.PartnerCommitStage;
import tws.AgentCommitStage;
import commands.ResetStage;
import app.runner.TaskDispatcher;
import stage.BaseFotaStage;
import stage.FotaStage2;
import stage.CancelStage;
import stage.FotaStage;
import stage.ReadStatusStage;
import app.timer.TimerThread;
import util.ByteUtils;
import update.settings.FirmwareConfig;

import java.io.File;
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
 * FOTA manager for agent and partner (relay) updates.
 */
public final class RelayFotaManager implements FotaConnection {

    /**
     * Static, so every manager instance shares it; setRole writes it and queryAfterConnected
     * resets it to AGENT.
     */
    public static DeviceRole2 role = DeviceRole2.AGENT;
    public static int maxPacketSize = 512 * 1024;
    /** Bytes of the partition read back in a partial read, set from the settings' KB. */
    public static int partialReadLength;
    /**
     * Created by startLongPacketTimer and interrupted and dropped by stopLongPacketTimer, both
     * while holding longPacketLock.
     */
    public TimerThread longPacketThread;
    /**
     * Delay in milliseconds for the retry task that actionAfterStageNotCompleted3 schedules when
     * the stage has no commands left.
     */
    public int retryDelay;
    public int retryLimit;
    /**
     * When set, actionAfterStageNotCompleted3 waits until all outstanding responses have arrived
     * before it sends again, and notifyTransmitInterval copies the device's interval into the
     * shared stage setting.
     */
    public boolean longPacketMode;
    public int mode;
    public boolean paused;
    /**
     * Set by startSingleCommit and startTwsCommit and cleared by sendFotaResult and by the commit
     * branch of notifyDualAction; while it is set, cancelFota returns without doing anything.
     */
    public boolean doingCommit;
    public boolean queryPending;
    public boolean roleSwitching;
    /**
     * Volatile because timer tasks and the main looper both read and write it; it is set when a
     * stage queue or the ping timer starts and cleared when queried states arrive or a retry ends.
     */
    public volatile boolean busy;
    /**
     * The dual action chosen last; notifyDualAction compares against it to ignore a repeated
     * StartFota and to recognise the end of a TWS commit.
     */
    public DualAction actingDualAction;
    public DualActionInfo dualInfo;
    /**
     * waitForRhoDone polls this flag, and setAgentIsRight changes it.
     */
    public boolean agentIsRight;
    public String lastPayloadHex;
    public int commitCount;
    public int batteryThreshold;
    /**
     * pingLock guards the ping timer, its task and the wake lock; responseLock guards the retry
     * and response timers; longPacketLock guards the long-packet thread.
     */
    public ReentrantLock pingLock;
    public ReentrantLock responseLock;
    public ReentrantLock longPacketLock;
    public boolean ready;
    public String filePath;
    public ConnectParams connectParams;
    public int stageIndex;
    public String relayFilePath;
    public PacketDispatcher readCallback;
    public HostStateHandler writeCallback;
    public LorvevelLogger logger;
    /**
     * Set by setTask and returned by getSession.
     */
    public FotaStage fotaType;
    /**
     * Raw list whose entries are cast to FotaCallbackHolder and then to FotaListenerAdapter for
     * every notification; null entries are skipped.
     */
    public List listeners;
    public Timer pingTimer;
    public Context context;
    public RelayFotaTimerTask pingTask;
    public LorvevelLinker connectionManager;
    public PowerManager.WakeLock wakeLock;
    public AbstractHost deviceConnection;
    public String deviceAddress;
    /**
     * historyState holds the single-device state from handleQueriedStates; the agent and partner
     * states come from handleTwsQueriedStates.
     */
    public int historyState;
    public int agentFotaState;
    public int partnerFotaState;
    public boolean dualDevice;
    public FirmwareConfig agentStatus;
    public FirmwareConfig partnerStatus;
    public boolean flashAllowed;
    /**
     * Replaced by renewStageQueue; the head is polled into currentStage whenever a queue run
     * starts.
     */
    public Queue stageQueue;
    public FotaStage2 currentStage;
    public InputStream inputStream;
    public InputStream relayStream;
    /**
     * The partition values live in fields whose names do not match: agent address in counter,
     * agent length in dataLength, partner address in progress, partner length in timeout, and
     * storage type in transmitId.
     */
    public int counter;
    public int dataLength;
    public int progress;
    public int timeout;
    public byte transmitId;
    /**
     * Receives channel and peer-version callbacks, each entry cast to ChannelListenerAdapter.
     */
    public LinkedList<AppListener> appListeners;
    /**
     * The retry and response timers are cancelled together by stopRespTimer; the cancel timer is
     * owned by cancelFota.
     */
    public Timer retryTimer;
    public Timer responseTimer;
    public Timer cancelTimer;
    public int agentBattery;
    public int partnerBattery;
    public int retryIndex;
    public int respTimeoutMs;
    public boolean agentDone;
    public boolean partnerDone;
    public boolean started;
    public boolean cancelled;
    public boolean adaptiveMode;
    public String fwVersion;

    /**
     * Returns true only when raceType is 0x5A, raceId is 0x0900, the module state equals 0x0014
     * and the result byte is zero; in that case onRhoCompleted reaches every non-null listener.
     */
    public static boolean handleRhoDone(RelayFotaManager manager, int raceId, byte[] payload, int raceType) {
        boolean shouldNotify = false;
        final int RACE_ID_RHO_DONE = 0x0900;
        final int RACE_TYPE_RHO = 0x5A;
        if (raceType != RACE_TYPE_RHO || raceId != RACE_ID_RHO_DONE) return shouldNotify;

        // Builds the state with ByteUtils.bytesToShort from payload[7] and payload[6]; no payload
        // byte is read until the type and id have matched.
        short state = ByteUtils.bytesToShort(payload[7], payload[6]);
        LorvevelLogger lorvevelLogger = manager.logger;
        if (state != 0x0014 /* module is not 20(0x14) */) {
            String logText = "state = module is not 20";
            lorvevelLogger.d("AirohaFotaMgr1568Relay", logText);
            return shouldNotify;
        }

        // The result sits at offset 8 and the agent channel at offset 9; only a zero result counts
        // as a completed role switch.
        byte ok = payload[8];
        byte channel = payload[9];

        String logText = "notify = RhoDone, race_id = 0x" + ByteUtils.shortToHex((short) raceId) + ", race_type = 0x" + ByteUtils.byteToHex((byte) raceType) + ", variable = result: " + ByteUtils.byteToHex(ok) + "; agentChannel: " + channel;
        lorvevelLogger.d("AirohaFotaMgr1568Relay", logText);

        if (ok == 0) {
            manager.notifyRoleSwitched();
            shouldNotify = true;
        }

        return shouldNotify;
    }

    /**
     * Each call starts a new thread that runs RelayFotaRunnable with selector 0.
     */
    public static void startBackgroundTask(RelayFotaManager manager) {
        new Thread(new RelayFotaRunnable(manager, 0)).start();
    }

    public static Timer getCancelTimer(RelayFotaManager manager) {
        return manager.cancelTimer;
    }

    /**
     * Only drops the reference; the Timer itself is not cancelled here.
     */
    public static void clearCancelTimer(RelayFotaManager manager) {
        manager.cancelTimer = null;
    }

    public static void requestCancelFota(RelayFotaManager manager, boolean dualDevice) {
        manager.cancelFota(dualDevice);
    }

    /**
     * Handles race type 90 (0x5A) with id 7171 (0x1C03). It acknowledges the notification, stops
     * the current stage, empties the queue, forwards sender, recipient and reason, and then
     * reports a status based on the reason.
     */
    public static boolean handleDeviceCancel(RelayFotaManager manager, int raceId, byte[] payload, int raceType) {
        boolean handled = false;
        if (raceType == 90 && raceId == 7171) {
            byte sender = payload[6];
            byte recipient = payload[7];
            byte reason = payload[8];
            String detail = String.format("sender:%02X; recipient:%02X; reason:%02X", sender, recipient, reason);
            String text = "notify = Device Cancel FOTA, race_id = 0x" + ByteUtils.shortToHex((short) raceId) + ", race_type = 0x"
                    + ByteUtils.byteToHex((byte) raceType) + ", variable = " + detail;
            manager.logger.d("AirohaFotaMgr1568Relay", text);
            manager.notifyAppListenerError(detail);
            // The acknowledgement uses type 91 (0x5B) with a single zero byte, and it is sent
            // before the stage is stopped.
            RaceCommand response = new RaceCommand((byte) 91, 7171, new byte[]{0});
            manager.deviceConnection.sendData(response.toBytes());
            FotaStage2 stage = manager.currentStage;
            if (stage != null) {
                ((BaseFotaStage) stage).stop();
            }
            manager.stageQueue.clear();
            // Type 93 (0x5D) echoes the three bytes read from offsets 6 to 8.
            RaceCommand forward = new RaceCommand((byte) 93, 7171, new byte[]{sender, recipient, reason});
            manager.deviceConnection.sendData(forward.toBytes());
            // Maps reason 0 to DEVICE_CANCELLED, 1 to FOTA_FAIL, 2 to FOTA_TIMEOUT, 3 to
            // PartnerLoss and 4 to NOT_ALLOWED; every other value, including bytes 0x80 and up
            // that read as negative, maps to the unknown-reason status.
            manager.notifyErrorCode(reason != 0
                    ? reason != 1
                    ? reason != 2
                    ? reason != 3
                    ? reason != 4 ? FotaStatus2.FotaCanceled_ByDevice_UnKnownReason : FotaStatus2.Device_Cancelled_FOTA_NOT_ALLOWED
                    : FotaStatus2.Device_Cancelled_PartnerLoss : FotaStatus2.Device_Cancelled_FOTA_TIMEOUT
                    : FotaStatus2.Device_Cancelled_FOTA_FAIL : FotaStatus2.DEVICE_CANCELLED);
            handled = true;
        }
        return handled;
    }

    /**
     * Goes through sendFotaResult, so it also clears doingCommit.
     */
    public static void sendFailureResult(RelayFotaManager manager) {
        manager.sendFotaResult((byte) 0x01);
    }

    public static void notifyAppListenerCompleted3(RelayFotaManager manager, String path) {
        String text = "function = notifyAppListenerCompleted(" + path + ")";
        manager.logger.d("AirohaFotaMgr1568Relay", text);
        for (AppListener appListener : manager.appListeners) {
        }
    }

    /**
     * Expects currentStage to be set. There are three cases: with no commands left, a retry task
     * is scheduled; in long-packet mode, the next command goes out only once no responses are
     * outstanding; otherwise, the next command goes out only for a callback whose index matches
     * the stage's current command.
     */
    public static void actionAfterStageNotCompleted3(RelayFotaManager manager, int stageIndex) {
        String text = "function = actionAfterStageNotCompleted(" + stageIndex + ")";
        LorvevelLogger lorvevelLogger = manager.logger;
        lorvevelLogger.d("AirohaFotaMgr1568Relay", text);
        if (((BaseFotaStage) manager.currentStage).isCmdQueueEmpty()) {
            lorvevelLogger.d("AirohaFotaMgr1568Relay", "state = mCurrentStage isCmdQueueEmpty");

            manager.retryTimer = new Timer();
            // Selector 2 is also what startRespTimer schedules, so a drained stage takes the same
            // path as a response timeout once retryDelay has passed.
            manager.retryTimer.schedule(new RelayFotaTimerTask(manager, 2), manager.retryDelay);
        } else if (manager.longPacketMode) {
            lorvevelLogger.d("AirohaFotaMgr1568Relay", "state = LongPacketMode");
            // Each response callback lands here, and the one that brings waitingRespCount down to
            // zero is the one that stops the long-packet thread and sends.
            if (((BaseFotaStage) manager.currentStage).waitingRespCount != 0) {
                text = "state = WaitingRespCount= " + ((BaseFotaStage) manager.currentStage).waitingRespCount;
                lorvevelLogger.d("AirohaFotaMgr1568Relay", text);
                return;
            }

            manager.stopLongPacketTimer();
            lorvevelLogger.d("AirohaFotaMgr1568Relay", "state = send next LongPacket cmd");

            ((BaseFotaStage) manager.currentStage).sendNextCmd();
        } else if (stageIndex == ((BaseFotaStage) manager.currentStage).cmdIndex) {
            // Reached only when stageIndex equals the stage's cmdIndex, so a late callback for an
            // earlier command sends nothing.
            lorvevelLogger.d("AirohaFotaMgr1568Relay", "state = send next cmd");
            ((BaseFotaStage) manager.currentStage).sendNextCmd();
        }
    }

    /**
     * Does nothing while disconnected or with no stage. A CancelStage ends with USER_CANCELED. A
     * stage that still has retries left resends and keeps busy set. A stage out of retries reports
     * CMD_RETRY_FAIL and sends result code 2.
     */
    public static void retryAction3(RelayFotaManager manager) {
        manager.logger.d("AirohaFotaMgr1568Relay", "function = retryAction()");

        if (!manager.deviceConnection.isConnected()) {
            String logText = "state = device is disconnected";
            manager.logger.d("AirohaFotaMgr1568Relay", logText);
            return;
        }

        if (manager.currentStage != null) {
            try {
                if (manager.currentStage instanceof CancelStage) {
                    String errorName = "FOTA Cancelled by User";
                    manager.notifyAppListenerError(errorName);

                    manager.notifyErrorCode(FotaStatus2.USER_CANCELED);
                    manager.deviceConnection.cancelTx("LorvevelFOTA");
                } else if (!((BaseFotaStage) manager.currentStage).isRetryExceeded()) {

                    // Pending transmissions under the same tag are dropped before the stage
                    // resends its command.
                    manager.deviceConnection.cancelTx("LorvevelFOTA");
                    ((BaseFotaStage) manager.currentStage).retry();
                    return;
                } else {
                    String errorName = manager.currentStage.getClass().getSimpleName() + " retry failed";
                    manager.notifyAppListenerError(errorName);
                    manager.notifyErrorCode(FotaStatus2.CMD_RETRY_FAIL);
                    manager.sendFotaResult((byte) 2);
                    manager.deviceConnection.cancelTx("LorvevelFOTA");
                }
                // Reached only from the cancel and retry-failure branches, because the retry
                // branch returns before this line.
                manager.busy = false;
            } catch (Exception e) {
                manager.logger.e(e);
            }
        } else {
            String logText = "state = mCurrentStage is null";
            manager.logger.d("AirohaFotaMgr1568Relay", logText);
        }
    }

    @Override
    public int getPartitionAddress() {
        return counter;
    }

    @Override
    public void setPartitionAddress(int i) {
        counter = i;
    }

    @Override
    public int getPartnerPartitionLength() {
        return timeout;
    }

    @Override
    public void setLongPacketMode(boolean yes) {
        longPacketMode = yes;
    }

    @Override
    public void setPartitionLength(int value) {
        dataLength = value;
    }

    @Override
    public InputStream getPartnerInputStream() {
        return relayStream;
    }

    @Override
    public void setFlashOperationAllowed(boolean yes) {
        flashAllowed = yes;
    }

    /**
     * Returns the threshold stored by the most recent startSingleCommit or startTwsCommit.
     */
    @Override
    public int getBatteryThreshold() {
        logger.d("AirohaFotaMgr1568Relay", "function = getBatteryThrd()");
        logger.d("AirohaFotaMgr1568Relay", "variable = mBatteryThrd: " + batteryThreshold);
        return batteryThreshold;
    }

    /**
     * Logs and then delegates to notifyError, which passes the code to onFailed on every non-null
     * listener.
     */
    @Override
    public void notifyErrorCode(FotaStatus2 errorCode) {
        logger.d("AirohaFotaMgr1568Relay", "function = notifyErrorCode");
        notifyError(errorCode);
    }

    @Override
    public boolean isAgentRight() {
        return agentIsRight;
    }

    @Override
    public void setStorageType(byte b) {
        transmitId = b;
    }

    @Override
    public InputStream getAgentInputStream() {
        return inputStream;
    }

    @Override
    public int getCount() {
        return mode;
    }

    /**
     * The interval is written into the static BaseFotaStage.transmitInterval, so it applies to all
     * stages, and only while long-packet mode is on.
     */
    @Override
    public void notifyTransmitInterval(byte lap, short time) {
        String text = String.format(Locale.US, "function = notifyTransmitInterval(%02X, %d)", lap, time);
        logger.d("AirohaFotaMgr1568Relay", text);

        if (longPacketMode) {
            BaseFotaStage.transmitInterval = time;
        }
        for (AppListener listener : appListeners) {
        }
    }

    /**
     * Ignored while a commit is running. Otherwise it stops the timers and the current stage,
     * empties the queue, and arms one cancel timer that runs selector 0 of RelayFotaTimerTask
     * after 2000 ms; any earlier cancel timer is cancelled first, so repeated calls leave only the
     * newest one pending.
     */
    public void cancelFota(boolean dualDevice) {
        String text = "function = cancelFota(" + dualDevice + ")";
        LorvevelLogger lorvevelLogger = logger;
        lorvevelLogger.d("AirohaFotaMgr1568Relay", text);
        if (doingCommit) {
            lorvevelLogger.d("AirohaFotaMgr1568Relay", "variable = mIsDoingCommit: " + doingCommit);
            return;
        }
        lorvevelLogger.d("", "fota_step = cancel FOTA");
        stopLongPacketTimer();
        stopRespTimer();
        if (cancelTimer != null) {
            cancelTimer.cancel();
            cancelTimer = null;
            lorvevelLogger.d("AirohaFotaMgr1568Relay", "state = cancel mTimerSendCancelCmd");
        }
        if (currentStage != null) {
            lorvevelLogger.d("AirohaFotaMgr1568Relay", "state = stopping: ".concat(currentStage.getClass().getSimpleName()));
            ((BaseFotaStage) currentStage).stop();
        }
        if (stageQueue != null) {
            stageQueue.clear();
        }
        // startSendCancelCmd reads this field when it builds the CancelStage.
        this.dualDevice = dualDevice;
        lorvevelLogger.d("AirohaFotaMgr1568Relay", "state = mTimerSendCancelCmd delay 2000ms");
        cancelTimer = new Timer();
        cancelTimer.schedule(new RelayFotaTimerTask(this, 0), 2000L);
    }

    /**
     * Reports INTERRUPTED through onFailed to every non-null listener.
     */
    public void notifyAppListenerInterrupted() {
        logger.d("AirohaFotaMgr1568Relay", "function = notifyAppListenerInterrupted, variable = Interrupted: all partitions are the same, skip the other stages.");
        for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) listeners) {
            if (callback != null) {
                FotaStatus2 errorCode = FotaStatus2.INTERRUPTED;
                ((FotaListenerAdapter) callback).onFailed(errorCode);
            }
        }
    }

    @Override
    public void setRole(DeviceRole2 role) {
        RelayFotaManager.role = role;
    }

    /**
     * Maps a stage's own counters onto a 0 to 99 overall scale. With more than 20 erase units,
     * erasing gets the first split percent and writing the rest. For example, 30 erase and 70
     * write units give split 30, so WriteFlashStep covers 30 to 99, and current 35 of total 70
     * reports 35/70*69+30 = 64.5, shown as 64.
     */
    public void notifyOverallProgress(DeviceRole2 deviceRole, FotaStage2 stage, int current, int total) {
        boolean isTransfer = stage instanceof ResetStage;
        ProgressRange range;
        // ResetStage uses the whole 0 to 99 window, scaled against BaseFotaStage.transferTotal.
        if (isTransfer) {
            range = new ProgressRange(0, 99, this);
        } else {
            int firstTotal = BaseFotaStage.totalEraseCount;
            int split;
            // With 20 or fewer erase units the split stays 0; erase and partner-commit stages then
            // fall through to the negative start and report nothing.
            if (firstTotal > 20) {
                float first = firstTotal;
                split = (int) (first / (BaseFotaStage.totalWriteCount + first) * 100.0F);
            } else {
                split = 0;
            }
            if (stage instanceof PartnerCommitStage && BaseFotaStage.totalEraseCount > 20) {
                range = new ProgressRange(0, split, this);
            } else if (stage instanceof AgentCommitStage) {
                range = new ProgressRange(split, 99 - split, this);
            } else if (stage instanceof CheckIntegrityStep) {
                range = new ProgressRange(99, 1, this);
            } else if (stage instanceof EraseFlashStep && BaseFotaStage.totalEraseCount > 20) {
                range = new ProgressRange(0, split, this);
            } else if (stage instanceof WriteFlashStep) {
                range = new ProgressRange(split, 99 - split, this);
            } else {
                // A start of -1 marks stages that get no progress report; the check just below
                // returns before any listener is called.
                range = new ProgressRange(-1, 0, this);
            }
        }
        int start = range.start;
        if (start < 0) {
            return;
        }
        int span = range.length;
        int stageTotal;
        float value;
        if (stage instanceof PartnerCommitStage) {
            stageTotal = BaseFotaStage.totalEraseCount;
            // Adds the units already done outside this stage call: with stageTotal 100, total 40
            // and current 10, the fraction is (10+60)/100 = 0.7 of the span.
            value = (float) (current + (stageTotal - total)) / stageTotal * span + start;
        } else if (stage instanceof AgentCommitStage) {
            stageTotal = BaseFotaStage.totalWriteCount;
            value = (float) (current + (stageTotal - total)) / stageTotal * span + start;
        } else if (!isTransfer) {
            value = (float) current / total * span + start;
        } else {
            stageTotal = BaseFotaStage.transferTotal;
            value = (float) (current + (stageTotal - total)) / stageTotal * span + start;
        }
        int overall = (int) value;
        String text = new StringBuilder("state = over-all progress: ").append(overall).append("; ")
                .append(stage.getClass().getSimpleName()).toString();
        logger.d("AirohaFotaMgr1568Relay", text);
        DualAction action = actingDualAction;
        // Progress reaches listeners only while the acting dual action is StartFota or TwsCommit.
        if (action == DualAction.StartFota || action == DualAction.TwsCommit) {
            for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) listeners) {
                if (callback != null) {
                    ((FotaListenerAdapter) callback).onProgress(overall, deviceRole);
                }
            }
        }
    }

    @Override
    public FotaStage getSession() {
        return fotaType;
    }

    public void notifyAppListenerStatus(String dataName) {
        String text = "function = notifyAppListnerStatus(" + dataName + ")";
        logger.d("AirohaFotaMgr1568Relay", text);
        for (AppListener appListener : appListeners) {
        }
    }

    /**
     * Stores the side before notifying, because waitForRhoDone watches this field for a change.
     */
    @Override
    public void setAgentIsRight(boolean yes) {
        agentIsRight = yes;
        String text = "function = notifyAgentIsRight(" + yes + ")";
        logger.d("AirohaFotaMgr1568Relay", text);
        for (AppListener listener : appListeners) {
            if (listener != null)
                ((ChannelListenerAdapter) listener).onAgentChannelReceived(yes);
        }
    }

    /**
     * A repeated StartFota is ignored. While a TWS commit is running, this call ends it instead of
     * starting the given action, reporting completion only when both agent and partner states
     * equal 257 (0x0101). Any other call records the action and, if flash operations are allowed,
     * posts selector 8 of TaskDispatcher with it after 1000 ms.
     */
    public void notifyDualAction(DualAction action) {
        logger.d("AirohaFotaMgr1568Relay", "function = notifyDualAction()");
        logger.d("AirohaFotaMgr1568Relay", "state = actionEnum: " + action);
        logger.d("AirohaFotaMgr1568Relay", "state = mActingDualAction: " + actingDualAction);
        logger.d("AirohaFotaMgr1568Relay", "state = mIsDoingCommit: " + doingCommit);

        if (DualAction.StartFota == actingDualAction && DualAction.StartFota == action) return;

        if (doingCommit && (DualAction.TwsCommit == actingDualAction)) {
            busy = false;
            doingCommit = false;
            filePath = null;
            actingDualAction = DualAction.UNKNOWN;
            logger.d("AirohaFotaMgr1568Relay", "state = mActingDualAction: " + actingDualAction);

            // Both sides must report 257 (0x0101); any other combination fails the commit with
            // COMMIT_FAIL.
            if (agentFotaState == 257 && partnerFotaState == 257) {
                for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) listeners) {
                    if (callback != null) {
                        ((FotaListenerAdapter) callback).onCompleted();
                    }
                }
            } else {
                notifyError(FotaStatus2.COMMIT_FAIL);
            }
            return;
        }

        // The action is recorded even when flash operations are not allowed, so a later repeated
        // StartFota is still dropped by the first check.
        actingDualAction = action;
        if (!flashAllowed) {
            logger.d("AirohaFotaMgr1568Relay", "error: mIsFlashOperationAllowed: " + flashAllowed);
            return;
        }
        Handler handler = new Handler(((Context) connectionManager.context).getMainLooper());
        handler.postDelayed(new TaskDispatcher(this, 8, action), 1000L);
    }

    @Override
    public void setAgentVersion(byte[] data) {
        // Only the agent's text is kept in a field; setPartnerVersion passes the partner's text
        // straight through.
        lastPayloadHex = ByteUtils.bytesToText(data);
        for (AppListener listener : appListeners) {
            if (listener != null) {
                byte role = DeviceRole2.AGENT.getId();
                ((ChannelListenerAdapter) listener).onPeerInfoReceived(role, lastPayloadHex);
            }
        }
    }

    public void notifyError(FotaStatus2 errorCode) {
        String errName = errorCode.toString();
        logger.d("AirohaFotaMgr1568Relay", "function = notifyError: error: " + errName);
        for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) listeners) {
            if (callback != null)
                ((FotaListenerAdapter) callback).onFailed(errorCode);
        }
    }

    @Override
    public byte getStorageType() {
        return transmitId;
    }

    /**
     * Called from handleRhoDone after a successful role switch.
     */
    public void notifyRoleSwitched() {
        for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) listeners) {
            if (callback != null) {
                ((FotaListenerAdapter) callback).onRhoCompleted();
            }
        }
    }

    @Override
    public void setPartnerPartitionLength(int value) {
        timeout = value;
    }

    public void notifyAppListenerState() {
        for (AppListener appListener : appListeners) {
        }
    }

    @Override
    public boolean isLongPacketMode() {
        return longPacketMode;
    }

    /**
     * Does nothing while stages are still queued. Otherwise it resets the role to AGENT and queues
     * ClearStage, ReadStatusStage and a FotaStep, using step 8 for a dual device and step 1 for a
     * single device, then starts the first stage.
     */
    public void queryAfterConnected() {
        logger.d("AirohaFotaMgr1568Relay", "function = queryAfterConnected()");

        if (stageQueue != null && !stageQueue.isEmpty()) {
            logger.d("AirohaFotaMgr1568Relay", "state = mStagesQueue is not empty");
            return;
        }

        role = DeviceRole2.AGENT;

        if (dualDevice) {
            queryPending = false;
            logger.d("AirohaFotaMgr1568Relay", "function = queryDualFotaInfo");
            renewStageQueue();
            // resumeFlag is static on RaceCommand, so clearing it affects every command built
            // afterwards.
            RaceCommand.resumeFlag = false;

            stageQueue.offer(new ClearStage(this, (byte) 0));
            stageQueue.offer(new ReadStatusStage(this, (byte) 0, 1));
            stageQueue.offer(new FotaStep(this, 8));

            startPollStageQueue();
        } else {
            queryPending = false;
            logger.d("AirohaFotaMgr1568Relay", "function = querySingleFotaInfo");
            renewStageQueue();
            RaceCommand.resumeFlag = false;

            stageQueue.offer(new ClearStage(this, (byte) 0));
            stageQueue.offer(new ReadStatusStage(this, (byte) 0, 1));
            stageQueue.offer(new FotaStep(this, 1));

            startPollStageQueue();
        }

        for (FotaCallbackHolder callback : (List<FotaCallbackHolder>) listeners) {
        }
    }

    @Override
    public int getPartitionLength() {
        return dataLength;
    }

    /**
     * Asks the current stage which stages to skip for this type. A null answer returns the
     * existing queue unchanged. Otherwise stageQueue is drained, which leaves it empty, and a new
     * queue without the skipped stages is returned: [A, B, C] with skip list [B] gives [A, C].
     */
    public Queue reGenStageQueue(FotaStage dfktType) {
        String text = "function = reGenStageQueue(" + dfktType + ")";
        logger.d("AirohaFotaMgr1568Relay", text);

        ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
        LinkedList stages = ((BaseFotaStage) currentStage).getSkippedStages(dfktType);
        if (stages == null) {
            return stageQueue;
        }
        // skip the stages listed by the current stage
        while (stageQueue.size() > 0) {
            FotaStage2 stage = (FotaStage2) stageQueue.poll();
            // Matching uses the list's contains, so it depends on the stages' equals.
            if (stages.contains(stage)) {
                continue;
            }
            queue.add(stage);
        }
        return queue;
    }

    @Override
    public FirmwareConfig getAgentConfig() {
        return agentStatus;
    }

    public void renewStageQueue() {
        logger.d("AirohaFotaMgr1568Relay", "function = renewStageQueue()");
        // The old queue is cleared as well as replaced, so anything still holding it sees no
        // pending stages.
        if (stageQueue != null) {
            stageQueue.clear();
        }
        stageQueue = new ConcurrentLinkedQueue();
    }

    public void stopLongPacketTimer() {
        ReentrantLock lock;
        LorvevelLogger lorvevelLogger = logger;
        lock = longPacketLock;

        try {
            // Tries at once and then waits up to 5 s; if the lock is still not obtained, nothing
            // is stopped. Because the lock is reentrant, the nested call from startLongPacketTimer
            // gets it immediately.
            if (lock.tryLock() || lock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                // Only a thread that is still alive is interrupted and dropped; a finished thread
                // stays referenced until the next start.
                if (longPacketThread != null && longPacketThread.isAlive()) {
                    longPacketThread.interrupt();
                    longPacketThread = null;
                    lorvevelLogger.d("AirohaFotaMgr1568Relay", "mTimerForLongPacket = null");
                }
            }
        } catch (Exception e) {
            lorvevelLogger.e(e);
        } finally {
            // Releases only the hold taken in this call, so an outer holder such as
            // startLongPacketTimer keeps the lock.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    /**
     * Sends type 0x5A, id 0x1C03 with payload {0x07, 3 for dual or 1 for single, cmdCode}: a
     * failure on a dual device sends {07, 03, 01}.
     */
    public void sendFotaResult(byte cmdCode) {
        int stageType = dualDevice ? 3 : 1;
        doingCommit = false;
        byte state = cmdCode;
        byte[] payload = new byte[]{0x07, (byte) stageType, state};
        RaceCommand raceCommand = new RaceCommand((byte) 0x5A, 0x1C03, payload);
        deviceConnection.sendData(raceCommand.toBytes());
    }

    @Override
    public void notifyBatteryStatus(byte level, int threshold) {
        String text = "function = notifyBatteryStatus(" + ByteUtils.byteToHex(level) + "; " + threshold + ")";
        logger.d("AirohaFotaMgr1568Relay", text);
        for (AppListener listener : appListeners) {
        }
    }

    /**
     * If no host is found, deviceConnection becomes null and no listeners are registered; later
     * sends and cancels need a non-null connection.
     */
    public void setDeviceAddress(String address) {
        deviceAddress = address;
        // writeCallback is registered as the state listener and readCallback as the data listener,
        // both under the same tag.
        AbstractHost host = connectionManager.getHost(address);
        deviceConnection = host;
        if (host != null) {
            host.addStateListener("AirohaFotaMgr1568Relay", writeCallback);
            deviceConnection.addDataListener("AirohaFotaMgr1568Relay", readCallback);
        }
    }

    @Override
    public void setPartnerPartitionAddress(int value) {
        progress = value;
    }

    /**
     * Either path may be null, which skips its check; both fields are assigned before the checks,
     * so they keep the given values even when an exception is thrown.
     */
    public void setFilePaths(String path, String relayPath) {
        filePath = path;
        relayFilePath = relayPath;
        if (path != null && !new File(filePath).exists()) {
            throw new IllegalArgumentException("file(filePath) not found");
        }
        if (relayFilePath != null && !new File(relayFilePath).exists()) {
            throw new IllegalArgumentException("file(relayFilePath) not found");
        }
    }

    /**
     * Each array holds the low byte first and the high byte second: [0x11, 0x03] gives 0x0311 =
     * 785. If the agent is not at 785, StartFota is chosen. If both are at 785, StartFota is
     * chosen unless it is already acting, in which case TwsCommit follows. If only the agent is at
     * 785, the same rule leads to RoleSwitch instead, and busy is set.
     */
    @Override
    // data format is [low byte, high byte] for agent and for partner
    public void handleTwsQueriedStates(byte[] dataAgent, byte[] dataPartner) {
        String digitalString = "RACE_FOTA_DUAL_DEVICES_QUERY_STATE agent state: " + ByteUtils.toHexString("", dataAgent);
        logger.d("AirohaFotaMgr1568Relay", digitalString);

        DeviceRole2.AGENT.getId();
        byte stateMSB = dataAgent[1];
        byte stateLSB = dataAgent[0];
        notifyAppListenerState();

        digitalString = "RACE_FOTA_DUAL_DEVICES_QUERY_STATE partner state: " + ByteUtils.toHexString("", dataPartner);
        logger.d("AirohaFotaMgr1568Relay", digitalString);

        DeviceRole2.PARTNER.getId();
        stateMSB = dataPartner[1];
        stateLSB = dataPartner[0];
        notifyAppListenerState();

        // state = fota_state_high << 8 | fota_state_low
        agentFotaState = (dataAgent[1] & 0xFF) << 8 | (dataAgent[0] & 0xFF);
        partnerFotaState = (dataPartner[0] & 0xFF) | (dataPartner[1] & 0xFF) << 8;
        logger.d("AirohaFotaMgr1568Relay", "function = handleTwsQueriedStates()");
        logger.d("AirohaFotaMgr1568Relay", "state = mAgentFotaState: " + agentFotaState);
        logger.d("AirohaFotaMgr1568Relay", "state = mPartnerFotaState: " + partnerFotaState);

        // Both flags are cleared before the next action is chosen; only the RoleSwitch path sets
        // busy again.
        busy = false;
        roleSwitching = false;
        DualAction action;

        if (agentFotaState == 785) {
            if (partnerFotaState == 785) {
                if (actingDualAction != DualAction.StartFota) {
                    notifyDualAction(DualAction.StartFota);
                    return;
                }
                action = DualAction.TwsCommit;
            } else {
                if (actingDualAction != DualAction.StartFota) {
                    notifyDualAction(DualAction.StartFota);
                    return;
                }
                busy = true;
                action = DualAction.RoleSwitch;
            }
        } else {
            // If StartFota is already acting, notifyDualAction drops this call.
            action = DualAction.StartFota;
        }
        notifyDualAction(action);
    }

    public void startPingTimerTask() {
        logger.d("AirohaFotaMgr1568Relay", "function = startPingTimerTask()");

        try {
            // Tries at once and then waits up to 5 s; without the lock no timer is started.
            if (pingLock.tryLock() || pingLock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                // This call also stops the current stage and releases any earlier wake lock; the
                // lock is reentrant, so its own tryLock succeeds.
                stopPingTimerTask();

                busy = true;
                PingCommand.noResponseCount.set(0);
                pingTimer = new Timer();
                pingTask = new RelayFotaTimerTask(this, 1);

                final String wakeLockName = "MyApp::MyWakelockTag";
                // keep the CPU running while the update is in progress
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockName);
                // The wake lock times out after 10 minutes (600000 ms) unless stopPingTimerTask
                // releases it first.
                wakeLock.acquire(10 * 60 * 1000L);
                logger.d("AirohaFotaMgr1568Relay", "acquire WakeLock");

                // The first ping runs 9 s after start and then every 9 s at a fixed rate.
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
    public void setTask(FotaStage dfktType) {
        fotaType = dfktType;
    }

    /**
     * Expects a non-empty queue, because the polled head is started directly.
     */
    public void startPollStageQueue() {
        logger.d("AirohaFotaMgr1568Relay", "function = startPollStagetQueue()");
        busy = true;
        stageQueue.size();
        currentStage = (FotaStage2) stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
    }

    @Override
    public boolean startRespTimer() {
        // Returns false only when there is no current stage; it returns true even when the lock is
        // not obtained within 3 s and no timer is started.
        if (this.currentStage == null) {
            return false;
        }

        ReentrantLock lock;

        int timeout = ((BaseFotaStage) currentStage).respTimeout;
        final LorvevelLogger logger = this.logger;
        lock = responseLock;

        try {
            if (lock.tryLock() || lock.tryLock(3000, TimeUnit.MILLISECONDS)) {
                // Cancels any earlier response timer and retry timer, so only one selector-2 task
                // is pending.
                stopRespTimer();

                logger.d("AirohaFotaMgr1568Relay", "timer = startRespTimer(" + timeout + ")");
                responseTimer = new Timer();
                // The timeout comes from the current stage's respTimeout and is in milliseconds.
                responseTimer.schedule(new RelayFotaTimerTask(this, 2), timeout);
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return true;
    }

    /**
     * Replaces the queue with a single CancelStage built from the dualDevice value stored by
     * cancelFota.
     */
    public void startSendCancelCmd() {
        logger.d("AirohaFotaMgr1568Relay", "function = startSendCancelCmd()");
        queryPending = false;
        renewStageQueue();
        stageQueue.offer(new CancelStage(this, dualDevice));
        startPollStageQueue();
    }

    @Override
    public void setPartnerVersion(byte[] data) {
        String partnerText = ByteUtils.bytesToText(data);
        for (AppListener listener : appListeners) {
            if (listener != null) {
                byte role = DeviceRole2.PARTNER.getId();
                ((ChannelListenerAdapter) listener).onPeerInfoReceived(role, partnerText);
            }
        }
    }

    /**
     * Setting doingCommit makes cancelFota ignore requests until the result is sent or the commit
     * ends. The queue holds ClearStage and FotaStep 3, and ClearStage starts at once; unlike
     * startPollStageQueue, busy is not set here.
     */
    public void startSingleCommit(int batteryThreshold) {
        String text = "function = startSingleCommit(" + batteryThreshold + ")";
        logger.d("AirohaFotaMgr1568Relay", text);

        queryPending = false;
        doingCommit = true;

        this.batteryThreshold = batteryThreshold;
        renewStageQueue();
        stageQueue.offer(new ClearStage(this, (byte) 0));
        stageQueue.offer(new FotaStep(this, 3));
        stageQueue.size();

        currentStage = (FotaStage2) stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
        commitCount++;
    }

    @Override
    public void startLongPacketTimer() {
        ReentrantLock lock;
        LorvevelLogger lorvevelLogger = logger;
        lock = longPacketLock;
        try {
            // The lock is held across stopping the old thread and starting the new one, so neither
            // method can run between the two steps on another thread.
            if (lock.tryLock() || lock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                stopLongPacketTimer();

                // Selector 2 is passed to TimerThread together with this manager.
                longPacketThread = new TimerThread(2, this);
                longPacketThread.start();
                lorvevelLogger.d("AirohaFotaMgr1568Relay", "timer = new LongPacketTimer start()");
            }
        } catch (Exception e) {
            lorvevelLogger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    /**
     * The same sequence as startSingleCommit, but with FotaStep 5.
     */
    public void startTwsCommit(int batteryThreshold) {
        logger.d("AirohaFotaMgr1568Relay", "function = startTwsCommit(): batteryThrd: " + batteryThreshold);

        queryPending = false;
        doingCommit = true;

        this.batteryThreshold = batteryThreshold;
        renewStageQueue();
        stageQueue.offer(new ClearStage(this, (byte) 0));
        stageQueue.offer(new FotaStep(this, 5));
        stageQueue.size();

        currentStage = (FotaStage2) stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
        commitCount++;
    }

    @Override
    public FirmwareConfig getPartnerConfig() {
        return partnerStatus;
    }

    /**
     * Stops the current stage, cancels the ping timer and drops pending transmissions, cancels the
     * task, and releases the wake lock; nothing happens if the lock is not obtained within 5 s.
     */
    public void stopPingTimerTask() {
        final ReentrantLock lock = pingLock;
        final LorvevelLogger logger = this.logger;
        logger.d("AirohaFotaMgr1568Relay", "function = stopPingTimerTask()");
        try {
            if (lock.tryLock() || lock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                if (currentStage != null) {
                    ((BaseFotaStage) currentStage).stop();
                }
                if (pingTimer != null) {
                    pingTimer.cancel();
                    pingTimer = null;
                    // Runs only when a ping timer existed, so deviceConnection must be set by
                    // then.
                    deviceConnection.cancelTx("LorvevelFOTA");
                }
                if (pingTask != null) {
                    pingTask.cancel();
                    pingTask = null;
                }

                if (wakeLock != null) {
                    logger.d("AirohaFotaMgr1568Relay", "release WakeLock");
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public ReentrantLock getLock() {
        return pingLock;
    }

    public void stopRespTimer() {
        ReentrantLock lock;
        LorvevelLogger lorvevelLogger = logger;
        lock = responseLock;
        try {
            // Waits up to 3 s for the lock; both the retry and response timers are cancelled under
            // it.
            if (lock.tryLock() || lock.tryLock(3000, TimeUnit.MILLISECONDS)) {
                if (retryTimer != null) {
                    retryTimer.cancel();
                    retryTimer = null;
                    lorvevelLogger.d("AirohaFotaMgr1568Relay", "timer = cancel mTimerForRetryTask");
                }
                if (responseTimer != null) {
                    responseTimer.cancel();
                    responseTimer = null;
                    lorvevelLogger.d("AirohaFotaMgr1568Relay", "timer = cancel mTimerForRspTimeout");
                }
            }
        } catch (Exception e) {
            lorvevelLogger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public int getPartnerPartitionAddress() {
        return progress;
    }

    @Override
    public void stop() {
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isOpen() {
        return ready;
    }

    public void notifyAppListenerError(String s) {
        String msg = "fota_step = Error, error = " + s;
        logger.d("", msg);
        for (AppListener listener : appListeners) {
        }
    }

    @Override
    // data format is [low byte, high byte]
    public void handleQueriedStates(byte[] data) {
        String dataText = "fota_step = agent state: " + ByteUtils.toHex(data);
        logger.d("", dataText);

        DeviceRole2.AGENT.getId();
        byte stateMSB = data[1];
        byte stateLSB = data[0];
        notifyAppListenerState();
        historyState = (data[1] & 0xFF) << 8 | (data[0] & 0xFF);
        logger.d("AirohaFotaMgr1568Relay", "function = handleQueriedStates()");
        logger.d("AirohaFotaMgr1568Relay", "state = historyState: " + historyState);

        busy = false;
        roleSwitching = false;
        // The state is copied into a local before posting, so a later change to historyState does
        // not change what TaskRunnable receives 1000 ms later on the main looper.
        int state = historyState;

        Handler handler = new Handler(((Context) connectionManager.context).getMainLooper());
        handler.postDelayed(new TaskRunnable(state, 2, this), 1000L);
    }

    @Override
    public void waitForRhoDone() {
        // The agent side known now; a role switch changes it (setAgentIsRight), a commit ends the
        // link.
        boolean side = agentIsRight;
        // Polls every 100 ms for at most 15 s. It returns early when the side flips, when the
        // connection is null or dropped, or on interrupt, in which case the interrupt flag is
        // restored.
        long deadline = System.currentTimeMillis() + 15000L;
        try {
            while (agentIsRight == side && deviceConnection != null && deviceConnection.isConnected() && System.currentTimeMillis() < deadline) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public AbstractHost getHost() {
        return deviceConnection;
    }

    // The names the relay runner, timers and controls call these by.
    public void renewStageQueue3() {
        renewStageQueue();
    }

    public void queryAfterConnected3() {
        queryAfterConnected();
    }

    public void startPingTimerTask3() {
        startPingTimerTask();
    }

    public void stopPingTimerTask3() {
        stopPingTimerTask();
    }

    public void startSendCancelCmd3() {
        startSendCancelCmd();
    }

    public void startSingleCommit3(int batteryThreshold) {
        startSingleCommit(batteryThreshold);
    }

    public void startTwsCommit3(int batteryThreshold) {
        startTwsCommit(batteryThreshold);
    }

    /**
     * stopRespTimer already cancels both the response timer and the retry timer.
     */
    public void stopRespAndRetryTimers() {
        stopRespTimer();
    }

    @Override
    public void reset() {
        // Only the long-packet thread is stopped; the ping, response, retry and cancel timers keep
        // running.
        stopLongPacketTimer();
    }

    @Override
    public void reportError(String s) {
        // Routes to notifyAppListenerError, which logs the text.
        notifyAppListenerError(s);
    }
}
