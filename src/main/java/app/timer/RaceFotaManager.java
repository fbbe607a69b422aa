package app.timer;

import android.content.Context;
import android.os.Handler;

import app.bluetooth.LorvevelLinker;
import app.fota6.FotaStatus2;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;

import com.lorvevel.liblogger.LorvevelLogger;

import e2.Ab155xFotaStage;
import lorvevel.host.AbstractHost;
import packet.CommandPacket;
import role.DeviceRole2;
import stage.RaceFotaSkipType;
import stage.PartitionEntry;
import stage.PingStage;
import stage.RaceFotaStageBase;
import update.settings.FirmwareConfig;
import util.ByteUtils;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The AB155x RACE FOTA manager: runs the stages of taskQueue one at a time on the host of the
 * device (the current one in currentStage), hands each packet of the host to it
 * (onHostPacketReceived, through PacketDispatcher kind 1), starts the next once all its commands
 * are answered with success, resends what stays unanswered when the response timer (startRspTimer)
 * fires, and reports to the listeners of listenerManager (FotaFlowCallback). The states the device
 * reports are kept here; what to do with them is decided by the subclass (FotaManager).
 */
public class RaceFotaManager {
    public static final String TAG = "LorvevelRaceFotaMgr";
    /** Locker key of the stages' commands on the host, for cancelTx. */
    public static final String LOCKER_KEY = "LorvevelRaceFOTA";

    public LorvevelLogger logger;
    public LorvevelLinker linker;
    public AbstractHost host;
    public Context context;
    public String address;
    public HostStateHandler hostStateListener;
    /** Listeners of the flow (FotaFlowCallback), under their tags. */
    public ListenerManager listenerManager;

    public ConcurrentLinkedQueue<PingStage> taskQueue = new ConcurrentLinkedQueue<>();
    public RaceFotaStageBase currentStage;

    /** FOTA states last read from the device (0xFFFF until read): single, agent and partner. */
    public int historyState;
    public int agentFotaState;
    public int partnerFotaState;
    /** The FOTA partition the device reported (0x1C00 / 0x1C14). */
    public byte storageType;
    public int partitionAddress;
    public int partitionLength;
    public int partitionOffset;
    /** The agent is the right earbud (0x0CD4). */
    public boolean agentChannelFlag;
    /** The first image (firstPartitionMap) is the agent's; otherwise the second one is. */
    public boolean firstIsAgent;
    public DeviceRole2 agentRole;

    /** Both earbuds are updated (the TWS flow). */
    public boolean dual;
    public boolean infoQueried;
    public boolean running;
    public boolean started;
    public boolean doingCommit;
    public boolean cancelled;
    public boolean completed;
    public boolean paused;
    public boolean active;
    public boolean flashAllowed;
    /** A battery check is left out of the next query (after a reconnect the flow resumes). */
    public boolean skipBattery;
    /** Long-packet (background) mode: commands go out paced by PingStage.connectDelay. */
    public boolean delayed;
    /** The coming drop of the link is expected (commit, role switch), so it is reopened. */
    public boolean retryPending;
    public boolean abortPending;
    public boolean restartPending;
    public boolean resumable;
    public boolean roleSwitchPending;
    public boolean roleSwitching;
    public boolean transferDone;
    public boolean commitDone;
    public boolean fotaRunning;
    public int rhoCount;
    public int batteryThreshold;
    public int stageIndex;
    public int currentIndex;
    public int partitionCount;
    /** Most commands a long-packet stage keeps unanswered at once. */
    public int retryLimit;
    public int retryCount;
    public int maxCount;
    public int sentCount;
    public int doneCount;
    /** Response waits: the long one for the pacing timer, the short one per command. */
    public int longTimeoutMs;
    public int shortTimeoutMs;
    /** Transfer settings of the agent and the partner. */
    public FirmwareConfig primaryRetry;
    public FirmwareConfig retryStrategy;
    public ReentrantLock queueLock;
    public ReentrantLock stateLock;
    public ReentrantLock timerLock;

