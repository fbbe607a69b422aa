/*
 * Runs a firmware update over a Bluetooth link for an agent device and, through a relay, its
 * partner. Each start or query method fills commandQueue with stage objects and calls
 * startNextStage, which polls one stage into currentStage and starts it. Read stages register skip
 * transitions so filterSkippedStages can drop later compare, erase or check stages from the queue.
 * Two timers, each guarded by its own static lock, schedule a FotaRetryTask for response timeouts
 * and delayed commands. sendCancelCmdByReason clears the queue and timers, then sends stop packets
 * straight to the device link.
 */
package app.fota3;

import com.lorvevel.liblogger.LorvevelLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.bluetooth.LorvevelLinker;
import app.command2.AudioChannelRequest;
import command.CompareStage;
import command.ComparePartitionFsStage;
import command.CompletionCheckCommand;
import app.command2.EraseFlashCommand;
import app.command2.FotaRequest;
import app.command2.GetBatteryTask;
import app.command2.IntegrityStorageTask;
import app.command2.PartitionInfoTask;
import command.ReleaseCommand;
import app.command2.RofsVersionTask;
import command.SetLengthRequest;
import app.command2.StopCommand;
import command.StreamReadStage;
import command.WriteBytesRequest;
import app.command2.WriteStateTask;
import config.RetryPolicy;
import role.DeviceRole2;
import lorvevel.host.AbstractHost;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.PacketDispatcher;
import type.CommandType;
import app.fota3.model.DualFotaAction;
import app.fota3.model.DualFotaInfo;
import app.fota3.model.FotaState;
import app.fota6.FotaStatus2;
import app.fota3.model.HostDataCache;
import nvr.NvrConfigParser;
import nvr.NvrEntry;
import packet.CommandPacket;
import app.relay.command.CheckIntegrityStorageRelay;
import relay.ComparePartitionFsRelay;
import relay.CompareRelayStage;
import app.relay.command.EraseFlashPartitionRelay;
import app.relay.command.PartitionRef;
import app.relay.command.StopRelay;
import app.relay.command.WriteFlashRelay;
import app.settings.model.TwoByteHeader;
import app.command.BaseCommand;
import stage.Fota1562SkipType;

/**
 * Subclasses supply progress and per-stage state reporting; queueRofsVersionQuery casts this to
 * FotaManager2, so that method needs the instance to be one.
 */
public abstract class FotaManager {
    private static final String TAG = "Airoha1562FotaMgr";

    /**
     * Static, so shared by every manager instance; startNextStage sets it to true each time it
     * starts a stage.
     */
    public static boolean fotaRunning;
    public static boolean dualFotaFlag;
    /**
     * Static locks are shared across all instances: cleanLock covers cleanForStop, rspTimerLock
     * covers the response-timeout pair and delayedCmdLock covers the delayed-command pair.
     */
    public static final Object cleanLock = new Object();
    public static final Object rspTimerLock = new Object();
    public static final Object delayedCmdLock = new Object();

    /**
     * Scheduled with mode 1 by startRspTimer; it is null, together with rspTimeoutTimer, whenever
     * no timeout is pending.
     */
    public FotaRetryTask rspTimeoutTask;
    /**
     * A null value is how actionAfterStageNotCompleted tells that no delayed-command timer is
     * running.
     */
    public Timer delayedCmdTimer;
    /**
     * Scheduled with mode 0 by startDelayedCmdTimer and cleared with the timer by
     * stopDelayedCmdTimer.
     */
    public FotaRetryTask delayedCmdTask;
    public String fotaBuildName;
    public String dualVersion;
    public String agentVersion;
    public String partnerVersion;
    public byte fotaInfoType;
    public TwoByteHeader fotaConfig;
    /**
     * Created lazily by cacheFotaResponse and holds only the latest response bytes under one fixed
     * key; partnerResponseMap does the same for the partner side.
     */
    public ConcurrentHashMap agentResponseMap;
    public ConcurrentHashMap partnerResponseMap;
    public boolean isDualFotaEnabled;
    public boolean isCompactMode;
    public DeviceRole2 agentInfo;
    public DeviceRole2 partnerInfo;
    public boolean is1562DebugWithDongle;
    public HostStateHandler responseHandler;
    public PacketDispatcher dispatcher;
    public LorvevelLinker transport;
    public AbstractHost deviceLink;
    public String fotaProjectName;
    public LorvevelLogger logger;
    public ListenerManager callbackRegistry;
    public int retryCount;
    public int maxRetries;
    /**
     * True for dual updates and dual queries. When it is set, sendCancelCmdByReason also sends a
     * relay stop to the partner before stopping the agent.
     */
    public boolean isAgentMode;
    /**
     * partnerConfig must be non-null before startDualFota, which writes maxRetries into it.
     */
    public RetryPolicy agentConfig;
    public RetryPolicy partnerConfig;
    /**
     * FIFO of pending stages, replaced wholesale by resetCommandQueue, polled by startNextStage
     * and drained by filterSkippedStages.
     */
    public ConcurrentLinkedQueue commandQueue;
    public boolean isStopping;
    /**
     * The query methods reset this to false; setNeedToUpdateFileSystem sets it and reports it to
     * listeners.
     */
    public boolean isNeedToUpdateFileSystem;
    public File agentFile;
    public File partnerFile;
    public File fileSystemFile;
    /**
     * Shared by the agent and relay restore queues through openFileSystemStream, which replaces
     * this field when it reopens the file.
     */
    public FileInputStream fileSystemStream;
    /**
     * File.length gives 0 for a missing file, so a bad path shows here as size 0, not as an error.
     */
    public long agentFileSize;
    public long partnerFileSize;
    public long mFotaFileSystemInputStreamSize;
    public DualFotaInfo fotaResult;
    public HostDataCache fotaInfo;
    /**
     * Every queued item is cast to BaseCommand when it becomes current, so the queue must hold
     * only BaseCommand subclasses.
     */
    public FotaStage currentStage;
    /** A file system was restored; the device's next state finishes the update. */
    public boolean isFileSystemPending;
    /** The device's address. */
    public String address;
    public String fileSystemVersion;
    public String partnerRofsVersion;
    public Timer rspTimeoutTimer;

