/*
 * Base class for audio-settings stages, with no relaying. start has buildCommand fill queue and
 * offers the stage to the controller's transport, four times when two or more packets were queued
 * and once otherwise. getData takes one packet per call; when that packet expects an answer, it
 * arms the controller's response timer with task kind 3. A reply matches only when its id equals
 * expectedId and its type equals moduleId. handleResp stores the reply's status byte in state
 * before calling onResponse and sets completed afterwards.
 */
package app.mmi3;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth4.Priority;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.ResponseTimeoutTask;
import audiosettings.AudioSettingsController;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.TxData;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Base of the audio-settings stages AudioSettingsController runs one at a time. A subclass queues
 * its packets in enqueueRequest and keeps each under name in packets; replies reach onResponse
 * through handleResp. expectedId is the request id and moduleId the reply type.
 */
public abstract class MmiStage implements TxData {
    public String name;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    public final AudioSettingsController controller;
    public final ListenerManager listenerManager;
    public final ConcurrentLinkedQueue<CommandPacket> queue = new ConcurrentLinkedQueue<>();
    public final Map<String, CommandPacket> packets = new LinkedHashMap<>();

    public int expectedId = 0;
    public byte moduleId = 91;

    public volatile boolean completed = false;
    /**
     * -1 until the first reply, then the status byte of the latest one.
     */
    public byte state = -1;
    public int maxRetries = 0;
    public int retryCount = 0;
    public int initQueueSize = 0;

    public MmiStage(AudioSettingsController controller) {
        this.controller = controller;
        this.listenerManager = controller.listenerMgr;
        this.name = getClass().getSimpleName();
    }

    public abstract void buildCommand();

    public abstract void onResponse(int id, byte[] packet, byte status, int type);

    public final void start() {
        buildCommand();
        initQueueSize = queue.size();
        logger.d(name, "mInitQueueSize: " + initQueueSize);
        if (queue.size() == 0) {
            return;
        }
        int count = queue.size() >= 2 ? 4 : 1;
        for (int i = 0; i < count; i++) {
            controller.transport.scheduleTx(this);
        }
    }

    /**
     * maxRetries counts re-sends: with 0, the first call already returns false.
     */
    public final boolean retry() {
        retryCount++;
        if (retryCount > maxRetries) {
            return false;
        }
        // Leftover packets go first; buildCommand refills only an empty queue.
        if (queue.isEmpty()) {
            buildCommand();
        }
        logger.d(name, "start to retry");
        // Posted to the main looper, so retry returns before the stage is scheduled.
        new Handler(Looper.getMainLooper()).post(() -> controller.transport.scheduleTx(this));
        return true;
    }

    public final boolean isExpectedResp(int id, int type, byte[] packet) {
        // Both values must match; no second reply type is accepted.
        return id == expectedId && type == moduleId;
    }

    public final void handleResp(int id, byte[] packet, int type) {
        logger.d(name, "Rx packet: " + ByteUtils.bytesToHex("", packet));
        completed = false;
        // Ids 2304 and 2305 take the status from byte 8, others from byte 6.
        state = (id == 2304 || id == 2305) ? packet[8] : packet[6];
        onResponse(id, packet, state, type);
        // Set after onResponse, so only status 0 is success and the subclass always sees completed
        // as false.
        completed = state == 0;
        logger.d(name, "mStatusCode =" + state + ", mIsRespSuccess =" + completed);
    }

    public final boolean isCompleted() {
        // An empty packets map counts as complete.
        for (CommandPacket packet : packets.values()) {
            if (packet.status != PacketStatus.Success) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final byte[] getData() {
        logger.d(name, "getData()");
        CommandPacket packet = queue.poll();
        // Null once every queued packet has been taken.
        if (packet == null) {
            logger.d(name, "getData(): cmd is null");
            return null;
        }
        if (packet.needsResponse()) {
            AudioSettingsController controller = this.controller;
            try {
                // If the lock stays busy past 3 s, no timer starts, yet the packet is still
                // returned.
                if (controller.rspLock.tryLock() || controller.rspLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                    controller.stopRspTimer();
                    controller.rspTimer = new Timer();
                    controller.rspTimerTask = new ResponseTimeoutTask(3, controller);
                    controller.rspTimer.schedule(controller.rspTimerTask, controller.rspTimeoutMs);
                    controller.logger.d("AirohaMmiMgr1568", "Rsp Timer started with timeout(ms): " + controller.rspTimeoutMs);
                }
            } catch (Exception e) {
                logger.e(e);
            } finally {
                // Unlocks only when held, so a failed or interrupted wait does not throw.
                if (controller.rspLock.isHeldByCurrentThread()) {
                    controller.rspLock.unlock();
                }
            }
        }
        return packet.toBytes();
    }

    @Override
    public final Priority getPriority() {
        return Priority.High;
    }

    @Override
    public final String getLockerKey() {
        // All stages of this base share this key.
        return "AirohaMMI1568";
    }
}