    public Timer rspTimer;
    public Timer pingTimer;
    public TimerThread longPacketTimer;

    /** Registers a listener of the flow under its tag; the first one of a tag stays. */
    public final void addListener(String tag, FotaFlowCallback listener) {
        ListenerManager manager = this.listenerManager;
        synchronized (manager) {
            if (!manager.listeners.containsKey(tag)) {
                logger.d("LorvevelFotaListenerMgr", "addListener: tag = " + tag);
                manager.listeners.put(tag, listener);
            }
        }
    }

    /** Called with every packet of the host before the current stage sees it. */
    public void onRaceResponse(int raceType, int raceId, byte[] packet) {
    }

    /** Called with each answered command of a stage: done of total of that stage. */
    public void onProgressUpdated(DeviceRole2 role, RaceFotaStageBase stage, int done, int total) {
    }

    /** Queries the device's FOTA information once the link is up. */
    public void queryAfterConnected() {
    }

    /** The flow starts over from the query, on the link that came back. */
    public final void startFota() {
        logger.d(TAG, "startFota()");
        queryAfterConnected();
    }

    public final void restartFota() {
        logger.d(TAG, "restartFota()");
        stopTasks();
        clearQueue();
        resetProgress();
        queryAfterConnected();
    }

    /**
     * Updates one device: start the transaction, compare the partition's digests, erase and write
     * the pages that differ, have the device check them, and read its state, which tells whether
     * the transfer is done. longPacket paces the commands (background mode).
     */
    public final void startSingleFota(String filePath, boolean longPacket) {
        logger.d(TAG, "startSingleFota: " + filePath);
        delayed = longPacket;
        stopTasks();
        clearQueue();
        resetProgress();
        if (!readPages(filePath, PingStage.partitionMap)) {
            return;
        }
        PingStage compare = new app.fota2.PartitionCompareTask(this, 0);
        PingStage erase = new flash.FotaCommandWrite(this);
        PingStage write = new flash.FotaCommandErase(this);
        PingStage check = new command.FotaCommandFinish(this, DeviceRole2.AGENT.getId());
        compare.addSkippedStage(RaceFotaSkipType.All_stages, erase);
        compare.addSkippedStage(RaceFotaSkipType.All_stages, write);
        compare.addSkippedStage(RaceFotaSkipType.All_stages, check);
        compare.addSkippedStage(RaceFotaSkipType.Erase_stages, erase);
        taskQueue.offer(new app.fota2.FotaCommand(this, 2));
        taskQueue.offer(compare);
        taskQueue.offer(erase);
        taskQueue.offer(write);
        taskQueue.offer(check);
        taskQueue.offer(new app.fota2.FotaCommand(this, 1));
        runQueue();
    }

