/*
 * Base class for request stages that are sent one packet per getData call and judged by their
 * replies. start has the subclass fill commandQueue, records its size and offers the stage to the
 * manager's transport. A packet that expects an answer arms the manager's shared response timer as
 * it is taken. Replies are matched directly by id and type or, for a relayed stage, by the id and
 * type of the packet nested from byte 8 on. handleResp then reads the status byte around
 * onResponse, and retry re-offers the stage while retryCount stays within maxRetries.
 */
package app.mmi2;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth4.Priority;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.ResponseTimeoutTask;
import app.mmi.MmiManager;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.TxData;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Base of the stages MmiManager runs one at a time. A subclass queues its packets in buildCommand
 * and keeps each under name in commandMap; the host takes the bytes through getData, and the
 * manager's packet dispatcher hands each matching reply to handleResp, which calls onResponse.
 * The stage is complete once every packet in commandMap is marked Success.
 */
public abstract class MmiStage implements TxData {
    // Set by the agent-channel check: true when the agent is the right earbud. The key-map
    // stages read it as the codec side.
    public static boolean relayEnabled = false;
    public String tag;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    public final MmiManager manager;
    public final ListenerManager listenerMgr;
    /**
     * Packets still to send, one removed per getData call; commandMap keeps every packet by name,
     * so a packet already sent still counts in isCompleted.
     */
    public final ConcurrentLinkedQueue<CommandPacket> commandQueue = new ConcurrentLinkedQueue<>();
    public final LinkedHashMap<String, CommandPacket> commandMap = new LinkedHashMap<>();

    /**
     * Both the id written into createCommand packets and the id a direct reply must carry.
     */
    public int raceId = 0;
    /**
     * With notifyType left at 0, a reply of type 0 with the right id is accepted alongside this
     * type.
     */
    public byte respType = 91;
    // A second reply type the stage also takes, e.g. the 0x5B ack before a 0x5D indication.
    public byte notifyType = 0;
    /**
     * Switches isExpectedResp and handleResp to the packet nested at byte 8, matched by
     * relayRaceId and relayRaceType.
     */
    public boolean isRelay = false;
    public int relayRaceId = 0;
    public byte relayRaceType = 91;

    /**
     * Volatile, so other threads see the latest value; it stays false from the start of handleResp
     * until the status is known.
     */
    public volatile boolean completed = false;
    /**
     * -1 until the first reply, then the status byte handleResp picked.
     */
    public byte resultCode = -1;
    // Set by a subclass when a reply only acknowledges the request and more is to come.
    public boolean ready = false;
    public boolean needAck = false;
    public boolean skipAck = false;
    public int priority = 0;
    public int maxRetries = 0;
    public int retryCount = 0;
    public int initQueueSize = 0;
    public boolean stopOnFail = false;
    public boolean needsReset = false;

    public MmiStage(MmiManager manager) {
        this.manager = manager;
        this.listenerMgr = manager.listenerMgr;
        this.tag = getClass().getSimpleName();
    }

    public abstract void queue();

    public abstract void onResponse(int raceId, byte[] packet, byte status, int raceType);

    /**
     * queue runs before the size is read, so initQueueSize counts exactly what the subclass
     * queued; with nothing queued the stage is never offered to the transport.
     */
    public final void start() {
        queue();
        initQueueSize = commandQueue.size();
        logger.d(tag, "mInitQueueSize: " + initQueueSize);
        if (commandQueue.size() == 0) {
            return;
        }
        // As for the ANC stages: two or more packets are offered to the scheduler four times.
        int count = commandQueue.size() >= 2 ? 4 : 1;
        for (int i = 0; i < count; i++) {
            manager.transport.scheduleTx(this);
        }
    }

    public final ChainedPacket createRelayPacket(CommandPacket packet) {
        // The partner's header from the last partner list, or the fixed fallback 06 FF.
        if (manager.partnerInfo != null) {
            return new ChainedPacket(manager.partnerInfo, packet);
        }
        app.settings.model.TwoByteHeader header = new app.settings.model.TwoByteHeader();
        header.firstByte = 6;
        header.secondByte = -1;
        return new ChainedPacket(header, packet);
    }

    public final ChainedPacket chain(CommandPacket packet) {
        return createRelayPacket(packet);
    }

    public final CommandPacket createCommand(byte[] payload) {
        // Every packet copies the stage's raceId when it is created, so raceId must be set before
        // queue builds packets.
        return new CommandPacket((byte) 90, raceId, payload);
    }

