/*
 * Each stage is a TxData the transport pulls from. start queues packets through prepareCommand and
 * schedules the stage. getData hands out one packet per pull and arms the manager's response timer
 * for packets that need a reply. handleResp stores the reply's status byte and sets success. The
 * manager matches replies with isExpectedResp and judges the stage with isCompleted and success,
 * as PacketDispatcher does.
 */
package app.mmi.stage;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth4.Priority;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.ResponseTimeoutTask;
import app.settings.model.TwoByteHeader;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.TxData;
import mmi.Mmi158xManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Base of the stages Mmi158xManager runs one at a time. A subclass queues its packets in
 * prepareCommand and keeps each under name in pending; replies reach handleResponse through
 * handleResp. commandId and relayTagA are the request id and reply type; a relayed stage sends
 * relayedCommandId inside a 0x0D01 relay and takes the inner reply of type relayTagB.
 */
public abstract class MmiStage implements TxData {
    // Set by the control from the agent-channel check: true when the agent is the right earbud.
    public static boolean agentIsRight = false;

    /**
     * Defaults to the subclass's simple name. It serves as the log tag, and PacketDispatcher
     * passes it to the listeners.
     */
    public String name;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    public final Mmi158xManager manager;
    public final ListenerManager listenerManager;
    /**
     * getData drains outgoing, while pending keeps every packet for isCompleted to check.
     */
    public final ConcurrentLinkedQueue<CommandPacket> outgoing = new ConcurrentLinkedQueue<>();
    public final Map<String, CommandPacket> pending = new LinkedHashMap<>();

    public int commandId = 0;
    public byte relayTagA = 91;
    public boolean relay = false;
    public int relayedCommandId = 0;
    public byte relayTagB = 91;

    /**
     * volatile, so a thread other than the one running handleResp sees the latest value.
     */
    public volatile boolean success = false;
    /**
     * -1 until the first reply is parsed.
     */
    public byte status = -1;
    /**
     * With the default 0, the first retry call raises retryCount to 1 and returns false.
     */
    public int maxRetries = 0;
    public int retryCount = 0;
    public int initQueueSize = 0;

    public MmiStage(Mmi158xManager manager) {
        this.manager = manager;
        this.listenerManager = manager.listenerMgr;
        this.name = getClass().getSimpleName();
    }

    public abstract void prepareCommand();

    public abstract void handleResponse(int id, byte[] packet, byte status, int type);

    public final void start() {
        prepareCommand();
        initQueueSize = outgoing.size();
        logger.d(name, "mInitQueueSize: " + initQueueSize);
        // A stage that queues nothing schedules nothing. If pending is also empty, isCompleted is
        // true.
        if (outgoing.size() == 0) {
            return;
        }
        // Two or more packets schedule four pulls, and one packet schedules one: 3 packets give 4
        // pulls, and the extra pull gets null from getData.
        int count = outgoing.size() >= 2 ? 4 : 1;
        for (int i = 0; i < count; i++) {
            manager.transport.scheduleTx(this);
        }
    }

    // Wraps a request for the partner: the partner's header from the last partner list, or the
    // fixed fallback 06 FF.
    public final ChainedPacket wrapRelay(CommandPacket packet) {
        if (manager.partnerInfo != null) {
            return new ChainedPacket(manager.partnerInfo, packet);
        }
        TwoByteHeader header = new TwoByteHeader();
        header.firstByte = 6;
        header.secondByte = -1;
        return new ChainedPacket(header, packet);
    }

    /**
     * Both methods are aliases of wrapRelay and return the same ChainedPacket.
     */
    public final ChainedPacket toRelayPacket(CommandPacket packet) {
        return wrapRelay(packet);
    }

    public final ChainedPacket chain(CommandPacket packet) {
        return wrapRelay(packet);
    }

