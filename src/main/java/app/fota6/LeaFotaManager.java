/*
 * Runs firmware-over-the-air updates for one device or for an agent and partner pair by filling a
 * queue of stage objects, polling the head and starting it, while the stages read shared settings,
 * streams and the current host back through the FotaConnection accessors. Each stage object can
 * carry skip lists, and reGenStageQueue uses them to drop later stages from the pending queue
 * according to the group a stage reports. Timeouts and periodic work use java.util.Timer with
 * FotaTimerTask codes 0 to 3, and the long-packet wait uses a TimerThread. Three ReentrantLocks
 * guard the timers, the host switch and the query starts, each taken with an immediate tryLock and
 * then a timed tryLock. Results go out through fotaCallbacks, stageListeners and
 * completionListeners, and static handlers parse the RhoDone and device-cancel notifications.
 */
package app.fota6;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import androidx.activity.h_2;

import com.lorvevel.liblogger.LorvevelLogger;

import link.ConnectParams;
import app.lorvevel.control.ChannelListenerAdapter;
import app.lorvevel.control.FotaListenerAdapter;
import event.FotaEvent;
import dual.DualAction;
import dual.DualActionInfo;
import lorvevel.host.AbstractHost;
import app.bluetooth.LorvevelLinker;
import app.fota.state.StateUpdateListener;
import app.lorvevel.anc.MessageUtils;
import progress.ProgressRange;
import race.RaceCommand;
import role.DeviceRole2;
import update.settings.FirmwareConfig;
import app.fota.CheckIntegrityStep;
import app.fota.ComparePartitionStage;
import app.fota.EraseFlashStep;
import app.fota.FotaStep;
import app.fota.GetEraseStatusStage;
import app.fota.WriteFlashStep;
import app.fota.WriteStateStage;
import stage.BaseFotaStage;
import stage.FotaStage2;
import stage.CancelStage;
import stage.FotaStage;
import stage.OpenFotaStage;
import stage.ReadStatusStage;
import app.pager.TaskRunnable;
import app.timer.TimerThread;
import tws.AgentCommitStage;
import tws.ClearStage;
import tws.PartnerCommitStage;
import commands.PingCommand;
import tws.TwsComparePartitionStage;
import tws.TwsGetEraseStatusStage;
import util.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Drives the Lea FOTA flows: builds the stage queue, runs the stages one after another and
 * manages the retry, response, ping, reconnect and long-packet timers.
 */
public final class LeaFotaManager implements FotaConnection {
    /**
     * Static, so every manager instance shares it; setRole overwrites it, and its initial value is
     * AGENT.
     */
    public static DeviceRole2 role = DeviceRole2.AGENT;
    /**
     * 524288 bytes is 512 KiB; restartSingleFota passes it as the block size, which ends up in the
     * static BaseFotaStage.bufferSize.
     */
    public static int defaultBlockSize = 524288;
    /** Bytes of the partition read back in a partial read, set from the settings' KB. */
    public static int partialReadFlashLength;
    /**
     * Written by setStorageType and returned by getStorageType, whatever its name suggests.
     */
    public byte agentStatus;
    public List<AppListener> stageListeners;
    public Timer retryTimer;
    public Timer responseTimer;
    public Timer cancelTimer;
    public TimerThread longPacketTimer;
    /**
     * Delay in milliseconds before retryTimer runs FotaTimerTask code 3 once the current stage has
     * no commands left to send.
     */
    public int stageRetryDelay;
    public int stageRetries;
    public boolean longPacketMode;
    public int retryInterval;
    /**
     * Set when a single or TWS commit starts; sendFotaStateCmd and the commit branch of
     * handleTwsQueriedStates clear it.
     */
    public boolean committing;
    public boolean committingTwsAgent;
    public boolean queryPending;
    /**
     * Set when a stage queue or the ping timer starts; cleared by query results and by retryAction
     * once it stops retrying.
     */
    public volatile boolean polling;
    public boolean agentFotaStarted;
    public DualActionInfo fotaState;
    public boolean agentConnected;
    public String lastPayload;
    /**
     * Incremented after each commit flow has started its first stage.
     */
    public int commitCount;
    /**
     * Set by the commit starts; when it is zero or more, every queued flow puts ClearStage steps
     * first, and a negative value leaves them out.
     */
    public int batteryThreshold;
    /**
     * pingLock guards the ping and reconnect timers, the wake lock and restartSingleFota, and
     * getLock hands it out to other code.
     */
    public ReentrantLock pingLock;
    /**
     * timerLock guards the retry and response timers, switchHost and the two query starts.
     */
    public ReentrantLock timerLock;
    /**
     * longPacketLock guards longPacketTimer in reset and startLongPacketTimer.
     */
    public ReentrantLock longPacketLock;
    /**
     * Returned by isOpen.
     */
    public boolean cancelled;
    /**
     * restartSingleFota reopens this path; the commit-result branch of handleTwsQueriedStates sets
     * it to null, after which a restart only logs and returns.
     */
    public String filePath;
    public ConnectParams connectParams;
    public LorvevelLogger logger;
    public int sessionProgress;
    public LinkedList retryListeners;
    public Timer pingTimer;
    public List<FotaCallbackHolder> fotaCallbacks;
    public FotaTimerTask pingTask;
    public LinkedList<StateUpdateListener> completionListeners;
    public PowerManager.WakeLock wakeLock;
    public Context context;
    public int retryDelay;
    public LorvevelLinker contextHolder;
    public Timer reconnectTimer;
    /**
     * Destination of every sendData and cancelTx call here; switchHost points it at agentHost or
     * partnerHost.
     */
    public AbstractHost currentHost;
    public FotaTimerTask reconnectTask;
    public String agentName;
    public boolean twsMode;
    public String partnerName;
    /**
     * Written by setTask and returned by getSession.
     */
    public FotaStage stageGroup;
    public AbstractHost agentHost;
    public HostListener agentCallback;
    public AbstractHost partnerHost;
    public HostListener partnerCallback;
    public int historyState;
    public FotaPacketHandler agentHandler;
    public int agentFotaState;
    public FotaPacketHandler partnerHandler;
    public int partnerFotaState;
    /**
     * Stored by cancelFota and read by sendFotaStateCmd, which sends session byte 3 when it is
     * true and 1 when it is false.
     */
    public boolean cancelForBoth;
    public FirmwareConfig agentFileInfo;
    public FirmwareConfig partnerFileInfo;
    public boolean mirrorMode;
    /**
     * renewStageQueue4 replaces it with a ConcurrentLinkedQueue before each flow, and
     * reGenStageQueue drains it into a filtered copy.
     */
    public Queue<FotaStage2> stageQueue;
    public FotaStage2 currentStage;
    public InputStream agentStream;
    public InputStream partnerStream;
    /**
     * The partition address lives here, and the partition length, partner partition address and
     * partner partition length live in windowSize, packetCount and packetLength; only the
     * accessors below touch them.
     */
    public int transmitDelay;
    public int windowSize;
    public int packetCount;
    public int packetLength;
    public int agentBatteryLevel;
    public int partnerBatteryLevel;
    public int errorCode;
    public int longTimeoutMs;
    public boolean stageDone;
    public boolean commitStarted;
    public boolean resumeEnabled;
    public boolean adaptiveMode;
    public int stageIndex;
    public boolean stagePending;