    /**
     * Updates a pair: as startSingleFota, the agent's image (agentFile) on the agent, then the
     * partner's (partnerFile) on the partner through the agent, then the pair's states are read.
     * Each earbud's erase and write fill the progress bar once (the control halves it per role).
     */
    public final void startDualFota(String agentFile, String partnerFile, boolean longPacket) {
        logger.d(TAG, "startDualFota: agent " + agentFile + ", partner " + partnerFile);
        delayed = longPacket;
        stopTasks();
        clearQueue();
        resetProgress();
        firstIsAgent = true;
        if (!readPages(agentFile, PingStage.firstPartitionMap) || !readPages(partnerFile, PingStage.secondPartitionMap)) {
            return;
        }
        PingStage compare = new app.fota2.PartitionCompareTask(this, 1);
        PingStage agentErase = new transfer.FotaStageTransfer(this, DeviceRole2.AGENT);
        PingStage partnerErase = new transfer.FotaStageTransfer(this, DeviceRole2.PARTNER);
        PingStage agentWrite = new transfer.FotaStageVerify(this, DeviceRole2.AGENT);
        PingStage partnerWrite = new transfer.FotaStageVerify(this, DeviceRole2.PARTNER);
        PingStage agentCheck = new command.FotaCommandFinish(this, DeviceRole2.AGENT.getId());
        PingStage partnerCheck = new command.FotaCommandFinish(this, DeviceRole2.PARTNER.getId());
        for (PingStage stage : new PingStage[]{agentErase, partnerErase, agentWrite, partnerWrite, agentCheck, partnerCheck}) {
            compare.addSkippedStage(RaceFotaSkipType.All_stages, stage);
        }
        compare.addSkippedStage(RaceFotaSkipType.Erase_stages, agentErase);
        compare.addSkippedStage(RaceFotaSkipType.Erase_stages, partnerErase);
        compare.addSkippedStage(RaceFotaSkipType.Partner_Erase_stages, partnerErase);
        taskQueue.offer(new app.fota2.FotaCommand(this, 7));
        taskQueue.offer(compare);
        taskQueue.offer(agentErase);
        taskQueue.offer(agentWrite);
        taskQueue.offer(agentCheck);
        taskQueue.offer(partnerErase);
        taskQueue.offer(partnerWrite);
        taskQueue.offer(partnerCheck);
        taskQueue.offer(new app.fota2.FotaCommand(this, 6));
        runQueue();
    }

    /**
     * Cuts the image into 4 KB pages from the partition's address. An image larger than the
     * partition, or one that cannot be read, ends the flow.
     */
    private boolean readPages(String filePath, java.util.LinkedHashMap<String, PartitionEntry> pages) {
        pages.clear();
        byte[] image;
        try {
            image = java.nio.file.Files.readAllBytes(new java.io.File(filePath).toPath());
        } catch (Exception e) {
            logger.e(e);
            reportError(Ab155xFotaStage.None, FotaStatus2.FOTA_BIN_FILE_NOT_FOUND);
            return false;
        }
        int rounded = (image.length + 4095) / 4096 * 4096;
        if (partitionLength > 0 && rounded > partitionLength) {
            logger.e(TAG, "Bin File Size is too large: " + rounded + " > " + partitionLength);
            reportError(Ab155xFotaStage.None, FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE);
            return false;
        }
        for (int offset = 0; offset < image.length; offset += 4096) {
            byte[] page = new byte[4096];
            java.util.Arrays.fill(page, (byte) -1);
            int length = Math.min(4096, image.length - offset);
            System.arraycopy(image, offset, page, 0, length);
            byte[] address = ByteUtils.intToBytes(partitionAddress + offset);
            pages.put(ByteUtils.bytesToHexString("", address), new PartitionEntry(address, page, length));
        }
        return true;
    }

    /** Reads a packet of the host: the current stage takes the answers it expects. */
    public final boolean onHostPacketReceived(byte[] packet) {
        int raceId = ByteUtils.bytesToInt(packet[5], packet[4]);
        int raceType = packet[1];
        onRaceResponse(raceType, raceId, packet);
        if (raceType == 0x5A && raceId == 0x1C03 && packet.length > 8) {
            handleDeviceCancel(packet);
            return true;
        }
        PingStage stage = (PingStage) this.currentStage;
        if (stage == null || !stage.isExpectedResp(raceId, raceType, packet)) {
            return false;
        }
        stopRspTimer();
        stage.handleResp(raceId, packet, raceType);
        if (stage.hasError) {
            logger.d(TAG, stage.tag + " error: " + stage.errorCode);
            reportError(stage.stage, stage.errorCode);
            return true;
        }
        onProgressUpdated(stage.relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT, stage, stage.doneCount, stage.cmdTotal);
        if (stage.isCompleted()) {
            listenerManager.notifyRespSuccess(stage.tag);
            if (stage.skipType == RaceFotaSkipType.All_stages) {
                notifyInterrupted();
            }
            if (stage.skipType != RaceFotaSkipType.None) {
                skipStages(stage);
            }
            if (stage == this.currentStage) {
                runQueue();
            }
        } else if (!stage.isRespStatusSuccess()) {
            startRspTimer(shortTimeoutMs);
        } else if (!delayed) {
            stage.complete();
        }
        return true;
    }

