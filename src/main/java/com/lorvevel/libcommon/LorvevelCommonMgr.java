/*
 * Queues stage objects and runs them one after another on one host. Each stage sends packets and
 * arms the shared response timer. onPacket hands matching answers to the stage in flight and
 * decides what happens next, while onResponseTimeout lets the stage retry or tears everything
 * down. currentStage, the queue and rspTimer are shared between host callbacks and the timer
 * thread and are changed under stageLock.
 */
package com.lorvevel.libcommon;

import com.lorvevel.libcommon.stage.CommonStage;
import com.lorvevel.libcommon.stage.CommonStageGetDeviceRole;
import com.lorvevel.libcommon.stage.CommonStageGetDeviceType;
import com.lorvevel.libcommon.stage.CommonStageGetNvdmVersion;
import com.lorvevel.libcommon.stage.CommonStageReadChipName;
import com.lorvevel.liblogger.LorvevelLogger;

import link.ConnectParams;
import lorvevel.host.AbstractHost;
import lorvevel.host.HostDataListener;
import lorvevel.host.HostStateListener;
import lorvevel.host.TxData;
import packet.CommandPacket;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the common queries (chip name, NVDM version, device type, role) on one host, one stage at a
 * time. The stage in flight gets every packet it expects; once all its packets succeeded the next
 * stage starts. A packet that fails is sent again until its retry limit, a missing answer is
 * retried by the stage, and a stage that gives up stops the manager when setMgrStopWhenFail is on.
 */
public final class LorvevelCommonMgr {
    private static final String TAG = "LorvevelCommonMgr";
    /** NV key of the device configuration: byte 0 is the device type, byte 39 the AWS mode. */
    public static final short DEVICE_TYPE_NV_KEY = (short) 0xF21B;

    public final LorvevelCommonListenerMgr gLorvevelCommonListenerMgr = new LorvevelCommonListenerMgr();
    private final LorvevelLogger logger;
    private final String address;
    private final AbstractHost host;
    /**
     * Holds the stages waiting to start. addStage appends to it, and startNextStage takes the head
     * only when no stage is in flight.
     */
    private final ConcurrentLinkedQueue<CommonStage> stageQueue = new ConcurrentLinkedQueue<>();
    private final Object stageLock = new Object();
    /**
     * Holds the stage in flight, or null. Set and cleared under stageLock.
     */
    private CommonStage currentStage;
    /**
     * Read only by failStage; when true, a failed stage also drops every queued stage.
     */
    private boolean stopWhenFail;
    private String chipType = "";
    /**
     * At most one timer exists, because startRspTimer cancels the previous one before scheduling a
     * new one.
     */
    private Timer rspTimer;
    /**
     * The timer fires 2000 ms after the latest startRspTimer unless a matching packet stops it
     * first.
     */
    private final int rspTimeoutMs = 2000;

    private final HostDataListener dataListener = new HostDataListener() {
        @Override
        public boolean onHostPacketReceived(byte[] packet) {
            return onPacket(packet);
        }

        @Override
        public void onHostScheduleTimeout(TxData txData) {
            logger.d(TAG, "onHostScheduleTimeout");
        }
    };

    private final HostStateListener stateListener = new HostStateListener() {
        @Override
        public void onHostConnected() {
        }

        @Override
        public void onHostDisconnected() {
            // A lost link drops the queue and stops the current stage; no listener callback is
            // made for it.
            clearStages();
        }

        @Override
        public void onHostError(int errorCode) {
        }

        @Override
        public void onHostInitialized() {
        }

        @Override
        public void onHostWaitingConnectable() {
        }
    };

    public LorvevelCommonMgr(String address, AbstractHost host, ConnectParams connectParams) {
        this.address = address;
        this.host = host;
        // With a null host no listeners are registered, so the manager never receives packets or
        // disconnect events.
        this.logger = host == null ? LorvevelLogger.getInstance() : host.logger;
        if (host != null) {
            host.addStateListener(TAG, stateListener);
            host.addDataListener(TAG, dataListener);
        }
    }

    public AbstractHost getHost() {
        return host;
    }

    public void addListener(String tag, LorvevelCommonListener listener) {
        gLorvevelCommonListenerMgr.addListener(tag, listener);
    }