    /**
     * The current stage is cancelled and the queue and timers are cleared first, so no retry task
     * can restart a stage. After that, the stop packets bypass the queue. In agent mode the relay
     * stop, and the release with 1 unless in compact mode, go out before the agent's own stop and
     * release with 0. Any exception is logged and ends the sequence early.
     */
    public static void sendCancelCmdByReason(FotaManager manager, byte stopReason) {
        String message = "sendCancelCmdByReason(): stopReason= " + stopReason;
        LorvevelLogger logger = manager.logger;
        logger.d(TAG, message);
        try {
            FotaStage stage = manager.currentStage;
            if (stage != null) {
                ((BaseCommand) stage).cancel();
            }
            ConcurrentLinkedQueue queue = manager.commandQueue;
            if (queue != null) {
                queue.clear();
            }
            manager.cleanForStop();
            // The same one-byte address array is passed to both the relay and agent stop commands.
            byte[] addr = new byte[]{-1};
            if (manager.isAgentMode) {
                StopRelay relayStop = new StopRelay(manager, addr, stopReason);
                relayStop.buildAndQueue();
                // buildAndQueue fills the command's own cmdQueue, and only its head packet is
                // serialized and sent here; an empty cmdQueue makes poll return null, and the
                // exception lands in the catch below.
                manager.deviceLink.sendData(relayStop.cmdQueue.poll().toBytes());
                if (!manager.isCompactMode) {
                    ReleaseCommand confirm = new ReleaseCommand(manager, 1);
                    confirm.buildAndQueue();
                    manager.deviceLink.sendData(confirm.cmdQueue.poll().toBytes());
                }
            }

            StopCommand agent = new StopCommand(manager, addr, stopReason);
            agent.buildAndQueue();
            manager.deviceLink.sendData(agent.cmdQueue.poll().toBytes());
            if (!manager.isCompactMode) {
                ReleaseCommand confirm = new ReleaseCommand(manager, 0);
                confirm.buildAndQueue();
                manager.deviceLink.sendData(confirm.cmdQueue.poll().toBytes());
            }
            // Runs last so pending transmissions under this tag are dropped only after the stop
            // packets have been handed to the link.
            manager.deviceLink.cancelTx("LorvevelFOTA");
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * There are three outcomes. If the current stage has no packets left, the method waits for a
     * reply under a 6000 ms timeout. If progress equals the stage's cmdIndex, the stage is
     * retried: with delayed commands on, a timeout and a delayed-command timer start only when
     * none is running. With delayed commands off, startStage is called at once. For example,
     * cmdIndex 3 and progress 3 with delayedCmdEnabled false restarts the stage right away. Any
     * other progress value does nothing.
     */
    public static void actionAfterStageNotCompleted(FotaManager manager, int progress) {
        manager.logger.d(TAG, "actionAfterStageNotCompleted");
        if (((BaseCommand) manager.currentStage).cmdQueue.isEmpty()) {
            manager.logger.d(TAG, "mCurrentStage.isCmdQueueEmpty()");
            manager.startRspTimer(6000);
        } else if (progress == ((BaseCommand) manager.currentStage).cmdIndex) {
            if (BaseCommand.delayedCmdEnabled) {
                if (manager.delayedCmdTimer == null) {
                    manager.logger.d(TAG, "start mTimerForDelayedCmd");
                    manager.startRspTimer(6000);
                    int timerInterval = BaseCommand.delayedCmdMs;
                    manager.startDelayedCmdTimer(timerInterval);
                }
            } else {
                manager.stopDelayedCmdTimer();
                ((BaseCommand) manager.currentStage).startStage();
            }
        }
    }

    /**
     * Any pending delayed timer is stopped first so at most one is scheduled, and a fresh Timer is
     * made because a cancelled java.util.Timer cannot schedule again; the task fires once after
     * duration ms.
     */
    private void startDelayedCmdTimer(int duration) {
        logger.d(TAG, "startDelayedCmdTimer");
        // stopDelayedCmdTimer takes this same lock again, which works because synchronized is
        // reentrant.
        synchronized (delayedCmdLock) {
            stopDelayedCmdTimer();
            logger.d(TAG, "new mTimerForDelayedCmd");
            this.delayedCmdTimer = new Timer();
            this.delayedCmdTask = new FotaRetryTask(this, 0);
            this.delayedCmdTimer.schedule(this.delayedCmdTask, duration);
        }
    }

    /**
     * Returns a new array holding selectors 0 and 1, which the info queries use to ask about both
     * partitions in one task.
     */
    public static PartitionRef[] createPartitionSelectors() {
        return new PartitionRef[]{new PartitionRef((byte) 0), new PartitionRef((byte) 1)};
    }

    /**
     * Both the timer and the task are cancelled and nulled, so a later null check sees nothing
     * pending; a call with nothing pending only logs.
     */
    public final void stopDelayedCmdTimer() {
        logger.d(TAG, "stopDelayedCmdTimer");
        synchronized (delayedCmdLock) {
            Timer timer = this.delayedCmdTimer;
            if (timer != null) {
                timer.cancel();
                this.delayedCmdTimer = null;
                logger.d(TAG, "canceled mTimerForDelayedCmd");
            }
            TimerTask task = this.delayedCmdTask;
            if (task != null) {
                task.cancel();
                this.delayedCmdTask = null;
                logger.d(TAG, "canceled mTimerTaskForDelayedCmd");
            }
        }
    }

    /**
     * This mirrors stopDelayedCmdTimer for the response-timeout pair, under rspTimerLock.
     */
    public final void stopRspRelatedTimer() {
        logger.d(TAG, "stopRspRelatedTimer");
        synchronized (rspTimerLock) {
            Timer timer = this.rspTimeoutTimer;
            if (timer != null) {
                timer.cancel();
                this.rspTimeoutTimer = null;
                logger.d(TAG, "mTimerForRspTimeout.cancel()");
            }
            TimerTask task = this.rspTimeoutTask;
            if (task != null) {
                task.cancel();
                this.rspTimeoutTask = null;
                logger.d(TAG, "mTimerTaskForRspTimeout.cancel()");
            }
        }
    }

    /**
     * The first listener registered under a key is kept; a later registration under the same key
     * is ignored, not replaced.
     */
    public final void registerListener(String key, FotaListener listener) {
        ListenerManager registry = callbackRegistry;
        synchronized (registry) {
            if (!registry.listeners.containsKey(key)) {
                registry.listeners.put(key, listener);
            }
        }
    }

    /**
     * Each side keeps only the most recent response, stored under a single key; the agent or
     * partner map is chosen by isAgent and created on first use.
     */
    public final void cacheFotaResponse(byte[] responseBytes, boolean isAgent) {
        if (isAgent) {
            if (this.agentResponseMap == null) {
                this.agentResponseMap = new ConcurrentHashMap();
            }

            if (this.agentResponseMap.containsKey("0xF2B5")) {
                this.agentResponseMap.remove("0xF2B5");
            }

            this.agentResponseMap.put("0xF2B5", responseBytes);
        } else {
            if (this.partnerResponseMap == null) {
                this.partnerResponseMap = new ConcurrentHashMap();
            }

            if (this.partnerResponseMap.containsKey("0xF2B5")) {
                this.partnerResponseMap.remove("0xF2B5");
            }

            this.partnerResponseMap.put("0xF2B5", responseBytes);
        }
    }

    /**
     * Holding cleanLock keeps two stop requests from interleaving; the delayed timer, then the
     * response timer, then the queue are cleared.
     */
    public final void cleanForStop() {
        logger.d(TAG, "cleanForStop()");
        synchronized (cleanLock) {
            this.stopDelayedCmdTimer();
            this.stopRspRelatedTimer();
            if (this.commandQueue != null) {
                this.commandQueue.clear();
            }
        }
    }

    /**
     * The audio channel request is skipped in compact mode; only the battery task is queued then.
     */
    public final void queueStartupCmds() {
        commandQueue.offer(new GetBatteryTask(this, 0));
        if (!isCompactMode) {
            commandQueue.offer(new AudioChannelRequest(this, 3));
        }
    }

    /**
     * As in queueStartupCmds, the last request is queued only outside compact mode.
     */
    public final void queueCleanupCmds() {
        commandQueue.offer(new AudioChannelRequest(this, 5));
        commandQueue.offer(new GetBatteryTask(this, 2));
        if (!isCompactMode) {
            commandQueue.offer(new AudioChannelRequest(this, 8));
        }
    }

    // Queue commands for restoring the new file system on the agent
    public final void queueRestoreFileSystemCmds() {
        // Partition selector 1 is used here, while queueAgentFotaCmds uses selector 0.
        commandQueue.offer(new PartitionInfoTask(this, new PartitionRef[]{new PartitionRef((byte) 1)}, 0));

        // openFileSystemStream may return null after reporting an exception, and the read stage is
        // still built with that value.
        BaseCommand readStage = new StreamReadStage(this, openFileSystemStream(), 0);
        BaseCommand compareStage = new CompareStage(this);
        GetBatteryTask batteryTask = new GetBatteryTask(this, 1, 0);
        EraseFlashCommand eraseStage = new EraseFlashCommand(this);
        CompletionCheckCommand checkStage = new CompletionCheckCommand(this);

        // Each addTransition registers a stage in the read stage's skipStageMap under that skip
        // type. filterSkippedStages later removes those stages. Compare_stages drops the compare
        // stage, and CompareErase_stages drops both compare and erase.
        readStage.addTransition(Fota1562SkipType.Compare_stages, compareStage);
        readStage.addTransition(Fota1562SkipType.CompareErase_stages, compareStage);
        readStage.addTransition(Fota1562SkipType.CompareErase_stages, eraseStage);

        // From the compare stage, Erase_stages drops the erase stage and All_stages drops both
        // erase and the completion check.
        compareStage.addTransition(Fota1562SkipType.Erase_stages, eraseStage);
        compareStage.addTransition(Fota1562SkipType.All_stages, eraseStage);
        compareStage.addTransition(Fota1562SkipType.All_stages, checkStage);

        byte[] mirror = new byte[]{-1};
        commandQueue.offer(new FotaRequest(0, this, mirror));
        // Queue order is run order; the skip lists match by contains, so these exact instances
        // must be the ones queued.
        commandQueue.offer(readStage);
        commandQueue.offer(compareStage);
        commandQueue.offer(batteryTask);
        commandQueue.offer(eraseStage);
        commandQueue.offer(checkStage);

        {
            // No transition points at this stage, so no skip type ever removes it from the queue.
            BaseCommand obj = new ComparePartitionFsStage(this);
            obj.stageName = "15_ComparePartitionFS";
            obj.raceId = 1073;
            obj.raceType = 93;
            obj.commandType = CommandType.ComparePartition;
            commandQueue.offer(obj);
        }
    }

    /**
     * The parameter shadows the field and picks the WriteStateTask variant, so startDualFota
     * forces the compact variant whatever the field holds. If the agent file is missing, an
     * EXCEPTION is reported and the queue is still built with a null stream.
     */
    public final void queueAgentFotaCmds(boolean isCompactMode) {
        PartitionInfoTask swich = new PartitionInfoTask(this, new PartitionRef[]{new PartitionRef((byte) 0)}, 0);

        commandQueue.offer(swich);
        FileInputStream inputStream;
        try {
            // setInputFile(0, ...) must have run first, or agentFile is null here.
            inputStream = new FileInputStream(agentFile);
        } catch (FileNotFoundException e) {
            callbackRegistry.notify1562AppListenerErrorMessage(CommandType.None,
                    FotaStatus2.EXCEPTION, e.getMessage());
            inputStream = null;
        }
        BaseCommand agent2com = new StreamReadStage(this, inputStream, 0);

        BaseCommand com2sta = new CompareStage(this);
        GetBatteryTask sta2trom = new GetBatteryTask(this, 1, 0);
        // Queued right after the FotaRequest and before the read stage.
        AudioChannelRequest confirm = new AudioChannelRequest(this, 1);
        EraseFlashCommand checkR = new EraseFlashCommand(this);
        CompletionCheckCommand connect = new CompletionCheckCommand(this);

        IntegrityStorageTask test = new IntegrityStorageTask(this);
        WriteStateTask cook;
        if (isCompactMode) {
            cook = new WriteStateTask(this, 785, 1);
        } else { // general mode
            cook = new WriteStateTask(this, 529, 1);
        }

        // The same skip wiring is used as in queueRestoreFileSystemCmds, with checkR as the erase
        // stage and connect as the completion check.
        agent2com.addTransition(Fota1562SkipType.Compare_stages, com2sta);
        agent2com.addTransition(Fota1562SkipType.CompareErase_stages, com2sta);
        agent2com.addTransition(Fota1562SkipType.CompareErase_stages, checkR);

        com2sta.addTransition(Fota1562SkipType.Erase_stages, checkR);
        com2sta.addTransition(Fota1562SkipType.All_stages, checkR);
        com2sta.addTransition(Fota1562SkipType.All_stages, connect);

        byte[] mirror = new byte[]{-1};
        commandQueue.offer(new FotaRequest(0, this, mirror));
        commandQueue.offer(confirm);
        commandQueue.offer(agent2com);
        commandQueue.offer(com2sta);
        commandQueue.offer(sta2trom);
        commandQueue.offer(checkR);
        commandQueue.offer(connect);
        commandQueue.offer(test);
        commandQueue.offer(cook);
    }

    // Queue commands for restoring the new file system on the partner through the relay
    public final void queueRelayFotaCmds() {
        commandQueue.offer(new AudioChannelRequest(this, 5));
        // The trailing 1, also passed to the read stage below, is what sets this queue apart from
        // the agent-side builders, which pass 0.
        commandQueue.offer(new PartitionInfoTask(this, new PartitionRef[]{new PartitionRef((byte) 1)}, 1));

        // This second call may replace fileSystemStream, so the agent and relay read stages can
        // each hold a different stream.
        BaseCommand readStage = new StreamReadStage(this, openFileSystemStream(), 1);
        BaseCommand compareStage = new CompareRelayStage(this);
        GetBatteryTask batteryTask = new GetBatteryTask(this, 3, 0);
        EraseFlashPartitionRelay eraseStage = new EraseFlashPartitionRelay(this);
        WriteFlashRelay writeStage = new WriteFlashRelay(this);

        readStage.addTransition(Fota1562SkipType.Compare_stages, compareStage);
        readStage.addTransition(Fota1562SkipType.CompareErase_stages, compareStage);
        readStage.addTransition(Fota1562SkipType.CompareErase_stages, eraseStage);

        compareStage.addTransition(Fota1562SkipType.Erase_stages, eraseStage);
        compareStage.addTransition(Fota1562SkipType.All_stages, eraseStage);
        compareStage.addTransition(Fota1562SkipType.All_stages, writeStage);

        byte[] mirror = new byte[]{-1};
        // The relay sequence uses request 4 where the agent restore uses 0.
        commandQueue.offer(new FotaRequest(4, this, mirror));
        commandQueue.offer(readStage);
        commandQueue.offer(compareStage);

        commandQueue.offer(batteryTask);
        commandQueue.offer(eraseStage);
        commandQueue.offer(writeStage);

        {
            // A relay stage carries its own ids and a second pair for the relayed command, with
            // isRelay set.
            BaseCommand test = new ComparePartitionFsRelay(this);
            test.stageName = "25_ComparePartitionFSRelay";
            test.raceId = 3329;
            test.raceType = 93;
            test.relayRaceId = 1073;
            test.relayRaceType = 93;
            test.isRelay = true;
            test.commandType = CommandType.ComparePartition;
            commandQueue.offer(test);
        }
    }

    /**
     * The partner flow reuses the agent flow's shape with relay stages; its WriteStateTask variant
     * does not depend on compact mode.
     */
    public final void queuePartnerFotaCmds() {
        commandQueue.offer(new AudioChannelRequest(this, 5));
        commandQueue.offer(new PartitionInfoTask(this, new PartitionRef[]{new PartitionRef((byte) 0)}, 1));

        FileInputStream inputStream;
        try {
            // setInputFile(1, ...) must run first so partnerFile is set.
            inputStream = new FileInputStream(partnerFile);
        } catch (FileNotFoundException e) {
            callbackRegistry.notify1562AppListenerErrorMessage(CommandType.None,
                    FotaStatus2.EXCEPTION, e.getMessage());
            inputStream = null;
        }
        BaseCommand agent2com = new StreamReadStage(this, inputStream, 1);
        BaseCommand com2sta = new CompareRelayStage(this);
        GetBatteryTask sta2trom = new GetBatteryTask(this, 3, 0);
        AudioChannelRequest confirm = new AudioChannelRequest(this, 6);
        EraseFlashPartitionRelay checkR = new EraseFlashPartitionRelay(this);
        WriteFlashRelay connect = new WriteFlashRelay(this);
        CheckIntegrityStorageRelay test = new CheckIntegrityStorageRelay(this);
        WriteStateTask cook = new WriteStateTask(this, 785, 3);

        agent2com.addTransition(Fota1562SkipType.Compare_stages, com2sta);
        agent2com.addTransition(Fota1562SkipType.CompareErase_stages, com2sta);
        agent2com.addTransition(Fota1562SkipType.CompareErase_stages, checkR);

        com2sta.addTransition(Fota1562SkipType.Erase_stages, checkR);
        com2sta.addTransition(Fota1562SkipType.All_stages, checkR);
        com2sta.addTransition(Fota1562SkipType.All_stages, connect);

        byte[] mirror = new byte[]{-1};
        commandQueue.offer(new FotaRequest(4, this, mirror));
        commandQueue.offer(confirm);
        commandQueue.offer(agent2com);
        commandQueue.offer(com2sta);
        commandQueue.offer(sta2trom);
        commandQueue.offer(checkR);
        commandQueue.offer(connect);
        commandQueue.offer(test);
        commandQueue.offer(cook);
    }

    // Reuses the file system stream when it can be reset, otherwise reopens the file
    public final InputStream openFileSystemStream() {
        logger.d(TAG, "getFotaFileSystemInputStream()");
        try {
            if (this.fileSystemStream != null) {
                try {
                    this.fileSystemStream.reset();
                } catch (Exception e) {
                    this.fileSystemStream = new FileInputStream(this.fileSystemFile);
                }
            } else {
                this.fileSystemStream = new FileInputStream(this.fileSystemFile);
            }
        } catch (Exception e) {
            callbackRegistry.notify1562AppListenerErrorMessage(CommandType.None,
                    FotaStatus2.EXCEPTION, e.getMessage());
            // On failure the listeners get an EXCEPTION, the caller gets null and fileSystemStream
            // keeps its earlier value.
            return null;
        }
        return this.fileSystemStream;
    }

    /**
     * Picks the roles to query: PARTNER queues only index 1, AGENT only index 0, and any other
     * value, null included, queues both. The query starts at once.
     */
    public final void queueRofsVersionQuery(DeviceRole2 target) {
        logger.d(TAG, "getRofsVersion: " + target);
        resetCommandQueue();
        if (target != DeviceRole2.PARTNER) {
            commandQueue.offer(new RofsVersionTask((FotaManager2) this, 0));
        }

        if (target != DeviceRole2.AGENT) {
            commandQueue.offer(new RofsVersionTask((FotaManager2) this, 1));
        }

        startNextStage();
    }

    /**
     * The shared fotaInfo object is updated in place and the same instance goes to every non-null
     * listener.
     */
    public final void notifyFotaInfo(String buildName, String projectName) {
        logger.d(TAG, "notifySingleFotaInfo");
        HostDataCache info = this.fotaInfo;
        info.buildName = buildName;
        info.projectName = projectName;
        info.infoType = fotaInfoType;
        for (FotaListener callback : (Collection<FotaListener>) callbackRegistry.listeners.values()) {
            if (callback != null) {
                callback.onStateChanged(info);
            }
        }
    }

    /**
     * Starts a fresh queue in agent mode and queries both devices in pairs. Each agent-side
     * FotaRequest code n is matched by n+4 for the partner (2/6, 1/5, 3/7).
     */
    public final void queryDualFotaInfo() {
        logger.d(TAG, "queryDualFotaInfo()");
        resetCommandQueue();
        isAgentMode = true;
        logger.d(TAG, "reset mIsNeedToUpdateFileSystem = false");
        isNeedToUpdateFileSystem = false;
        commandQueue.offer(new AudioChannelRequest(this, 5));
        commandQueue.offer(new SetLengthRequest(this, (short) 1, 0));
        // The length set by the SetLengthRequest above, 1, matches the one-byte payload written
        // here.
        commandQueue.offer(new WriteBytesRequest(this, 14848, new byte[]{0}, 0));
        commandQueue.offer(new SetLengthRequest(this, (short) 1, 1));
        commandQueue.offer(new WriteBytesRequest(this, 14848, new byte[]{0}, 1));
        PartitionRef[] selectors = createPartitionSelectors();
        commandQueue.offer(new PartitionInfoTask(this, selectors, 0));
        commandQueue.offer(new PartitionInfoTask(this, selectors, 1));
        byte[] mirror = new byte[]{-1};
        commandQueue.offer(new FotaRequest(2, this, mirror));
        commandQueue.offer(new FotaRequest(6, this, mirror));
        commandQueue.offer(new FotaRequest(1, this, mirror));
        commandQueue.offer(new FotaRequest(5, this, mirror));
        commandQueue.offer(new AudioChannelRequest(this, 0));
        commandQueue.offer(new AudioChannelRequest(this, 4));
        commandQueue.offer(new GetBatteryTask(this, 0));
        commandQueue.offer(new GetBatteryTask(this, 2));
        commandQueue.offer(new FotaRequest(3, this, mirror));
        commandQueue.offer(new FotaRequest(7, this, mirror));
        startNextStage();
    }

    public final void querySingleFotaInfo() {
        // The queried role is always the agent
        DeviceRole2 role = DeviceRole2.AGENT;
        // Both branches below compare against this id.
        byte id = role.getId();
        logger.d(TAG, "querySingleFotaInfo()");
        resetCommandQueue();
        // Single queries run without agent mode, so a stop sent during them skips the relay
        // commands.
        isAgentMode = false;
        logger.d(TAG, "reset mIsNeedToUpdateFileSystem = false");
        isNeedToUpdateFileSystem = false;
        if (id == role.getId()) {
            commandQueue.offer(new SetLengthRequest(this, (short) 1, 0));
            commandQueue.offer(new WriteBytesRequest(this, 14848, new byte[]{0}, 0));
            PartitionRef[] selectors = createPartitionSelectors();
            commandQueue.offer(new PartitionInfoTask(this, selectors, 0));
            commandQueue.offer(new AudioChannelRequest(this, 0));
            byte[] mirror = new byte[]{-1};
            commandQueue.offer(new FotaRequest(2, this, mirror));
            commandQueue.offer(new FotaRequest(1, this, mirror));
            commandQueue.offer(new GetBatteryTask(this, 0));
            commandQueue.offer(new FotaRequest(3, this, mirror));
        }
        // This branch runs only when DeviceRole2.PARTNER reports the same id as DeviceRole2.AGENT.
        if (id == DeviceRole2.PARTNER.getId()) {
            commandQueue.offer(new AudioChannelRequest(this, 5));
            commandQueue.offer(new SetLengthRequest(this, (short) 1, 1));
            commandQueue.offer(new WriteBytesRequest(this, 14848, new byte[]{0}, 1));
            PartitionRef[] selectors = createPartitionSelectors();
            commandQueue.offer(new PartitionInfoTask(this, selectors, 1));
            commandQueue.offer(new AudioChannelRequest(this, 4));
            byte[] mirror = new byte[]{-1};
            commandQueue.offer(new FotaRequest(6, this, mirror));
            commandQueue.offer(new FotaRequest(5, this, mirror));
            commandQueue.offer(new GetBatteryTask(this, 2));
            commandQueue.offer(new FotaRequest(7, this, mirror));
        }
        startNextStage();
    }

    // Drains the command queue and returns the commands that the current stage does not skip
    public final ConcurrentLinkedQueue filterSkippedStages(Fota1562SkipType skipType) {
        ConcurrentLinkedQueue remaining = new ConcurrentLinkedQueue();
        LinkedList skipped = (LinkedList) ((BaseCommand) currentStage).skipStageMap.get(skipType);
        while (commandQueue.size() > 0) {
            FotaStage stage = (FotaStage) commandQueue.poll();
            // Uses contains, so matching depends on equals of the queued stage objects.
            if (skipped.contains(stage)) {
                continue;
            }
            remaining.add(stage);
        }
        return remaining;
    }

    /**
     * The old queue is cleared before being replaced, so any holder of the old reference sees it
     * empty.
     */
    public final void resetCommandQueue() {
        if (commandQueue != null) {
            commandQueue.clear();
        }
        commandQueue = new ConcurrentLinkedQueue();
    }

    /**
     * Types 0, 1 and 2 set the agent, partner and file-system file and size; any other type
     * returns false and changes nothing. A missing path still returns true with size 0.
     */
    public final boolean setInputFile(int type, String filePath) {
        logger.d(TAG, "setInputFile()");
        logger.d(TAG, "filePath= " + filePath);
        logger.d(TAG, "type= " + type);
        if (type < 0 || type > 2) {
            return false;
        }

        switch (type) {
            case 0:
                logger.d(TAG, "fota Agent bin: " + filePath);
                this.agentFile = new File(filePath);
                this.agentFileSize = this.agentFile.length();
                logger.d(TAG, "fota Agent bin size: " + this.agentFileSize);
                break;
            case 1:
                logger.d(TAG, "fota Partner bin: " + filePath);
                this.partnerFile = new File(filePath);
                this.partnerFileSize = this.partnerFile.length();
                logger.d(TAG, "fota Partner bin size: " + this.partnerFileSize);
                break;
            case 2:
                logger.d(TAG, "fota file system bin: " + filePath);
                this.fileSystemFile = new File(filePath);
                this.mFotaFileSystemInputStreamSize = this.fileSystemFile.length();
                logger.d(TAG, "fota file system bin size: " + this.mFotaFileSystemInputStreamSize);
                break;
        }

        return true;
    }

    /**
     * The stored value is the one passed to onResult on each non-null listener.
     */
    public final void setNeedToUpdateFileSystem(boolean state) {
        this.isNeedToUpdateFileSystem = state;
        logger.d(TAG, "mIsNeedToUpdateFileSystem = " + this.isNeedToUpdateFileSystem);
        boolean isNeedToUpdateFileSystem2 = this.isNeedToUpdateFileSystem;
        for (FotaListener callback : (Collection<FotaListener>) this.callbackRegistry.listeners.values()) {
            if (callback != null) {
                callback.onResult(isNeedToUpdateFileSystem2);
            }
        }
    }

    /**
     * Copies the timing settings into static BaseCommand fields, which affects every command. It
     * then branches on the DualFotaAction in info.commandType. StartFota and RestoreNewFileSystem
     * build full queues and start them. UpdateNvr writes parsed entries to both sides, but only
     * when both paths are non-empty; any other case returns without touching the queue.
     */
    public final void startDualFota(String agentFilePath, String partnerFilePath, RetryPolicy info) {
        logger.d(TAG, "startDualFota()");
        BaseCommand.delayedCmdMs = info.delayedCmdMs;
        BaseCommand.rspTimeoutMs = info.rspTimeoutMs;
        // With delayed commands off, actionAfterStageNotCompleted retries a stalled stage at once,
        // not after a timer.
        BaseCommand.delayedCmdEnabled = false;
        this.partnerConfig.maxRetries = info.maxRetries;
        this.isAgentMode = true;
        dualFotaFlag = false;
        BaseCommand.progressCount = 0;
        DualFotaAction action = (DualFotaAction) info.commandType;
        if (action == DualFotaAction.StartFota) {
            logger.d(TAG, "startUpdateDualFotaPartition");
            logger.d(TAG, "agentFilePath: " + agentFilePath);
            logger.d(TAG, "partnerFilePath: " + partnerFilePath);
            this.resetCommandQueue();
            // In this branch cleanup commands are queued before startup ones, the reverse of the
            // restore branch below.
            this.queueCleanupCmds();
            this.queueStartupCmds();
            // Each setInputFile call has to come right before its queue builder, which opens the
            // file that call has just set.
            this.setInputFile(0, agentFilePath);
            this.queueAgentFotaCmds(true);
            this.setInputFile(1, partnerFilePath);
            this.queuePartnerFotaCmds();
            byte[] mirror = new byte[]{-1};
            this.commandQueue.offer(new FotaRequest(3, this, mirror));
            this.commandQueue.offer(new FotaRequest(7, this, mirror));
            this.startNextStage();
        } else if (action == DualFotaAction.RestoreNewFileSystem) {
            logger.d(TAG, "startUpdateDualFileSystemPartition");
            // The file-system path comes in agentFilePath; partnerFilePath plays no part in this
            // branch.
            this.isFileSystemPending = true;
            logger.d(TAG, "filePath: " + agentFilePath);
            this.setInputFile(2, agentFilePath);
            this.resetCommandQueue();
            this.queueStartupCmds();
            this.queueCleanupCmds();
            this.queueRestoreFileSystemCmds();
            this.queueRelayFotaCmds();
            // The partner state write, index 3, is queued before the agent's, index 1.
            this.commandQueue.offer(new WriteStateTask(this, 802, 3));
            this.commandQueue.offer(new WriteStateTask(this, 802, 1));
            byte[] mirror = new byte[]{-1};
            this.commandQueue.offer(new FotaRequest(3, this, mirror));
            this.commandQueue.offer(new FotaRequest(7, this, mirror));
            this.startNextStage();
        } else if (action == DualFotaAction.UpdateNvr && !agentFilePath.isEmpty() && !partnerFilePath.isEmpty()) {
            this.resetCommandQueue();
            this.commandQueue.offer(new AudioChannelRequest(this, 5));
            NvrConfigParser agentParser = new NvrConfigParser(agentFilePath);
            agentParser.parse();
            ArrayList agentEntries = agentParser.entries;
            if (agentEntries != null) {
                if (!this.isCompactMode) {
                    this.commandQueue.offer(new AudioChannelRequest(this, 3));
                }
                // Each entry becomes a length set followed by a write; the id is parsed as
                // hexadecimal, so "1F" gives 31, and a non-hex id throws NumberFormatException out
                // of this method.
                for (NvrEntry entry : (ArrayList<NvrEntry>) agentEntries) {
                    // The cast to short wraps a payload longer than 32767 bytes to a negative
                    // length.
                    this.commandQueue.offer(new SetLengthRequest(this, (short) entry.payload().length, 0));
                    this.commandQueue.offer(new WriteBytesRequest(this,
                            Integer.valueOf(entry.id, 16), entry.payload(), 0));
                }
            }

            NvrConfigParser partnerParser = new NvrConfigParser(partnerFilePath);
            partnerParser.parse();
            ArrayList partnerEntries = partnerParser.entries;
            if (partnerEntries != null) {
                if (!this.isCompactMode) {
                    this.commandQueue.offer(new AudioChannelRequest(this, 8));
                }
                for (NvrEntry entry : (ArrayList<NvrEntry>) partnerEntries) {
                    this.commandQueue.offer(new SetLengthRequest(this, (short) entry.payload().length, 1));
                    this.commandQueue.offer(new WriteBytesRequest(this,
                            Integer.valueOf(entry.id, 16), entry.payload(), 1));
                }
            }

            // Closing requests go only to sides that had entries, partner first and then agent.
            if (partnerEntries != null) {
                this.commandQueue.offer(new AudioChannelRequest(this, 7));
            }

            if (agentEntries != null) {
                this.commandQueue.offer(new AudioChannelRequest(this, 2));
            }

            this.startNextStage();
        }
    }

    /**
     * One device, as startDualFota does for a pair: info.commandType is the FotaState to run. A
     * new firmware (StartFota) goes to the agent from filePath; a file system (RestoreNewFileSystem)
     * is restored from filePath.
     */
    public final void startSingleFota(String filePath, RetryPolicy info) {
        logger.d(TAG, "startSingleFota(): " + filePath);
        BaseCommand.delayedCmdMs = info.delayedCmdMs;
        BaseCommand.rspTimeoutMs = info.rspTimeoutMs;
        BaseCommand.delayedCmdEnabled = false;
        this.isAgentMode = false;
        dualFotaFlag = false;
        BaseCommand.progressCount = 0;
        byte[] mirror = new byte[]{-1};
        FotaState action = (FotaState) info.commandType;
        // Any FotaState other than these two leaves the queue untouched, though the static timing
        // fields above have already changed.
        if (action == FotaState.StartFota) {
            this.resetCommandQueue();
            this.queueStartupCmds();
            this.setInputFile(0, filePath);
            this.queueAgentFotaCmds(false);
            // Only request 3 closes a single update; the dual path adds 7 for the partner.
            this.commandQueue.offer(new FotaRequest(3, this, mirror));
            this.startNextStage();
        } else if (action == FotaState.RestoreNewFileSystem) {
            this.setInputFile(2, filePath);
            this.isFileSystemPending = true;
            this.resetCommandQueue();
            this.queueStartupCmds();
            this.queueRestoreFileSystemCmds();
            // The restore branch queues no cleanup commands and writes state only for index 1.
            this.commandQueue.offer(new WriteStateTask(this, 802, 1));
            this.commandQueue.offer(new FotaRequest(3, this, mirror));
            this.startNextStage();
        }
    }

    /**
     * The caller must leave at least one stage queued; poll on an empty queue gives null and the
     * start call then throws. fotaRunning is set before that happens.
     */
    public final void startNextStage() {
        fotaRunning = true;
        commandQueue.size();
        currentStage = (FotaStage) commandQueue.poll();
        ((BaseCommand) currentStage).start();
    }

    /**
     * Replaces any pending timeout with a new one-shot mode-1 task after delay ms, made on a new
     * Timer for the same reason as the delayed-command timer.
     */
    public final void startRspTimer(int delay) {
        logger.d(TAG, "startRspTimer");
        synchronized (rspTimerLock) {
            stopRspRelatedTimer();
            logger.d(TAG, "new mTimerForRspTimeout");
            this.rspTimeoutTimer = new Timer();
            this.rspTimeoutTask = new FotaRetryTask(this, 1);
            this.rspTimeoutTimer.schedule(this.rspTimeoutTask, delay);
        }
    }

    /**
     * Subclasses get the overall progress value.
     */
    public abstract void onProgress(int progress);

    /**
     * Subclasses get a state and progress value for one device role and one stage.
     */
    public abstract void onStageStateChanged(DeviceRole2 device,
                                             FotaStage stage,
                                             int state, int progress);
}