    public final boolean retry() {
        // The count goes up before the check, so maxRetries is the number of re-sends: with 2, the
        // first two calls return true and the third false.
        retryCount++;
        if (retryCount > maxRetries) {
            return false;
        }
        // Packets still waiting go out first; the subclass rebuilds only once the queue has
        // drained.
        if (commandQueue.isEmpty()) {
            queue();
        }
        logger.d(tag, "start to retry");
        // Posted to the main looper, so retry returns before the stage is scheduled again.
        new Handler(Looper.getMainLooper()).post(() -> manager.transport.scheduleTx(this));
        return true;
    }

    public final boolean isExpectedResp(int raceId, int raceType, byte[] packet) {
        try {
            if (isRelay) {
                // An index past the end of a short nested packet throws; the catch below logs it
                // and the result is false.
                if (packet.length < 9) {
                    return false;
                }
                byte[] inner = Arrays.copyOfRange(packet, 8, packet.length);
                // The nested packet has its type at byte 1 and its id in bytes 4 and 5, which
                // ByteUtils.bytesToInt combines.
                return inner[1] == relayRaceType && ByteUtils.bytesToInt(inner[5], inner[4]) == relayRaceId;
            }
            return raceId == this.raceId && (raceType == respType || raceType == notifyType);
        } catch (Exception e) {
            logger.e(e);
        }
        return false;
    }

    public final void handleResp(int raceId, byte[] packet, int raceType) {
        logger.d(tag, "Rx packet: " + ByteUtils.bytesToHex("", packet));
        // Both flags are cleared before onResponse, so a subclass sees completed false and sets
        // ready afresh for each reply.
        completed = false;
        ready = false;
        if (isRelay) {
            byte[] inner = Arrays.copyOfRange(packet, 8, packet.length);
            int innerId = ByteUtils.bytesToInt(inner[5], inner[4]);
            // Ids 2304 and 2305 keep the status at nested byte 8, others at byte 6; onResponse
            // gets the nested packet with its own id and type.
            resultCode = (innerId == 2304 || innerId == 2305) ? inner[8] : inner[6];
            onResponse(innerId, inner, resultCode, inner[1]);
        } else {
            // Same rule on the packet itself, but byte 8 only if the packet is longer than 8
            // bytes: an 8-byte reply with id 2304 takes byte 6.
            resultCode = (raceId == 2304 || raceId == 2305) && packet.length > 8 ? packet[8] : packet[6];
            onResponse(raceId, packet, resultCode, raceType);
        }
        // Set after onResponse, so only status 0 counts as success, and anything onResponse wrote
        // to completed is overwritten.
        completed = resultCode == 0;
        logger.d(tag, "mStatusCode =" + resultCode + ", mIsRespSuccess =" + completed);
    }

    public final boolean isCompleted() {
        // An empty commandMap counts as complete.
        for (CommandPacket packet : commandMap.values()) {
            if (packet.status != PacketStatus.Success) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final byte[] getData() {
        logger.d(tag, "getData()");
        CommandPacket packet = commandQueue.poll();
        // Null once every queued packet has been taken.
        if (packet == null) {
            logger.d(tag, "getData(): cmd is null");
            return null;
        }
        if (packet.needsResponse()) {
            MmiManager manager = this.manager;
            try {
                // An immediate try, then a wait of up to 3 s; if the lock stays busy no timer
                // starts, but the packet is still returned.
                if (manager.rspLock.tryLock() || manager.rspLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                    // stopRspTimer runs before rspTimer and rspTimerTask are replaced by a new
                    // Timer and a kind-1 ResponseTimeoutTask due after rspTimeoutMs.
                    manager.stopRspTimer();
                    manager.rspTimer = new Timer();
                    manager.rspTimerTask = new ResponseTimeoutTask(1, manager);
                    manager.rspTimer.schedule(manager.rspTimerTask, manager.rspTimeoutMs);
                    manager.logger.d("LorvevelMmiMgr", "Rsp Timer started with timeout(ms): " + manager.rspTimeoutMs);
                }
            } catch (Exception e) {
                logger.e(e);
            } finally {
                // Unlocks only when this thread got the lock, so a timed-out or interrupted wait
                // does not throw IllegalMonitorStateException.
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
        // The same key for every stage of this base.
        return "LorvevelMMI";
    }
}