    /** Drops from the queue the stages the completed one registered for the set it reports. */
    private void skipStages(PingStage stage) {
        java.util.List<PingStage> skipped = stage.skippedStages.get(stage.skipType);
        logger.d(TAG, stage.tag + " skip type: " + stage.skipType);
        if (skipped != null) {
            taskQueue.removeAll(skipped);
        }
    }

    /** The device cancelled: answer it (0x5B {0}, then the reason as 0x5D) and end the flow. */
    private void handleDeviceCancel(byte[] packet) {
        byte sender = packet[6];
        byte recipient = packet[7];
        byte reason = packet[8];
        logger.d(TAG, String.format("Device Cancel: sender:%02X; recipient:%02X; reason:%02X", sender, recipient, reason));
        host.sendData(new CommandPacket((byte) 0x5B, 0x1C03, new byte[]{0}).toBytes());
        stopTasks();
        clearQueue();
        host.sendData(new CommandPacket((byte) 0x5D, 0x1C03, new byte[]{sender, recipient, reason}).toBytes());
        FotaStatus2 error;
        switch (reason) {
            case 0:
                error = FotaStatus2.DEVICE_CANCELLED;
                break;
            case 1:
                error = FotaStatus2.Device_Cancelled_FOTA_FAIL;
                break;
            case 2:
                error = FotaStatus2.Device_Cancelled_FOTA_TIMEOUT;
                break;
            case 3:
                error = FotaStatus2.Device_Cancelled_PartnerLoss;
                break;
            case 4:
                error = FotaStatus2.Device_Cancelled_FOTA_NOT_ALLOWED;
                break;
            default:
                error = FotaStatus2.FotaCanceled_ByDevice_UnKnownReason;
                break;
        }
        reportError(Ab155xFotaStage.None, error);
    }

    /** Ends the flow with an error reported to the listeners. */
    public final void reportError(Ab155xFotaStage stage, FotaStatus2 error) {
        stopTasks();
        clearQueue();
        running = false;
        listenerManager.notifyAppListenerError(stage, error);
    }

    /**
     * Starts the next queued stage. Once a commit has gone out, it is reported completed and the
     * reboot's disconnect is expected.
     */
    public final void runQueue() {
        PingStage next = taskQueue.poll();
        currentStage = next;
        if (next == null) {
            logger.d(TAG, "mStagesQueue is empty");
            if (doingCommit) {
                retryPending = true;
                ((FotaManager) this).fotaController.notifyCompleted();
            }
            return;
        }
        running = true;
        logger.d(TAG, "start stage: " + next.tag);
        next.start();
        if (delayed && next.commandQueue.size() > 1) {
            startLongPacketTimer();
        }
    }

    /** The response timer: when it fires, the current stage's unanswered commands go again. */
    public final void startRspTimer(int delayMs) {
        stopRspTimer();
        rspTimer = new Timer();
        rspTimer.schedule(new PingRetryTask(this, 1), delayMs);
    }

    public final void stopRspTimer() {
        if (rspTimer != null) {
            rspTimer.cancel();
            rspTimer = null;
        }
    }

