/*
 * Drives an ANC command pipeline over a host transport. Public calls such as startAnc, setAncMode
 * or queueStage append command stages to a FIFO queue and then call pollStageQueue, which makes
 * the head stage current only while no other stage is current. Incoming packets are decoded by
 * handleNotifyPacket and handlePartnerResponse, and the results go out to the named listeners held
 * in listenerMgr. currentStage, the queue and the timer fields are shared with
 * ResponseTimeoutTask, which drops the current stage when a response is overdue. stageLock guards
 * currentStage in both classes, and timerLock guards the timer fields.
 */
package app.lorvevel.anc;

import android.os.Message;

import androidx.activity.h_2;

import ancdata.AncCallback;
import ancdata.EnvironmentDetectionData;
import anc.command.AncCommand;
import anc.command.AncDetectionCommand;
import anc.command.AncModeCommand;
import anc.command.AncOffCmd;
import anc.command.AncStageUpdateTask;
import anc.command.AncUserTriggerTask;
import anc.command.ExpectedResponseCheck;
import anc.command.GetAdaptiveEqStatusCmd;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.AbstractHost;
import app.settings.model.TwoByteHeader;
import anc.trigger.AncUserTriggerStateMachine;
import api.ProtocolManager;
import util.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class AncManager implements ProtocolManager {
    public final LorvevelLogger logger;
    public final AbstractHost bus;
    public final ListenerManager listenerMgr;
    public final boolean ancEnabled;
    /**
     * Stage awaiting a device response; null means idle, and only then does pollStageQueue take
     * the next queued stage. The ANC timeout handler sets it back to null once the stage's retry
     * returns false.
     */
    public ExpectedResponseCheck currentStage;
    /**
     * Pending stages in call order. The public methods add to it without a lock, and the timeout
     * handler clears it while holding this manager's monitor.
     */
    public final ConcurrentLinkedQueue stageQueue;
    public Timer responseTimer;
    public ResponseTimeoutTask responseTimeoutTask;
    /**
     * Set back to 2000 each time the ANC timeout handler runs.
     */
    public int responseTimeoutMs;
    /**
     * Read by the timeout handler once a stage cannot retry. When set, listeners get notifyStopped
     * with the stage name; otherwise they get a plain response timeout.
     */
    public boolean stopRetry;
    /**
     * Guards currentStage in pollStageQueue and in the ANC timeout handler. Both wait up to 5000
     * ms for it and skip their work if it stays taken.
     */
    public final ReentrantLock stageLock;
    /**
     * Guards responseTimer and responseTimeoutTask in stopResponseTimer, which waits up to 3000 ms
     * for it.
     */
    public final ReentrantLock timerLock;
    /**
     * Set by handlePartnerResponse to the pair whose first byte is 5 in the latest 0xD00 response,
     * or to null when that response has no such pair.
     */
    public TwoByteHeader partner;

    public AncManager(AbstractHost transport) {
        this.logger = LorvevelLogger.getInstance();
        this.stageQueue = new ConcurrentLinkedQueue();
        this.responseTimeoutMs = 2000;
        this.stopRetry = false;
        this.stageLock = new ReentrantLock();
        this.timerLock = new ReentrantLock();
        this.ancEnabled = true;
        PacketDispatcher dispatcher = new PacketDispatcher(0, this);
        HostStateHandler stateHandler = new HostStateHandler(0, this);
        this.listenerMgr = new ListenerManager(0);
        this.bus = transport;
        // Both handlers are registered under the tag that destroy later removes, so the two
        // strings must stay equal.
        transport.addStateListener("LorvevelAncMgr", stateHandler);
        transport.addDataListener("LorvevelAncMgr", dispatcher);
    }

    // Module ids 300/301 carry device data, 302/303 a single status byte.
    public static boolean handleNotifyPacket(AncManager manager, int eventId, byte[] data) {
        // Throws NullPointerException at once when manager is null.
        manager.getClass();
        int length = data.length;
        ListenerManager listenerMgr = manager.listenerMgr;
        LorvevelLogger logger = manager.logger;
        // Environment-data path. It needs at least 16 bytes because the widest read is index 15,
        // and the payload type at index 6 picks the layout. Any type other than 2 or 3 returns
        // false, so the packet counts as unhandled.
        if (length >= 16 && data[1] == 93 && (eventId == 0xE15 || eventId == 0xE18)) {
            byte payloadType = data[6];
            if (payloadType == 3) {
                // Each 16-bit value comes from two adjacent bytes, with the higher index passed
                // first. The two scale factors are then divided by 100.0, so a raw 250 becomes
                // 2.5.
                double scaleFactor1 = ByteUtils.bytesToShort(data[8], data[7]) / 100.0;
                double scaleFactor2 = ByteUtils.bytesToShort(data[10], data[9]) / 100.0;
                byte status = data[11];
                short firstValue = ByteUtils.bytesToShort(data[13], data[12]);
                short secondValue = ByteUtils.bytesToShort(data[15], data[14]);
                EnvironmentDetectionData detectionData = new EnvironmentDetectionData(status, scaleFactor1, scaleFactor2, firstValue, secondValue);
                logger.d("LorvevelAncMgr", "notifyUpdateDeviceData: module id = 300");
                listenerMgr.notifyUpdateDeviceData(300, detectionData);
            } else {
                if (payloadType != 2) {
                    return false;
                }
                logger.d("LorvevelAncMgr", "notifyUpdateDeviceData: module id = 301");
                // Type 2 forwards bytes 7, 8 and 11 as they are, without decoding them.
                listenerMgr.notifyUpdateDeviceData(301, new byte[]{data[7], data[8], data[11]});
            }
        } else {
            if (data.length >= 11) {
                byte packetType = data[1];
                // Status-update path. Because data[6] must be 21 here, moduleId below works out to
                // data[7] * 256 + 21; for example, data[7] = 1 gives 277.
                if ((packetType == 92 || packetType == 93) && eventId == 0x901 && data[6] == 21 && data[8] == 0) {
                    MessageUtils.appendHexAndLog("", data,
                            MessageUtils.logAndNewBuilder(logger, "LorvevelAncMgr", "Get notify for status update from device.", "notify packet = "),
                            logger, "LorvevelAncMgr");
                    int moduleId = (data[7] << 8) + data[6];
                    h_2.y("notifyUpdateDeviceStatus: module id = ", moduleId, logger, "LorvevelAncMgr");
                    listenerMgr.notifyUpdateDeviceData(moduleId, new byte[]{data[9], data[10]});
                    // Returns here so that the 0xE17 checks below never run for this packet.
                    return true;
                }
            }
            byte value;
            int moduleId;
            // 0xE17 packets with byte 6 equal to 0 are handled here. Byte 7 of 3 maps to module
            // 302 and byte 7 of 0 maps to module 303, and in both cases the status value is byte
            // 8. Any other combination returns false.
            if (data.length >= 9 && data[1] == 93 && eventId == 0xE17 && data[6] == 0 && data[7] == 3) {
                MessageUtils.appendHexAndLog("", data,
                        MessageUtils.logAndNewBuilder(logger, "LorvevelAncMgr", "Get notify for status update from device.", "notify packet = "),
                        logger, "LorvevelAncMgr");
                value = data[8];
                moduleId = 302;
            } else {
                if (data.length < 9 || data[1] != 93 || eventId != 0xE17 || data[6] != 0 || data[7] != 0) {
                    return false;
                }
                MessageUtils.appendHexAndLog("", data,
                        MessageUtils.logAndNewBuilder(logger, "LorvevelAncMgr", "Get notify for status update from device.", "notify packet = "),
                        logger, "LorvevelAncMgr");
                value = data[8];
                moduleId = 303;
            }
            listenerMgr.notifyUpdateDeviceStatus(moduleId, value);
        }
        return true;
    }

    public static void handlePartnerResponse(AncManager manager, int eventId, byte[] data, int packetType) {
        manager.getClass();
        LorvevelLogger logger = manager.logger;
        // Only 0xD00 responses of packet type 91 or 93 are examined; any other packet leaves
        // partner as it was.
        if ((packetType == 91 || packetType == 93) && eventId == 0xD00) {
            ArrayList tlvList = new ArrayList();
            // Pairs up the bytes from index 6 onward. The bound length - 1 drops a trailing odd
            // byte, so an 11-byte packet gives pairs at 6 and 8 and ignores byte 10.
            for (int i = 6; i < data.length - 1; i = i + 2) {
                TwoByteHeader tlv = new TwoByteHeader();
                tlv.firstByte = data[i];
                tlv.secondByte = data[i + 1];
                tlvList.add(tlv);
            }
            Iterator iterator = tlvList.iterator();
            while (iterator.hasNext()) {
                TwoByteHeader tlv = (TwoByteHeader) iterator.next();
                // The first pair whose first byte is 5 wins. If no pair matches, the code after
                // the loop resets partner to null.
                if (tlv.firstByte == 5) {
                    manager.partner = tlv;
                    logger.d("LorvevelAncMgr", "partner found");
                    return;
                }
            }
            manager.partner = null;
            logger.d("LorvevelAncMgr", "partner not existing");
            return;
        }
    }

    public final void addListener(String mgrName, ProtocolListener listener) {
        // Holding the listenerMgr monitor keeps the check and the put together. A null listener is
        // ignored, and a tag already in use keeps its first listener, so registering again under
        // that tag does nothing.
        synchronized (listenerMgr) {
            if (listener == null) return;
            if (listenerMgr.listeners.containsKey(mgrName)) return;

            LorvevelLogger logger = listenerMgr.logger;
            logger.d("LorvevelAncListenerMgr", "addListener: tag = ".concat(mgrName));
            listenerMgr.listeners.put(mgrName, listener);
        }
    }

    public final void destroy() {
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelAncMgr", "destroy()");
        try {
            // Stops the response timer first. Then it cancels pending transmissions under the ANC
            // tag and removes both listeners registered in the constructor by their tag.
            // Exceptions are logged, not thrown.
            stopResponseTimer();
            try {
                if (this.bus != null) {
                    this.bus.cancelTx("LorvevelANC");
                    this.bus.removeStateListener("LorvevelAncMgr");
                    this.bus.removeDataListener("LorvevelAncMgr");
                }
                this.listenerMgr.clearListener();
            } catch (Exception exception) {
                logger.e(exception);
            }
        } catch (Exception exception) {
            logger.e(exception);
        }
    }

    public final void startAnc(boolean withAdaptiveEq) {
        ConcurrentLinkedQueue stageQueue = this.stageQueue;
        // The adaptive EQ query is queued ahead of detection, so the FIFO order makes it the first
        // of the two to be taken.
        if (withAdaptiveEq) {
            stageQueue.offer(new GetAdaptiveEqStatusCmd(this, 3));
        }
        stageQueue.offer(new AncDetectionCommand(this, 0));
        // Starts the head stage only if no stage is current; otherwise the new stages wait in the
        // queue.
        pollStageQueue();
    }

    public final void stopAnc() {
        this.stageQueue.offer(new AncDetectionCommand(this, 1));
        pollStageQueue();
    }

    @Override
    public final AbstractHost getBus() {
        return this.bus;
    }

    public final void setAncMode(int mode) {
        this.stageQueue.offer(new AncModeCommand(this, mode));
        pollStageQueue();
    }

    public final void setAncState(boolean enabled) {
        this.stageQueue.offer(new AncDetectionCommand(3, this, enabled));
        pollStageQueue();
    }

    public final void startAncUserTrigger(boolean forceSync, boolean previousState) {
        ConcurrentLinkedQueue stageQueue = this.stageQueue;
        AncUserTriggerTask stage = new AncUserTriggerTask(this);
        stage.commandId = 5;

        // terminateAncUserTrigger recognises this stage by the name set here, so the two strings
        // must stay identical.
        stage.name = "AncStageStartAncUserTrigger";
        stage.respEvent = 0x901;
        stage.commandType = 91;
        stage.withHeader = forceSync;
        stage.reportEnabled = previousState;
        stage.config = this;
        stageQueue.offer(stage);
        pollStageQueue();
    }

    /**
     * Synchronized on this manager, which is the same monitor the ANC timeout handler holds while
     * clearing the queue. It tries stageLock once without waiting, then again for up to 5000 ms.
     * If both attempts fail, it returns and nothing is polled.
     */
    public synchronized final void pollStageQueue() {
        this.logger.d("LorvevelAncMgr", "startPollStageQueue");
        try {
            if (!this.stageLock.tryLock() && !this.stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                return;
            }

            // Only one stage is current at a time. If one is already set, the call only logs its
            // name, and queued stages wait until currentStage goes back to null.
            if (this.currentStage == null) {
                this.currentStage = (ExpectedResponseCheck) this.stageQueue.poll();
                ((AncCommand) this.currentStage).prePollQueue();
            } else {
                this.logger.d("LorvevelAncMgr", "mCurrentStage is " + ((AncCommand) this.currentStage).name);
            }
        } catch (Exception e) {
            this.logger.e(e);
            return;
        } finally {
            // Unlocks only if this thread actually got the lock, because the timed attempt may
            // have failed or thrown.
            if (this.stageLock.isHeldByCurrentThread()) {
                this.stageLock.unlock();
            }
        }
    }

    public final boolean terminateAncUserTrigger() {
        // Returns true only when the current stage is the user-trigger task. In that case its
        // state machine is marked resultPending and sent message 0x22. Any other stage, or no
        // stage, returns false and changes nothing.
        ExpectedResponseCheck currentStage = this.currentStage;
        if (currentStage == null) {
            return false;
        }

        if (((AncCommand) currentStage).name == "AncStageStartAncUserTrigger") {
            AncUserTriggerStateMachine stateMachine = ((AncUserTriggerTask) currentStage).stateMachine;
            stateMachine.logger.d("AncUserTriggerStateMachine", "Terminate manually");
            stateMachine.resultPending = true;
            Message msg = new Message();
            msg.what = 0x22;
            stateMachine.sendMessage(msg);
            return true;
        }

        return false;
    }

    public final void stopResponseTimer() {
        this.logger.d("LorvevelAncMgr", "stopRspTimer()");
        try {
            // If the lock is not free within 3000 ms, the timer and the task are left as they are.
            if (this.timerLock.tryLock() || this.timerLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                Timer responseTimer = this.responseTimer;
                if (responseTimer != null) {
                    // Cancels the Timer and then the task, and drops both references so a later
                    // call finds nothing to cancel.
                    responseTimer.cancel();
                    this.responseTimer = null;
                }
                ResponseTimeoutTask responseTimeoutTask = this.responseTimeoutTask;
                if (responseTimeoutTask != null) {
                    responseTimeoutTask.cancel();
                    this.responseTimeoutTask = null;
                }
            }
        } catch (Exception e) {
            this.logger.e(e);
        } finally {
            if (this.timerLock.isHeldByCurrentThread()) {
                this.timerLock.unlock();
            }
        }
    }

    public final void queueStage(boolean queueStage, AncCallback stage0) {
        ConcurrentLinkedQueue stageQueue = this.stageQueue;
        // Queues, in FIFO order: an off command, stage update 0, stage update 1 only when
        // queueStage is true, and then a mode command with zeros. The stage updates get the stage0
        // callback, and polling then starts.
        stageQueue.offer(new AncOffCmd(this));
        stageQueue.offer(new AncStageUpdateTask(this, stage0, 0));
        if (queueStage) {
            stageQueue.offer(new AncStageUpdateTask(this, stage0, 1));
        }
        stageQueue.offer(new AncModeCommand(this, 0, 0));
        pollStageQueue();
    }

    public final void queueStop(boolean z) {
        ConcurrentLinkedQueue queue = this.stageQueue;
        // Same sequence as queueStage, but the stage-update tasks are built without a callback.
        queue.offer(new AncOffCmd(this));
        queue.offer(new AncStageUpdateTask(this, 0));
        if (z) queue.offer(new AncStageUpdateTask(this, 1));
        queue.offer(new AncModeCommand(this, 0, 0));
        pollStageQueue();
    }
}