    /**
     * Handles the RHO done notification; listeners are told when the result is 0.
     */
    public static boolean handleRhoDone(LeaFotaManager manager, int raceId, byte[] packet, int raceType) {
        // Packets that do not match return false with nothing logged.
        boolean handled = false;
        if (raceType == 90 && raceId == 2304) {
            // The module number is taken from bytes 6 and 7 and must equal 20; for any other
            // module the method logs and returns false.
            short module = ByteUtils.bytesToShort(packet[7], packet[6]);
            LorvevelLogger logger = manager.logger;
            if (module != 20) {
                logger.d("LorvevelLeaFotaMgr", "state = module is not 20");
            } else {
                // The packet needs at least ten bytes; byte 8 is the result, and byte 9 goes to
                // the log call, whose text labels it agentChannel.
                byte result = packet[8];
                h_2.u(packet[9],
                        new StringBuilder("notify = RhoDone, race_id = 0x").append(ByteUtils.shortToHex((short) raceId))
                        .append(", race_type = 0x").append(ByteUtils.byteToHex((byte) raceType)).append(", variable = result: ")
                        .append(ByteUtils.byteToHex(result)).append("; agentChannel: "), logger, "LorvevelLeaFotaMgr");
                // A result of 0 calls onRhoCompleted on each non-null callback and returns true;
                // any other result is logged and returns false.
                if (result == 0) {
                    for (FotaCallbackHolder listener : manager.fotaCallbacks) {
                        if (listener != null) {
                            ((FotaListenerAdapter) listener).onRhoCompleted();
                        }
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Handles a FOTA cancel sent by the device: answers it, stops the flow and reports the reason.
     */
    public static boolean handleDeviceCancelFota(LeaFotaManager manager, int raceId, byte[] packet, int raceType) {
        boolean handled = false;
        // Only type 90 with id 7171 is handled, and bytes 6, 7 and 8 must be present.
        if (raceType == 90 && raceId == 7171) {
            byte sender = packet[6];
            byte recipient = packet[7];
            byte reason = packet[8];
            // Each Byte is printed as two hex digits, so a sender of 0x81 shows as "81" and not as
            // a negative number.
            String detail = String.format("sender:%02X; recipient:%02X; reason:%02X", sender, recipient, reason);
            String message = "notify = Device Cancel FOTA, race_id = 0x" + ByteUtils.shortToHex((short) raceId)
                    + ", race_type = 0x" + ByteUtils.byteToHex((byte) raceType) + ", variable = " + detail;
            manager.logger.d("LorvevelLeaFotaMgr", message);
            manager.reportError(detail);
            // The steps run in a fixed order: the device gets a type 91 reply with payload {0}
            // first, then the running stage stops and the queue empties, so no later stage starts;
            // only after that does a type 93 message go out echoing sender, recipient and reason.
            RaceCommand response = new RaceCommand((byte) 91, 7171, new byte[]{0});
            manager.currentHost.sendData(response.toBytes());
            FotaStage2 stage = manager.currentStage;
            if (stage != null) {
                ((BaseFotaStage) stage).stop();
            }
            manager.stageQueue.clear();
            RaceCommand notification = new RaceCommand((byte) 93, 7171, new byte[]{sender, recipient, reason});
            manager.currentHost.sendData(notification.toBytes());
            FotaStatus2 status;
            // Reasons 0 to 4 map to their own statuses; any other value, including bytes at 0x80
            // and above that read as negative, maps to FotaCanceled_ByDevice_UnKnownReason. For
            // example, reason 0x05 ends up there.
            switch (reason) {
                case 0:
                    status = FotaStatus2.DEVICE_CANCELLED;
                    break;
                case 1:
                    status = FotaStatus2.Device_Cancelled_FOTA_FAIL;
                    break;
                case 2:
                    status = FotaStatus2.Device_Cancelled_FOTA_TIMEOUT;
                    break;
                case 3:
                    status = FotaStatus2.Device_Cancelled_PartnerLoss;
                    break;
                case 4:
                    status = FotaStatus2.Device_Cancelled_FOTA_NOT_ALLOWED;
                    break;
                default:
                    status = FotaStatus2.FotaCanceled_ByDevice_UnKnownReason;
                    break;
            }
            // notifyErrorCode goes through notifyError, which calls onFailed on every listener and
            // then sends the Finish event.
            manager.notifyErrorCode(status);
            handled = true;
        }
        return handled;
    }

    /** The names the packet handler calls these by. */
    public static void notifyCompleted(LeaFotaManager manager, String tag) {
        notifyAppListenerCompleted(manager, tag);
    }

    /**
     * Gives the same result as reGenStageQueue, including draining the live stageQueue when a skip
     * list exists.
     */
    public final Queue<FotaStage2> regenStageQueue(FotaStage group) {
        return reGenStageQueue(group);
    }

    public static void notifyAppListenerCompleted(LeaFotaManager manager, String tag) {
        manager.logger.d("LorvevelLeaFotaMgr", "function = notifyAppListenerCompleted(" + tag + ")");
        for (AppListener notify : manager.stageListeners) {
        }
    }

    /**
     * Decides what follows a response while the current stage is unfinished. With an empty command
     * queue it schedules code 3 on a fresh retryTimer after stageRetryDelay. In long-packet mode
     * it waits for waitingRespCount to reach zero and then sends the next command. Otherwise it
     * sends only when respCount matches the stage's cmdIndex. currentStage must be a non-null
     * BaseFotaStage.
     */
    public static void actionAfterStageNotCompleted(LeaFotaManager manager, int respCount) {
        LorvevelLogger logger = manager.logger;
        logger.d("LorvevelLeaFotaMgr", "function = actionAfterStageNotCompleted(" + respCount + ")");
        if (((BaseFotaStage) manager.currentStage).isCmdQueueEmpty()) {
            logger.d("LorvevelLeaFotaMgr", "state = mCurrentStage isCmdQueueEmpty");
            (manager.retryTimer = new Timer()).schedule(new FotaTimerTask(manager, 3), manager.stageRetryDelay);
        } else {
            String message;
            if (manager.longPacketMode) {
                logger.d("LorvevelLeaFotaMgr", "state = LongPacketMode");
                // Any nonzero count returns at once, so the next long packet goes out only on a
                // call that finds the count at zero.
                if (((BaseFotaStage) manager.currentStage).waitingRespCount != 0) {
                    MessageUtils.appendIntAndLog(new StringBuilder("state = WaitingRespCount= "),
                            ((BaseFotaStage) manager.currentStage).waitingRespCount, logger, "LorvevelLeaFotaMgr");
                    return;
                }
                // Stops the long-packet timer thread kept for the packet that has now been
                // answered, before the next packet is sent.
                manager.reset();
                message = "state = send next LongPacket cmd";
            } else {
                // For example, respCount 3 with cmdIndex 3 sends the next command, while respCount
                // 2 with cmdIndex 3 returns and waits for a later response.
                if (respCount != ((BaseFotaStage) manager.currentStage).cmdIndex) {
                    return;
                }
                message = "state = send next cmd";
            }
            logger.d("LorvevelLeaFotaMgr", message);
            ((BaseFotaStage) manager.currentStage).sendNextCmd();
        }
    }

    public static void retryAction(LeaFotaManager manager) {
        manager.logger.d("LorvevelLeaFotaMgr", "function = retryAction()");
        // While disconnected the method does nothing, so polling stays as it was and no failure is
        // reported.
        if (!manager.currentHost.isConnected()) {
            manager.logger.d("LorvevelLeaFotaMgr", "state = device is disconnected");
            return;
        }
        FotaStage2 stage = manager.currentStage;
        if (stage != null) {
            try {
                // A CancelStage that lands here is never retried; it reports USER_CANCELED and
                // cancels pending transmission.
                if (stage instanceof CancelStage) {
                    manager.reportError("FOTA Cancelled by User");
                    manager.notifyErrorCode(FotaStatus2.USER_CANCELED);
                    manager.currentHost.cancelTx("LorvevelFOTA");
                } else {
                    // Under the stage's limit, pending transmission is cancelled, the stage
                    // retries, and polling stays set. Past the limit, the error text is the class
                    // name plus " retry failed" (for example "WriteFlashStep retry failed"), then
                    // CMD_RETRY_FAIL goes out, followed by state command 2 and a transmit cancel.
                    if (!((BaseFotaStage) stage).isRetryExceeded()) {
                        manager.currentHost.cancelTx("LorvevelFOTA");
                        ((BaseFotaStage) manager.currentStage).retry();
                        return;
                    }
                    manager.reportError(manager.currentStage.getClass().getSimpleName().concat(" retry failed"));
                    manager.notifyErrorCode(FotaStatus2.CMD_RETRY_FAIL);
                    manager.sendFotaStateCmd((byte) 2);
                    manager.currentHost.cancelTx("LorvevelFOTA");
                }
                // Both final branches clear polling; the retry branch returns before this line.
                manager.polling = false;
                return;
            } catch (Exception e) {
                manager.logger.e(e);
                return;
            }
        }
        manager.logger.d("LorvevelLeaFotaMgr", "state = mCurrentStage is null");
    }

    /**
     * The FotaConnection accessors map onto fields with other names: partition address and
     * transmitDelay, partition length and windowSize, partner partition address and packetCount,
     * partner partition length and packetLength, count and retryInterval, storage type and
     * agentStatus, flash-operation flag and mirrorMode, isOpen and cancelled.
     */
    @Override
    public final int getPartitionAddress() {
        return transmitDelay;
    }

    @Override
    public final void setPartitionAddress(int transmitDelay) {
        this.transmitDelay = transmitDelay;
    }

    @Override
    public final int getPartnerPartitionLength() {
        return packetLength;
    }

    @Override
    public final void setLongPacketMode(boolean mode) {
        longPacketMode = mode;
    }

    @Override
    public final void setPartitionLength(int windowSize) {
        this.windowSize = windowSize;
    }

    @Override
    public final InputStream getPartnerInputStream() {
        return partnerStream;
    }

    @Override
    public final void setFlashOperationAllowed(boolean mode) {
        this.mirrorMode = mode;
    }

    /**
     * Logs the value on every call; a negative threshold is the one that made the flows skip their
     * ClearStage steps.
     */
    @Override
    public final int getBatteryThreshold() {
        LorvevelLogger logger = this.logger;
        MessageUtils.appendIntAndLog(MessageUtils.logAndNewBuilder(logger, "LorvevelLeaFotaMgr", "function = getBatteryThrd()",
                "variable = mBatteryThrd: "), batteryThreshold, logger, "LorvevelLeaFotaMgr");
        return batteryThreshold;
    }

    /**
     * Adds only a log line in front of notifyError, so callers get both onFailed and the Finish
     * event.
     */
    @Override
    public final void notifyErrorCode(FotaStatus2 errorStatus) {
        logger.d("LorvevelLeaFotaMgr", "function = notifyErrorCode");
        notifyError(errorStatus);
    }

    /**
     * Reflects the latest setAgentIsRight value, which waitForRhoDone watches for a change.
     */
    @Override
    public final boolean isAgentRight() {
        return agentConnected;
    }

    @Override
    public final void setStorageType(byte status) {
        agentStatus = status;
    }

    @Override
    public final InputStream getAgentInputStream() {
        return agentStream;
    }

    @Override
    public final int getCount() {
        return retryInterval;
    }

    @Override
    public final void notifyTransmitInterval(byte type, short interval) {
        // With Locale.US the type prints as two hex digits and the interval as a decimal, so type
        // 0x0A with interval 20 logs "notifyTransmitInterval(0A, 20)".
        String message = String.format(Locale.US, "function = notifyTransmitInterval(%02X, %d)", Byte.valueOf(type),
                Short.valueOf(interval));
        logger.d("LorvevelLeaFotaMgr", message);
        // In long-packet mode the static BaseFotaStage.sentPacketCount, shared by all stages,
        // starts counting again from zero.
        if (longPacketMode) {
            BaseFotaStage.sentPacketCount = 0;
        }
        for (AppListener notify : stageListeners) {
        }
    }

    /**
     * Tears the flow down locally and defers the cancel to device side. It stops the long-packet
     * thread, cancels the retry and response timers, stops the running stage and empties the
     * queue. After storing cancelForBoth, which sendFotaStateCmd reads to choose session 3 or 1,
     * it schedules FotaTimerTask code 0 on cancelTimer 2000 ms later.
     */
    public final void cancelFota(boolean cancelForBoth) {
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelLeaFotaMgr", "function = cancelFota(" + cancelForBoth + ")");
        logger.d("", "fota_step = cancel FOTA");
        reset();
        cancelRetryTimers();
        FotaStage2 stage = this.currentStage;
        if (stage != null) {
            logger.d("LorvevelLeaFotaMgr", "state = stopping: ".concat(stage.getClass().getSimpleName()));
            ((BaseFotaStage) this.currentStage).stop();
        }
        Queue<FotaStage2> queue = this.stageQueue;
        if (queue != null) {
            queue.clear();
        }
        this.cancelForBoth = cancelForBoth;
        logger.d("LorvevelLeaFotaMgr", "state = mTimerSendCancelCmd delay 2000ms");
        (cancelTimer = new Timer()).schedule(new FotaTimerTask(this, 0), 2000L);
    }

    /**
     * Sends INTERRUPTED through onFailed to each non-null callback; unlike notifyError, no Finish
     * event goes to the completion listeners.
     */
    public final void notifyAppListenerInterrupted() {
        logger.d("LorvevelLeaFotaMgr", "function = notifyAppListenerInterrupted, variable = Interrupted: "
                + "all partitions are the same, skip the other stages.");
        for (FotaCallbackHolder fotaListeners : fotaCallbacks) {
            if (fotaListeners != null) {
                ((FotaListenerAdapter) fotaListeners).onFailed(FotaStatus2.INTERRUPTED);
            }
        }
    }

    /**
     * Maps the progress of the current stage into its share of the overall percentage.
     */
    public final void notifyOverallProgress(DeviceRole2 deviceRole, FotaStage2 operation, int current, int total) {
        // The erase share is computed only when more than 20 erases are counted. For example, 30
        // erases and 70 writes give 30 / 100 * 100 = 30, while 20 erases or fewer give a share of
        // 0 and leave erase stages unmapped.
        int eraseCount = BaseFotaStage.totalEraseCount;
        int downloadPhaseRatio;
        if (eraseCount > 20) {
            float erase = eraseCount;
            downloadPhaseRatio = (int) (erase / (BaseFotaStage.totalWriteCount + erase) * 100.0F);
        } else {
            downloadPhaseRatio = 0;
        }
        boolean partnerCommit = operation instanceof PartnerCommitStage;
        ProgressRange range;
        // PartnerCommitStage and EraseFlashStep take 0 up to the erase share, AgentCommitStage and
        // WriteFlashStep take the share up to 99, and CheckIntegrityStep takes 99 to 100. A
        // PartnerCommitStage with 20 erases or fewer, like any other stage, gets start -1 and is
        // skipped.
        if (partnerCommit && BaseFotaStage.totalEraseCount > 20) {
            range = new ProgressRange(0, downloadPhaseRatio, this);
        } else if (operation instanceof AgentCommitStage) {
            range = new ProgressRange(downloadPhaseRatio, 99 - downloadPhaseRatio, this);
        } else if (operation instanceof CheckIntegrityStep) {
            range = new ProgressRange(99, 1, this);
        } else if (operation instanceof EraseFlashStep && BaseFotaStage.totalEraseCount > 20) {
            range = new ProgressRange(0, downloadPhaseRatio, this);
        } else if (operation instanceof WriteFlashStep) {
            range = new ProgressRange(downloadPhaseRatio, 99 - downloadPhaseRatio, this);
        } else {
            range = new ProgressRange(-1, 0, this);
        }

        // Skip anything we cannot map.
        int start = range.start;
        if (start < 0) {
            return;
        }
        int length = range.length;
        int stageTotal;
        float base;
        float done;
        float all;
        // total is the count still left in this pass, so stageTotal - total adds the items already
        // done. For example, a write with totalWriteCount 70, total 50, current 10, start 30 and
        // length 69 gives 30 / 70 * 69 + 30 = 59.57, reported as 59.
        if (!partnerCommit) {
            if (!(operation instanceof AgentCommitStage)) {
                if (operation instanceof EraseFlashStep) {
                    stageTotal = BaseFotaStage.totalEraseCount;
                    base = start;
                    done = current + (stageTotal - total);
                    all = stageTotal;
                } else if (!(operation instanceof WriteFlashStep)) {
                    // Stages other than the four counted ones use their own current and total, so
                    // a CheckIntegrityStep at 1 of 2 reports 0.5 * 1 + 99, that is 99.
                    base = start;
                    done = current;
                    all = total;
                } else {
                    stageTotal = BaseFotaStage.totalWriteCount;
                    base = start;
                    done = current + (stageTotal - total);
                    all = stageTotal;
                }
            } else {
                stageTotal = BaseFotaStage.totalWriteCount;
                base = start;
                done = current + (stageTotal - total);
                all = stageTotal;
            }
        } else {
            stageTotal = BaseFotaStage.totalEraseCount;
            base = start;
            done = current + (stageTotal - total);
            all = stageTotal;
        }
        // The division is in float; with a zero total it yields NaN or infinity, which the int
        // cast turns into 0 or Integer.MAX_VALUE.
        int progress = (int) (done / all * length + base);
        // In TWS mode every report is tagged PARTNER, whatever role the caller passed.
        if (twsMode) {
            deviceRole = DeviceRole2.PARTNER;
        }
        String message = h_2.q("state = over-all progress: ", progress, "; ")
                .append(operation.getClass().getSimpleName()).toString();
        logger.d("LorvevelLeaFotaMgr", message);
        if (progress != -1) {
            for (FotaCallbackHolder fotaListeners : fotaCallbacks) {
                if (fotaListeners != null) {
                    ((FotaListenerAdapter) fotaListeners).onProgress(progress, deviceRole);
                }
            }
        }
    }

    public final void notifyAppListenerStatus(String description) {
        logger.d("LorvevelLeaFotaMgr", "function = notifyAppListnerStatus(" + description + ")");
        for (AppListener progress : stageListeners) {
        }
    }

    /**
     * Callbacks hear onFailed before the completion listeners get Finish, and null entries in
     * either list are skipped.
     */
    public final void notifyError(FotaStatus2 errorStatus) {
        logger.d("LorvevelLeaFotaMgr", "function = notifyError: error: " + errorStatus.toString());
        for (FotaCallbackHolder fotaListeners : fotaCallbacks) {
            if (fotaListeners != null) {
                ((FotaListenerAdapter) fotaListeners).onFailed(errorStatus);
            }
        }
        notifyListenersState(FotaEvent.Finish);
    }

    public final void notifyListenersState(FotaEvent fotaEvent) {
        for (StateUpdateListener completionListener : completionListeners) {
            if (completionListener != null) {
                completionListener.onStateUpdate(fotaEvent);
            }
        }
    }

    public final void notifyAppListenerFotaState() {
        for (AppListener notify : stageListeners) {
        }
    }

    @Override
    public final void setRole(DeviceRole2 role) {
        LeaFotaManager.role = role;
    }

    /**
     * Queues a query of both devices: FotaStep 7, then ClearStage for devices 0 and 1 when
     * batteryThreshold is zero or more, then ReadStatusStage for each device and FotaStep 8. The
     * first stage starts immediately, and relayMode is switched off.
     */
    public final void queryDualFotaInfo() {
        LorvevelLogger logger = this.logger;
        ReentrantLock lock = timerLock;
        try {
            // Tries the lock immediately and then waits up to 3000 ms for it. If it never comes,
            // nothing is queued and nothing is reported; an interrupt during the wait is caught
            // and logged.
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                committingTwsAgent = false;
                logger.d("LorvevelLeaFotaMgr", "function = queryDualFotaInfo");
                renewStageQueue4();
                RaceCommand.relayMode = false;
                stageQueue.offer(new FotaStep(this, 7));
                if (batteryThreshold >= 0) {
                    stageQueue.offer(new ClearStage(this, (byte) 0));
                    stageQueue.offer(new ClearStage(this, (byte) 1));
                }
                stageQueue.offer(new ReadStatusStage(this, (byte) 0, 1));
                stageQueue.offer(new ReadStatusStage(this, (byte) 1, 1));
                stageQueue.offer(new FotaStep(this, 8));
                startPollStageQueue();
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            // Unlocks only if this call took the lock, so a failed tryLock never reaches unlock.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public final FotaStage getSession() {
        return stageGroup;
    }

    /**
     * Queues a single-device query: an optional ClearStage for device 0, ReadStatusStage for
     * device 0 and FotaStep 1. It uses the same lock rules as queryDualFotaInfo.
     */
    public final void querySingleFotaInfo() {
        LorvevelLogger logger = this.logger;
        ReentrantLock lock = timerLock;
        try {
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                committingTwsAgent = false;
                logger.d("LorvevelLeaFotaMgr", "function = querySingleFotaInfo");
                renewStageQueue4();
                RaceCommand.relayMode = false;
                if (batteryThreshold >= 0) {
                    stageQueue.offer(new ClearStage(this, (byte) 0));
                }
                stageQueue.offer(new ReadStatusStage(this, (byte) 0, 1));
                stageQueue.offer(new FotaStep(this, 1));
                startPollStageQueue();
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
    public final void setAgentIsRight(boolean tws) {
        // The flag is stored before the listeners run, so a waitForRhoDone loop on another thread
        // can see the change. Each non-null listener is cast to ChannelListenerAdapter, so any
        // other AppListener type throws ClassCastException.
        agentConnected = tws;
        logger.d("LorvevelLeaFotaMgr", "function = notifyAgentIsRight(" + tws + ")");
        for (AppListener listener : stageListeners) {
            if (listener != null) {
                ((ChannelListenerAdapter) listener).onAgentChannelReceived(tws);
            }
        }
    }

    /**
     * Builds a new queue from the pending stages without the ones skipped for the given group.
     */
    public final Queue<FotaStage2> reGenStageQueue(FotaStage group) {
        logger.d("LorvevelLeaFotaMgr", "function = reGenStageQueue(" + group + ")");
        ConcurrentLinkedQueue<FotaStage2> queue = new ConcurrentLinkedQueue<>();
        // currentStage must be a non-null BaseFotaStage. With no skip list for the group, the live
        // queue is returned unchanged. Otherwise the live queue is drained completely, so the
        // caller has to use the returned copy. For example, pending [A, B, C] with B skipped gives
        // [A, C] and leaves stageQueue empty.
        LinkedList<?> skippedStages = ((BaseFotaStage) currentStage).getSkippedStages(group);
        if (skippedStages == null) {
            return this.stageQueue;
        }
        while (this.stageQueue.size() > 0) {
            FotaStage2 stage = this.stageQueue.poll();
            if (skippedStages.contains(stage)) {
                continue;
            }
            queue.add(stage);
        }
        return queue;
    }

    @Override
    public final void setAgentVersion(byte[] raceCommand) {
        // The hex text is kept in lastPayload and sent with the AGENT id; setPartnerVersion sends
        // its text without storing it.
        lastPayload = ByteUtils.bytesToHex(raceCommand);
        for (AppListener listener : stageListeners) {
            if (listener != null) {
                byte id = DeviceRole2.AGENT.getId();
                String payload = lastPayload;
                ((ChannelListenerAdapter) listener).onPeerInfoReceived(id, payload);
            }
        }
    }

    public final void renewStageQueue4() {
        logger.d("LorvevelLeaFotaMgr", "function = renewStageQueue()");
        // The old queue is emptied before it is replaced, so anything still holding it sees no
        // stages left.
        Queue<FotaStage2> queue = this.stageQueue;
        if (queue != null) {
            queue.clear();
        }
        this.stageQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public final byte getStorageType() {
        return agentStatus;
    }

    public final void sendFotaStateCmd(byte cmdID) {
        // The payload is {7, session, cmdID}. For example, a failed retry without cancelForBoth
        // sends {7, 1, 2}. committing is cleared before the send.
        int session = cancelForBoth ? 3 : 1;
        committing = false;
        RaceCommand cmd = new RaceCommand((byte) 90, 7171, new byte[]{7, (byte) session, cmdID});
        currentHost.sendData(cmd.toBytes());
    }

    @Override
    public final void setPartnerPartitionLength(int packetLength) {
        this.packetLength = packetLength;
    }

    public final void startCheckAgentReconnectTimer() {
        ReentrantLock lock = pingLock;
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelLeaFotaMgr", "function = startCheckAgentReconnectTimerTask()");
        try {
            // stopCheckAgentReconnectTimer takes pingLock again; ReentrantLock lets the same
            // thread do this. Code 1 then runs once 3000 ms later.
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                stopCheckAgentReconnectTimer();
                reconnectTask = new FotaTimerTask(this, 1);
                (reconnectTimer = new Timer()).schedule(reconnectTask, 3000L);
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
    public final boolean isLongPacketMode() {
        // Returns the long-packet mode flag, the same field setLongPacketMode writes.
        return longPacketMode;
    }

    /**
     * Both streams are separate FileInputStreams on the same agent file, so each side reads the
     * image from its start. config must be non-null; its delay and count, plus blockSize, go into
     * the static BaseFotaStage fields before the path is checked, so a null path throws
     * IllegalArgumentException after those statics are set. Only partnerFileInfo is set here, and
     * agentFileInfo keeps its previous value.
     */
    public final void startDualFotaExt(String agentFilePath, FirmwareConfig config, int blockSize) {
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelLeaFotaMgr", "function = startDualFotaExt(...); Ver:3.10.0.5");
        logger.d("LorvevelLeaFotaMgr", "variable = agentFilePath: " + agentFilePath);
        logger.d("LorvevelLeaFotaMgr", "variable = partnerFilePath: null");
        this.partnerFileInfo = config;
        committingTwsAgent = false;
        BaseFotaStage.sentPacketCount = 0;
        BaseFotaStage.limit = config.delay;
        BaseFotaStage.count = config.count;
        BaseFotaStage.bufferSize = blockSize;
        if (agentFilePath == null) {
            throw new IllegalArgumentException("file path null");
        }
        try {
            this.agentStream = new FileInputStream(new File(agentFilePath));
        } catch (Exception e) {
            logger.e(e);
            reportError(e.getMessage());
            notifyErrorCode(FotaStatus2.EXCEPTION);
            return;
        }
        try {
            this.partnerStream = new FileInputStream(new File(agentFilePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportError(e.getMessage());
            notifyErrorCode(FotaStatus2.EXCEPTION);
            return;
        }
        startTwsResumableEraseFota();
    }

    @Override
    public final int getPartitionLength() {
        return windowSize;
    }

    public final void startPingTimer() {
        logger.d("LorvevelLeaFotaMgr", "function = startPingTimerTask()");

        try {
            // Gives up without logging if pingLock is not free within 5000 ms.
            if (!pingLock.tryLock() && !pingLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                return;
            }

            // stopPingTimer also stops the current stage and cancels pending transmission when an
            // earlier ping timer exists, so starting a ping halts whatever stage is running.
            stopPingTimer();
            polling = true;
            PingCommand.noResponseCount.set(0);
            pingTimer = new Timer();
            pingTask = new FotaTimerTask(this, 2);
            // context must be non-null. The partial wake lock times out after 600000 ms (10
            // minutes) even if stopPingTimer never releases it.
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
            wakeLock.acquire(600000L);
            logger.d("LorvevelLeaFotaMgr", "acquire WakeLock");
            // Code 2 first runs 9000 ms after scheduling and then every 9000 ms.
            pingTimer.scheduleAtFixedRate(pingTask, 9000L, 9000L);
        } catch (Exception exception) {
            logger.e(exception);
        } finally {
            if (pingLock.isHeldByCurrentThread()) {
                pingLock.unlock();
            }
        }
    }

    @Override
    public final FirmwareConfig getAgentConfig() {
        return agentFileInfo;
    }

    public final void startPollStageQueue() {
        logger.d("LorvevelLeaFotaMgr", "function = startPollStagetQueue()");
        polling = true;
        stageQueue.size();
        // The queue must hold at least one stage; on an empty queue currentStage becomes null and
        // the start call throws NullPointerException.
        currentStage = stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
    }

    /**
     * Stops the long-packet timer thread if it is running.
     */
    @Override
    public final void reset() {
        LorvevelLogger logger = this.logger;
        ReentrantLock lock = longPacketLock;

        try {
            // Only a thread that is still alive is interrupted and dropped. A finished thread
            // stays referenced until startLongPacketTimer replaces it.
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                Thread thread = longPacketTimer;
                if (thread != null && thread.isAlive()) {
                    longPacketTimer.interrupt();
                    longPacketTimer = null;
                    logger.d("LorvevelLeaFotaMgr", "mTimerForLongPacket = null");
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

    public final void startResumableEraseProgramFota() {
        logger.d("LorvevelLeaFotaMgr", "function = startResumableEraseProgramFotaV2StorageExt()");
        renewStageQueue4();
        // In TWS mode the static RaceCommand.relayMode is set and OpenFotaStage is left out;
        // otherwise OpenFotaStage(false) follows FotaStep 0. relayMode is not cleared on the
        // single path here.
        if (twsMode) {
            RaceCommand.relayMode = true;
            stageQueue.offer(new FotaStep(this, 0));
        } else {
            stageQueue.offer(new FotaStep(this, 0));
            stageQueue.offer(new OpenFotaStage(this, false));
        }
        stageQueue.offer(new ReadStatusStage(this, (byte) 0, 0));
        BaseFotaStage compareStage = new ComparePartitionStage(this);
        BaseFotaStage eraseStatusStage = new GetEraseStatusStage(this);
        WriteStateStage writeState512 = new WriteStateStage(this, 512, 0);
        EraseFlashStep eraseStage = new EraseFlashStep(this);
        WriteStateStage writeState513 = new WriteStateStage(this, 513, 0);
        WriteStateStage writeState528 = new WriteStateStage(this, 528, 0);
        WriteFlashStep writeStage = new WriteFlashStep(this);
        CheckIntegrityStep checkStage = new CheckIntegrityStep(this, (byte) 0);
        WriteStateStage writeState529 = new WriteStateStage(this, 529, 0);
        FotaStep finishStep = new FotaStep(this, 1);
        // The stage objects are built before linking because the skip lists hold the same
        // instances that are queued below. When ComparePartitionStage reports Compare_stages, only
        // GetEraseStatusStage is dropped; CompareErase_stages also drops the 512 state write and
        // the erase.
        compareStage.addSkippedStage(FotaStage.Compare_stages, eraseStatusStage);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, eraseStatusStage);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, writeState512);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, eraseStage);
        eraseStatusStage.addSkippedStage(FotaStage.Erase_stages, writeState512);
        eraseStatusStage.addSkippedStage(FotaStage.Erase_stages, eraseStage);
        // For GetEraseStatusStage, Erase_stages drops the 512 write and the erase; All_stages also
        // drops the 513 and 528 writes and the flash write, which leaves FotaStep 2, the integrity
        // check, the 529 write and FotaStep 1.
        eraseStatusStage.addSkippedStage(FotaStage.All_stages, writeState512);
        eraseStatusStage.addSkippedStage(FotaStage.All_stages, eraseStage);
        eraseStatusStage.addSkippedStage(FotaStage.All_stages, writeState513);
        eraseStatusStage.addSkippedStage(FotaStage.All_stages, writeState528);
        eraseStatusStage.addSkippedStage(FotaStage.All_stages, writeStage);
        // Run order: FotaStep 0, the optional open, read status, compare, erase status, FotaStep
        // 2, state 512, erase, states 513 and 528, write, integrity check, state 529, FotaStep 1.
        stageQueue.offer(compareStage);
        stageQueue.offer(eraseStatusStage);
        stageQueue.offer(new FotaStep(this, 2));
        stageQueue.offer(writeState512);
        stageQueue.offer(eraseStage);
        stageQueue.offer(writeState513);
        stageQueue.offer(writeState528);
        stageQueue.offer(writeStage);
        stageQueue.offer(checkStage);
        stageQueue.offer(writeState529);
        stageQueue.offer(finishStep);
        startPollStageQueue();
    }

    @Override
    public final void notifyBatteryStatus(byte status, int level) {
        logger.d("LorvevelLeaFotaMgr", "function = notifyBatteryStatus(" + ByteUtils.byteToHex(status) + "; " + level + ")");
        for (AppListener notify : stageListeners) {
        }
    }

    /**
     * Sets committing and the battery threshold, queues an optional ClearStage for device 0 and
     * then FotaStep 3, and starts the head directly. Unlike startPollStageQueue, this does not set
     * polling.
     */
    public final void startSingleCommit(int b) {
        logger.d("LorvevelLeaFotaMgr", "function = startSingleCommit(" + b + ")");
        committingTwsAgent = false;
        committing = true;
        batteryThreshold = b;
        renewStageQueue4();
        if (batteryThreshold >= 0) {
            stageQueue.offer(new ClearStage(this, (byte) 0));
        }
        stageQueue.offer(new FotaStep(this, 3));
        stageQueue.size();
        currentStage = stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
        ++commitCount;
    }

    @Override
    public final void setPartnerPartitionAddress(int packetCount) {
        this.packetCount = packetCount;
    }

    /**
     * Stores agentFileInfo and the static stage settings before opening the file. agentFilePath
     * must be non-null; on a missing file the flow ends with an EXCEPTION error.
     */
    public final void startSingleFotaExt(String agentFilePath, FirmwareConfig config, int blockSize) {
        committingTwsAgent = false;
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelLeaFotaMgr", "state = startSingleFotaExt Ver: 3.10.0.5");
        this.agentFileInfo = config;
        BaseFotaStage.sentPacketCount = 0;
        BaseFotaStage.limit = config.delay;
        BaseFotaStage.bufferSize = blockSize;
        BaseFotaStage.count = config.count;
        try {
            this.agentStream = new FileInputStream(new File(agentFilePath));
        } catch (FileNotFoundException e) {
            logger.e(e);
            reportError(e.getMessage());
            notifyErrorCode(FotaStatus2.EXCEPTION);
            return;
        }
        startResumableEraseProgramFota();
    }

    @Override
    public final void handleTwsQueriedStates(byte[] agentKind, byte[] partnerKind) {
        h_2.z("RACE_FOTA_DUAL_DEVICES_QUERY_STATE agent state: ", ByteUtils.joinHex("", agentKind), logger,
                "LorvevelLeaFotaMgr");
        DeviceRole2.AGENT.getId();
        byte agentHigh = agentKind[1];
        byte agentLow = agentKind[0];
        notifyAppListenerFotaState();
        h_2.z("RACE_FOTA_DUAL_DEVICES_QUERY_STATE partner state: ", ByteUtils.joinHex("", partnerKind), logger,
                "LorvevelLeaFotaMgr");
        DeviceRole2.PARTNER.getId();
        byte partnerHigh = partnerKind[1];
        byte partnerLow = partnerKind[0];
        notifyAppListenerFotaState();
        // Each state is built from two bytes with index 1 as the high byte, so {0x11, 0x03} gives
        // 0x0311 = 785 and {0x01, 0x01} gives 257. Both arrays need at least two bytes.
        int agentLowByte = agentKind[0] & 0xff;
        agentFotaState = (agentKind[1] & 0xff) << 8 | agentLowByte;
        partnerFotaState = partnerKind[0] & 0xff | (partnerKind[1] & 0xff) << 8;
        logger.d("LorvevelLeaFotaMgr", "function = handleTwsQueriedStates()");
        MessageUtils.appendIntAndLog(new StringBuilder("state = mAgentFotaState: "), agentFotaState, logger, "LorvevelLeaFotaMgr");
        MessageUtils.appendIntAndLog(new StringBuilder("state = mPartnerFotaState: "), partnerFotaState, logger, "LorvevelLeaFotaMgr");
        h_2.A(new StringBuilder("state = mIsAgentFotaStarted: "), agentFotaStarted, logger, "LorvevelLeaFotaMgr");
        h_2.A(new StringBuilder("state = mIsDoingCommit: "), committing, logger, "LorvevelLeaFotaMgr");
        polling = false;
        queryPending = false;
        FotaEvent ready;
        // When both states are 785, listeners get PartnerFota, then progress 100 for PARTNER and
        // onCompleted, and the method returns without sending another event. When only the agent
        // is at 785, a started agent update sets polling and sends AgentFota; otherwise AgentQuery
        // is sent.
        if (agentFotaState == 785) {
            if (partnerFotaState == 785) {
                notifyListenersState(FotaEvent.PartnerFota);
                for (FotaCallbackHolder fotaListeners : fotaCallbacks) {
                    if (fotaListeners != null) {
                        ((FotaListenerAdapter) fotaListeners).onProgress(100, DeviceRole2.PARTNER);
                    }
                }
                for (FotaCallbackHolder fotaListeners : fotaCallbacks) {
                    if (fotaListeners != null) {
                        ((FotaListenerAdapter) fotaListeners).onCompleted();
                    }
                }
                return;
            }
            if (agentFotaStarted) {
                polling = true;
                ready = FotaEvent.AgentFota;
            } else {
                ready = FotaEvent.AgentQuery;
            }
        } else if (committing) {
            polling = false;
            committing = false;
            filePath = null;
            DualAction flow = DualAction.RoleSwitch;
            if (agentFotaState == 257 && partnerFotaState == 257) {
                for (FotaCallbackHolder fotaListeners : fotaCallbacks) {
                    if (fotaListeners != null) {
                        ((FotaListenerAdapter) fotaListeners).onCompleted();
                    }
                }
            } else {
                notifyError(FotaStatus2.COMMIT_FAIL);
            }
            ready = FotaEvent.Finish;
        } else {
            ready = FotaEvent.AgentQuery;
        }
        notifyListenersState(ready);
    }

    public final void restartSingleFota() {
        LorvevelLogger logger = this.logger;
        ReentrantLock lock = pingLock;
        try {
            // Returns without logging if pingLock stays busy past 5000 ms. startSingleFotaExt
            // reuses the stored path and agentFileInfo with defaultBlockSize.
            if (!lock.tryLock() && !lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                return;
            }
            String path = filePath;
            if (path == null) {
                logger.d("LorvevelLeaFotaMgr", "state = Both mFilePath and mBinayFile are null");
                return;
            }
            startSingleFotaExt(path, agentFileInfo, defaultBlockSize);
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public final void setTask(FotaStage task) {
        this.stageGroup = task;
    }

    /**
     * Like startSingleCommit, but it clears retryDelay, queues ClearStage for devices 0 and 1 when
     * the threshold allows, and then queues FotaStep 5.
     */
    public final void startTwsCommit(int b) {
        logger.d("LorvevelLeaFotaMgr", "function = startTwsCommit(" + b + ")");
        committingTwsAgent = false;
        committing = true;
        batteryThreshold = b;
        retryDelay = 0;
        renewStageQueue4();
        if (batteryThreshold >= 0) {
            stageQueue.offer(new ClearStage(this, (byte) 0));
            stageQueue.offer(new ClearStage(this, (byte) 1));
        }
        stageQueue.offer(new FotaStep(this, 5));
        stageQueue.size();
        currentStage = stageQueue.poll();
        ((BaseFotaStage) currentStage).start();
        ++commitCount;
    }

    /**
     * Starts the response timer of the current stage; returns false when no stage is running.
     */
    @Override
    public final boolean startRespTimer() {
        FotaStage2 stage = currentStage;
        boolean started;
        if (stage != null) {
            // The timeout comes from the running stage's respTimeout in milliseconds.
            int timeout = ((BaseFotaStage) stage).respTimeout;
            LorvevelLogger logger = this.logger;
            ReentrantLock lock = timerLock;
            try {
                if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                    // Both timers are cancelled first, so at most one retry or response timeout is
                    // pending. If the lock cannot be had within 3000 ms, no timer starts, but the
                    // method still returns true.
                    cancelRetryTimers();
                    logger.d("LorvevelLeaFotaMgr", "timer = startRespTimer(" + timeout + ")");
                    (responseTimer = new Timer()).schedule(new FotaTimerTask(this, 3), timeout);
                }
            } catch (Exception e) {
                logger.e(e);
            } finally {
                if (lock.isHeldByCurrentThread()) {
                    lock.unlock();
                }
            }
            started = true;
        } else {
            started = false;
        }
        return started;
    }

    public final void startTwsResumableEraseFota() {
        logger.d("LorvevelLeaFotaMgr", "function = startTwsResumableEraseFotaV2StorageExt()");
        renewStageQueue4();
        // Run order: FotaStep 6, OpenFotaStage(true), read status, TwsGetEraseStatusStage,
        // TwsComparePartitionStage, FotaSteps 2 and 9, both 768 writes, PartnerCommitStage, both
        // 769 writes, the 784 write, AgentCommitStage, CheckIntegrity 0, 785/0, CheckIntegrity 1,
        // 785/1, FotaStep 8. notifyOverallProgress maps PartnerCommitStage into the erase share
        // and AgentCommitStage into the write share.
        stageQueue.offer(new FotaStep(this, 6));
        stageQueue.offer(new OpenFotaStage(this, true));
        stageQueue.offer(new ReadStatusStage(this, (byte) 0, 0));
        // Step 13, the erase status, lists the pages the compare (step 14) then digests.
        BaseFotaStage compareStage = new TwsGetEraseStatusStage(this);
        BaseFotaStage eraseNotifyStage = new TwsComparePartitionStage(this);
        BaseFotaStage doubleEraseStage = new FotaStep(this, 2);
        BaseFotaStage doubleNotifyStage = new FotaStep(this, 9);
        BaseFotaStage firstWriteStage = new WriteStateStage(this, 768, 0);
        BaseFotaStage secondWriteStage = new WriteStateStage(this, 768, 1);
        BaseFotaStage statusReadStage = new PartnerCommitStage(this);
        BaseFotaStage partnerWriteStage1 = new WriteStateStage(this, 769, 0);
        BaseFotaStage partnerWriteStage2 = new WriteStateStage(this, 769, 1);
        BaseFotaStage partnerCommitStage = new WriteStateStage(this, 784, 0);
        BaseFotaStage agentCommitStage = new AgentCommitStage(this);
        BaseFotaStage agentCheckStage = new CheckIntegrityStep(this, (byte) 0);
        BaseFotaStage agentWriteStage1 = new WriteStateStage(this, 785, 0);
        BaseFotaStage agentFinishStage = new CheckIntegrityStep(this, (byte) 1);
        BaseFotaStage agentWriteStage2 = new WriteStateStage(this, 785, 1);
        BaseFotaStage doubleStatusStage = new FotaStep(this, 8);
        // When CheckIntegrity 0 reports WritePartnerStateCheckIntegrity_stages, CheckIntegrity 1
        // and the 785/1 write are dropped; when CheckIntegrity 1 reports it, only 785/1 is
        // dropped.
        agentCheckStage.addSkippedStage(FotaStage.WritePartnerStateCheckIntegrity_stages, agentFinishStage);
        agentCheckStage.addSkippedStage(FotaStage.WritePartnerStateCheckIntegrity_stages, agentWriteStage2);
        agentFinishStage.addSkippedStage(FotaStage.WritePartnerStateCheckIntegrity_stages, agentWriteStage2);
        // Compare_stages drops the erase steps and the first write of states 768 and 769.
        // CompareErase_stages drops the erase notifications, both writes of 768 and 769, and the
        // partner status read. The compare stage below drops overlapping sets according to
        // the group it reports.
        compareStage.addSkippedStage(FotaStage.Compare_stages, eraseNotifyStage);
        compareStage.addSkippedStage(FotaStage.Compare_stages, doubleEraseStage);
        compareStage.addSkippedStage(FotaStage.Compare_stages, firstWriteStage);
        compareStage.addSkippedStage(FotaStage.Compare_stages, partnerWriteStage1);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, eraseNotifyStage);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, doubleNotifyStage);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, firstWriteStage);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, secondWriteStage);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, statusReadStage);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, partnerWriteStage1);
        compareStage.addSkippedStage(FotaStage.CompareErase_stages, partnerWriteStage2);
        // For TwsComparePartitionStage, Erase_stages drops FotaStep 9, both 768 and both 769
        // writes, and PartnerCommitStage. Client_Erase_stages drops FotaStep 9 and the second 768
        // and 769 writes. All_stages drops what Erase_stages drops plus the 784 write and
        // AgentCommitStage. Sinlge_StateUpdate_stages drops FotaStep 2 and the first 768 and 769
        // writes.
        eraseNotifyStage.addSkippedStage(FotaStage.Erase_stages, doubleNotifyStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Erase_stages, firstWriteStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Erase_stages, secondWriteStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Erase_stages, statusReadStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Erase_stages, partnerWriteStage1);
        eraseNotifyStage.addSkippedStage(FotaStage.Erase_stages, partnerWriteStage2);
        eraseNotifyStage.addSkippedStage(FotaStage.Client_Erase_stages, doubleNotifyStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Client_Erase_stages, secondWriteStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Client_Erase_stages, partnerWriteStage2);
        eraseNotifyStage.addSkippedStage(FotaStage.All_stages, doubleNotifyStage);
        eraseNotifyStage.addSkippedStage(FotaStage.All_stages, firstWriteStage);
        eraseNotifyStage.addSkippedStage(FotaStage.All_stages, secondWriteStage);
        eraseNotifyStage.addSkippedStage(FotaStage.All_stages, statusReadStage);
        eraseNotifyStage.addSkippedStage(FotaStage.All_stages, partnerWriteStage1);
        eraseNotifyStage.addSkippedStage(FotaStage.All_stages, partnerWriteStage2);
        eraseNotifyStage.addSkippedStage(FotaStage.All_stages, partnerCommitStage);
        eraseNotifyStage.addSkippedStage(FotaStage.All_stages, agentCommitStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Sinlge_StateUpdate_stages, doubleEraseStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Sinlge_StateUpdate_stages, firstWriteStage);
        eraseNotifyStage.addSkippedStage(FotaStage.Sinlge_StateUpdate_stages, partnerWriteStage1);
        stageQueue.offer(compareStage);
        stageQueue.offer(eraseNotifyStage);
        stageQueue.offer(doubleEraseStage);
        stageQueue.offer(doubleNotifyStage);
        stageQueue.offer(firstWriteStage);
        stageQueue.offer(secondWriteStage);
        stageQueue.offer(statusReadStage);
        stageQueue.offer(partnerWriteStage1);
        stageQueue.offer(partnerWriteStage2);
        stageQueue.offer(partnerCommitStage);
        stageQueue.offer(agentCommitStage);
        stageQueue.offer(agentCheckStage);
        stageQueue.offer(agentWriteStage1);
        stageQueue.offer(agentFinishStage);
        stageQueue.offer(agentWriteStage2);
        stageQueue.offer(doubleStatusStage);
        startPollStageQueue();
    }

    @Override
    public final void setPartnerVersion(byte[] raceCommand) {
        String partnerPayload = ByteUtils.bytesToHex(raceCommand);
        for (AppListener listener : stageListeners) {
            if (listener != null) {
                byte id = DeviceRole2.PARTNER.getId();
                ((ChannelListenerAdapter) listener).onPeerInfoReceived(id, partnerPayload);
            }
        }
    }

    public final void stopCheckAgentReconnectTimer() {
        ReentrantLock lock = pingLock;
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelLeaFotaMgr", "function = stopCheckAgentReconnectTimerTask()");
        try {
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                // The Timer and its task are cancelled and cleared separately, so a later start
                // always begins from empty fields.
                Timer timer = this.reconnectTimer;
                if (timer != null) {
                    timer.cancel();
                    this.reconnectTimer = null;
                }
                TimerTask task = this.reconnectTask;
                if (task != null) {
                    task.cancel();
                    this.reconnectTask = null;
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

    /**
     * Starts a new long-packet timer thread, stopping the previous one first.
     */
    @Override
    public final void startLongPacketTimer() {
        LorvevelLogger logger = this.logger;
        ReentrantLock lock = longPacketLock;

        try {
            // reset takes longPacketLock again, which the reentrant lock allows. The old thread is
            // interrupted before a new TimerThread with code 3 starts.
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                reset();
                (longPacketTimer = new TimerThread(3, this)).start();
                logger.d("LorvevelLeaFotaMgr", "timer = new LongPacketTimer start()");
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    public final void stopPingTimer() {
        ReentrantLock lock = pingLock;
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelLeaFotaMgr", "function = stopPingTimerTask()");
        try {
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                // Besides the ping, this stops the running stage. Pending transmission is
                // cancelled only when a ping timer existed.
                FotaStage2 stage = this.currentStage;
                if (stage != null) {
                    ((BaseFotaStage) stage).stop();
                }
                Timer timer = this.pingTimer;
                if (timer != null) {
                    timer.cancel();
                    this.pingTimer = null;
                    currentHost.cancelTx("LorvevelFOTA");
                }
                TimerTask task = this.pingTask;
                if (task != null) {
                    task.cancel();
                    this.pingTask = null;
                }
                // The wake lock is released and cleared so the next startPingTimer acquires a new
                // one.
                if (wakeLock != null) {
                    logger.d("LorvevelLeaFotaMgr", "release WakeLock");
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
    public final FirmwareConfig getPartnerConfig() {
        return partnerFileInfo;
    }

    public final void cancelRetryTimers() {
        LorvevelLogger logger = this.logger;
        ReentrantLock lock = timerLock;
        try {
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                // Both timers are cancelled and cleared together; timerLock serialises this with
                // startRespTimer, which calls it under the same lock.
                Timer timer = retryTimer;
                if (timer != null) {
                    timer.cancel();
                    retryTimer = null;
                    logger.d("LorvevelLeaFotaMgr", "timer = cancel mTimerForRetryTask");
                }
                Timer respTimer = responseTimer;
                if (respTimer != null) {
                    respTimer.cancel();
                    responseTimer = null;
                    logger.d("LorvevelLeaFotaMgr", "timer = cancel mTimerForRspTimeout");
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
    public final ReentrantLock getLock() {
        return pingLock;
    }

    public final void switchHost(DeviceRole2 deviceRole) {
        LorvevelLogger logger = this.logger;
        ReentrantLock lock = timerLock;
        try {
            // Any role other than AGENT or PARTNER leaves currentHost unchanged. A null role
            // throws inside the try and is only logged.
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                logger.d("LorvevelLeaFotaMgr", "function = switchHost, variable = " + deviceRole.toString());
                AbstractHost host;
                if (deviceRole == DeviceRole2.AGENT) {
                    host = this.agentHost;
                } else {
                    if (deviceRole != DeviceRole2.PARTNER) {
                        return;
                    }
                    host = partnerHost;
                }
                currentHost = host;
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
    public final int getPartnerPartitionAddress() {
        return packetCount;
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final boolean isOpen() {
        return cancelled;
    }

    @Override
    public final void reportError(String error) {
        // Logged under an empty tag, like the fota_step lines in cancelFota and
        // handleQueriedStates.
        logger.d("", "fota_step = Error, error = " + error);
        for (AppListener notify : stageListeners) {
        }
    }

    @Override
    public final void handleQueriedStates(byte[] agentKind) {
        h_2.z("fota_step = agent state: ", ByteUtils.bytesToHexWith0x(agentKind), logger, "");
        DeviceRole2.AGENT.getId();
        byte agentHigh = agentKind[1];
        byte agentLow = agentKind[0];
        notifyAppListenerFotaState();
        // The two state bytes are combined low byte first, as in handleTwsQueriedStates. The result
        // is handed to a TaskRunnable on the main looper after 1 s, so contextHolder.context must be
        // a Context.
        int lowByte = agentKind[0] & 0xff;
        historyState = (agentKind[1] & 0xff) << 8 | lowByte;
        logger.d("LorvevelLeaFotaMgr", "function = handleQueriedStates()");
        MessageUtils.appendIntAndLog(new StringBuilder("state = historyState: "), historyState, logger, "LorvevelLeaFotaMgr");
        // Both flags are cleared before the hand-off. For example, {0x01, 0x01} gives 257, which
        // reaches TaskRunnable code 3 a second later.
        polling = false;
        queryPending = false;
        int queriedState = historyState;
        new Handler(((Context) contextHolder.context).getMainLooper())
                .postDelayed(new TaskRunnable(queriedState, 3, this), 1000L);
    }

    @Override
    public final void waitForRhoDone() {
        // The agent side known now; a role switch changes it (setAgentIsRight), a commit ends the
        // link.
        boolean side = agentConnected;
        // The loop checks every 100 ms and ends when the side changes, the host is null or
        // disconnected, or 15000 ms pass, so it returns within about 15.1 s. An interrupt ends the
        // wait early and keeps the thread's interrupt flag set.
        long deadline = System.currentTimeMillis() + 15000L;
        try {
            while (agentConnected == side && currentHost != null && currentHost.isConnected() && System.currentTimeMillis() < deadline) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The device's report that it now sends in long packets: the transmit interval (0x1C1C, 0x5D). */
    public static boolean isLongPacket(LeaFotaManager manager, int raceId, byte[] packet, byte raceType) {
        // Only type and id are compared; manager and packet are not read. 0x1C1C is 7196 and 0x5D
        // is 93.
        return raceType == 0x5D && raceId == 0x1C1C;
    }

    @Override
    public final AbstractHost getHost() {
        return currentHost;
    }
}