    /** The response timer fired: resend what the current stage has not had answered, or give up. */
    public static void retry(RaceFotaManager manager) {
        PingStage stage = (PingStage) manager.currentStage;
        if (stage == null || !manager.host.isConnected()) {
            return;
        }
        stage.timedOut = true;
        // A role switch or commit that got no answer waits here for the disconnect it brings;
        // once the link is gone the reconnect resumes the flow.
        stage.isRespStatusSuccess();
        if (!manager.host.isConnected()) {
            return;
        }
        if (++stage.retryCount > manager.retryCountLimit()) {
            manager.logger.d(TAG, stage.tag + " retry failed");
            manager.reportError(stage.stage, FotaStatus2.CMD_RETRY_FAIL);
            return;
        }
        manager.host.cancelTx(LOCKER_KEY);
        stage.resend();
    }

    private int retryCountLimit() {
        return retryCount > 0 ? retryCount : 3;
    }

    /** Waits up to timeoutMs for the link to drop after a role switch or commit. */
    public final void waitForDisconnect(int timeoutMs) {
        retryPending = true;
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (host != null && host.isConnected() && System.currentTimeMillis() < end) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Queries both earbuds' firmware versions (0x1C07) for requestDFUInfo. */
    public final void getDualFwVersion() {
        logger.d(TAG, "getDualFwVersion");
        dual = true;
        stopTasks();
        CommandPacket.waitingForResponse = false;
        taskQueue.offer(new command.FotaCommandMsg(this, DeviceRole2.AGENT.getId()));
        taskQueue.offer(new command.FotaCommandMsg(this, DeviceRole2.PARTNER.getId()));
        runQueue();
    }

    /** Stops the response, ping and pacing timers. */
    public final void stopTasks() {
        stopRspTimer();
        stopPing();
        releaseStage();
    }

    public final void clearQueue() {
        taskQueue.clear();
        currentStage = null;
    }

    public final void resetProgress() {
        PingStage.firstPartWeight = 0;
        PingStage.secondPartWeight = 0;
        sentCount = 0;
        doneCount = 0;
    }

    /** The long-packet pacing ends with the flow. */
    public final void reset() {
        releaseStage();
    }

    /** Drops what the host still has to send of this manager's commands. */
    public final void stopHost() {
        if (host != null) {
            host.cancelTx(LOCKER_KEY);
        }
    }

    /** Stops the timer that paces a long-packet stage. */
    public final void releaseStage() {
        if (longPacketTimer != null && longPacketTimer.isAlive()) {
            longPacketTimer.interrupt();
        }
        longPacketTimer = null;
    }

    private void startLongPacketTimer() {
        releaseStage();
        longPacketTimer = new TimerThread(0, this);
        longPacketTimer.start();
    }

    /** Keeps the link alive while the flow waits: a ping (0x1C1B) every 9 s. */
    public final void schedulePing() {
        if (pingTimer == null) {
            pingTimer = new Timer();
        }
        pingTimer.schedule(new PingRetryTask(this, 0), 9000L);
    }

    public final void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    /** A ping queued while no stage runs goes out at once. */
    public final void sendPing() {
        new Handler(context.getMainLooper()).post(() -> {
            if (currentStage == null) {
                runQueue();
            }
        });
    }

    /** The cancel the flow sends to the device: 0x1C03 {0x07, 0x03 pair or 0x01 single, 0x00}. */
    public final void sendCancel() {
        logger.d(TAG, "SendCancelCmd");
        if (host != null && host.isConnected()) {
            host.sendData(new CommandPacket((byte) 0x5A, 0x1C03, new byte[]{0x07, (byte) (dual ? 0x03 : 0x01), 0x00}).toBytes());
        }
        listenerManager.notifyCancelled();
    }

    /** The flow found nothing to update: every listener hears onInterrupted. */
    public final void notifyInterrupted() {
        for (Object listener : listenerManager.listeners.values()) {
            ((FotaFlowCallback) listener).onInterrupted();
        }
    }

    /** An earbud's battery is below the threshold: every listener hears onBatteryLow. */
    public final void notifyBatteryLow() {
        for (Object listener : listenerManager.listeners.values()) {
            ((FotaFlowCallback) listener).onBatteryLow();
        }
    }
}