    /**
     * retryCount is never reset here: with maxRetries 2, the first two calls reschedule and the
     * third returns false.
     */
    public final boolean retry() {
        retryCount++;
        if (retryCount > maxRetries) {
            return false;
        }
        // The queue is refilled only when it is empty, so packets still waiting are resent once
        // and not duplicated.
        if (outgoing.isEmpty()) {
            prepareCommand();
        }
        logger.d(name, "start to retry");
        // Scheduling is posted to the main looper, so it happens later on the main thread and not
        // inside the caller.
        new Handler(Looper.getMainLooper()).post(() -> manager.transport.scheduleTx(this));
        return true;
    }

    public final boolean isExpectedResp(int id, int type, byte[] packet) {
        try {
            if (relay) {
                // The inner reads reach packet[13]; a packet too short for them throws, and the
                // catch turns that into false.
                if (packet.length < 9) {
                    return false;
                }
                byte[] inner = Arrays.copyOfRange(packet, 8, packet.length);
                // The inner packet has the same layout as the outer one: type at index 1, and the
                // id from bytes 4 and 5 with the high byte passed first.
                return inner[1] == relayTagB && ByteUtils.bytesToInt(inner[5], inner[4]) == relayedCommandId;
            }
            return id == commandId && type == relayTagA;
        } catch (Exception e) {
            logger.e(e);
        }
        return false;
    }

    public final void handleResp(int id, byte[] packet, int type) {
        logger.d(name, "Rx packet: " + ByteUtils.bytesToHex("", packet));
        // success is reset before parsing, so if handleResponse throws, success stays false.
        success = false;
        if (relay) {
            byte[] inner = Arrays.copyOfRange(packet, 8, packet.length);
            int innerId = ByteUtils.bytesToInt(inner[5], inner[4]);
            // Ids 2304 and 2305 take the status from byte 8; every other id takes it from byte 6.
            status = (innerId == 2304 || innerId == 2305) ? inner[8] : inner[6];
            handleResponse(innerId, inner, status, inner[1]);
        } else {
            status = (id == 2304 || id == 2305) ? packet[8] : packet[6];
            handleResponse(id, packet, status, type);
        }
        // Only status 0 counts as success; status 1 leaves success false, which PacketDispatcher
        // treats as a failure unless every pending packet is already Success.
        success = status == 0;
        logger.d(name, "mStatusCode =" + status + ", mIsRespSuccess =" + success);
    }

    /**
     * Empty pending counts as completed.
     */
    public final boolean isCompleted() {
        for (CommandPacket packet : pending.values()) {
            if (packet.status != PacketStatus.Success) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final byte[] getData() {
        logger.d(name, "getData()");
        CommandPacket packet = outgoing.poll();
        if (packet == null) {
            logger.d(name, "getData(): cmd is null");
            return null;
        }
        // Only packets that expect a reply restart the response timer; other packets are sent
        // without one.
        if (packet.needsResponse()) {
            Mmi158xManager manager = this.manager;
            try {
                // Tries at once, then waits up to 3000 ms. If the lock is not taken, no timer
                // starts, but the packet is still returned for sending.
                if (manager.rspLock.tryLock() || manager.rspLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                    // The old timer is stopped first, so each packet that needs a reply replaces
                    // the timer and restarts the rspTimeoutMs countdown.
                    manager.stopPolling();
                    manager.rspTimer = new Timer();
                    manager.rspTimerTask = new ResponseTimeoutTask(4, manager);
                    manager.rspTimer.schedule(manager.rspTimerTask, manager.rspTimeoutMs);
                    manager.logger.d("AirohaMmiMgr158x", "Rsp Timer started with timeout(ms): " + manager.rspTimeoutMs);
                }
            } catch (Exception e) {
                logger.e(e);
            } finally {
                if (manager.rspLock.isHeldByCurrentThread()) {
                    manager.rspLock.unlock();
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
        // This matches the key PacketDispatcher passes to cancelTx for the 158x manager, so that
        // call drops the transmissions of these stages.
        return "AirohaMMI158x";
    }
}