    public void setMgrStopWhenFail(boolean stopWhenFail) {
        this.stopWhenFail = stopWhenFail;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public void readChipName() {
        addStage(new CommonStageReadChipName(this));
    }

    public void getNvdmVersion() {
        addStage(new CommonStageGetNvdmVersion(this));
    }

    public void getDeviceType() {
        addStage(new CommonStageGetDeviceType(this, DEVICE_TYPE_NV_KEY));
    }

    public void getDeviceRole() {
        addStage(new CommonStageGetDeviceRole(this));
    }

    public void destroy() {
        logger.d(TAG, "destroy: " + address);
        // clearStages stops the timer and nulls currentStage, so a timeout that still fires
        // afterwards returns at once.
        clearStages();
        if (host != null) {
            host.removeStateListener(TAG);
            host.removeDataListener(TAG);
        }
    }

    /** Called by a stage when it sends a packet that expects an answer. */
    public void startRspTimer() {
        synchronized (stageLock) {
            // Cancelling first means a stage that sends several packets keeps one timer, measured
            // from its latest send.
            stopRspTimer();
            rspTimer = new Timer();
            rspTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onResponseTimeout();
                }
            }, rspTimeoutMs);
        }
    }

    private void stopRspTimer() {
        synchronized (stageLock) {
            if (rspTimer != null) {
                rspTimer.cancel();
                rspTimer = null;
            }
        }
    }

    private void addStage(CommonStage stage) {
        logger.d(TAG, "addStage: " + stage.getSimpleName() + ", chip: " + chipType);
        stageQueue.offer(stage);
        startNextStage();
    }

    private void startNextStage() {
        CommonStage next;
        // Only one stage runs at a time: while one is in flight, a new stage stays queued until
        // finishStage clears currentStage and startNextStage runs again. Example: readChipName
        // then getNvdmVersion starts the chip-name stage at once, and the version stage only after
        // the first completes or fails.
        synchronized (stageLock) {
            if (currentStage != null) {
                return;
            }
            next = stageQueue.poll();
            currentStage = next;
        }
        if (next != null) {
            next.start();
        }
    }

    private boolean onPacket(byte[] packet) {
        if (packet == null || packet.length < 6) {
            return false;
        }
        int raceId = CommandPacket.raceIdOf(packet);
        // packet[1] widens to a sign-extended int, so a byte 0x80 arrives as -128.
        int raceType = packet[1];
        CommonStage stage = currentStage;
        if (stage == null || !stage.isExpectedResp(raceId, raceType, packet)) {
            return false;
        }
        // The answer has arrived, so the timer and the stage's pending send are cancelled before
        // the stage parses it.
        stopRspTimer();
        host.cancelTx(stage.getLockerKey());
        stage.handleResp(raceId, packet, raceType);
        // Two paths end in pollCmdQueue: success with packets still left, and a failure below the
        // retry limit. The stage itself chooses whether to send the next packet or the same one
        // again.
        if (stage.isRespStatusSuccess()) {
            if (stage.isCompleted()) {
                // finishStage runs before notifyRespSuccess. A listener that queues a stage from
                // OnRespSuccess therefore finds no stage in flight, and its stage starts at once.
                finishStage(stage);
                gLorvevelCommonListenerMgr.notifyRespSuccess(stage.getSimpleName());
                startNextStage();
            } else {
                stage.pollCmdQueue();
            }
        } else if (stage.isRetryUpToLimit()) {
            failStage(stage, stage.getSimpleName() + ": retry reach upper limit");
        } else {
            stage.pollCmdQueue();
        }
        return true;
    }

    private void onResponseTimeout() {
        CommonStage stage = currentStage;
        if (stage == null) {
            return;
        }
        logger.d(TAG, "response timeout: " + stage.getSimpleName());
        host.cancelTx(stage.getLockerKey());
        // A true result means the stage resent, and its next startRspTimer re-arms the wait. False
        // drops every queued stage, whatever setMgrStopWhenFail says.
        if (stage.doRetry()) {
            return;
        }
        clearStages();
        gLorvevelCommonListenerMgr.notifyResponseTimeout();
    }

    private void failStage(CommonStage stage, String reason) {
        logger.d(TAG, "stage failed: " + reason);
        // Listeners get onStopped in both branches. With stopWhenFail the queue is then cleared;
        // otherwise the next queued stage starts.
        finishStage(stage);
        if (stopWhenFail) {
            clearStages();
            gLorvevelCommonListenerMgr.notifyStopped(reason);
        } else {
            gLorvevelCommonListenerMgr.notifyStopped(reason);
            startNextStage();
        }
    }

    private void finishStage(CommonStage stage) {
        synchronized (stageLock) {
            // Clears only if this stage is still current, so a stage that was already replaced
            // after clearStages cannot null out a newer one.
            if (currentStage == stage) {
                currentStage = null;
            }
        }
    }

    private void clearStages() {
        // The timer is stopped first, so a pending timeout finds no current stage. The current
        // stage is stopped, but listeners are not told.
        stopRspTimer();
        synchronized (stageLock) {
            stageQueue.clear();
            if (currentStage != null) {
                currentStage.stop();
                currentStage = null;
            }
        }
    }
}
