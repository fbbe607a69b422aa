/*
 * Base of the steps RaceFotaManager runs. It takes the host, response timer, context and run-queue
 * callback straight from the manager. start resets the step, lets the subclass fill commandQueue
 * and sentPackets, and schedules one transmission; getData then hands the host one CommandPacket
 * per call. Answers arrive through handleResp, which unwraps a relay, records the status and calls
 * onResponse, where subclasses set a packet's status, for instance through finishWithStatus. The
 * step completes when every tracked packet is Success, and resend queues the rest again.
 */
package stage;

import android.os.Handler;

import app.bluetooth4.Priority;
import app.fota6.FotaStatus2;
import app.lorvevel.anc.ListenerManager;
import app.timer.RaceFotaManager;

import com.lorvevel.liblogger.LorvevelLogger;

import e2.Ab155xFotaStage;
import lorvevel.host.TxData;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import app.settings.model.TwoByteHeader;
import util.ByteUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One step of the AB155x RACE FOTA flow (RaceFotaManager). enqueueCommand puts the step's commands
 * in commandQueue and keeps each in sentPackets under a key its answer is matched by; the manager
 * sends them through the host (this is the TxData it schedules), hands each answer of commandId
 * and raceType to onResponse, and moves on once every command is answered with Success. A step
 * that completes may report a stage set (skipType) whose registered steps are then dropped.
 */
public abstract class PingStage implements TxData, RaceFotaStageBase {
    /** Commands of the erase and the write steps: the two parts of the progress bar. */
    public static int firstPartWeight;
    public static int secondPartWeight;
    /** Pause between commands in long-packet (background) mode, in ms. */
    public static int connectDelay;
    /** The image's 4 KB pages by address: of a single device, and of the two images of a pair. */
    public static LinkedHashMap<String, PartitionEntry> partitionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, PartitionEntry> firstPartitionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, PartitionEntry> secondPartitionMap = new LinkedHashMap<>();

    public final RaceFotaManager manager;
    public final ListenerManager listenerManager;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    public String tag = getClass().getSimpleName();
    public Ab155xFotaStage stage = Ab155xFotaStage.None;
    /** Id of the step's commands and the type of their answers (0x5B, or 0x5D). */
    public int commandId;
    public int raceType = 0x5B;
    /** The commands go to the partner inside a 0x0D01 relay; its answers come back inside 0x0D01 (0x5D). */
    public boolean relay;
    public int timeoutMs = 5000;
    public final ConcurrentLinkedQueue<CommandPacket> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * finishWithStatus looks up its packet under tag. Insertion order is the order in which resend
     * queues packets.
     */
    public final Map<String, CommandPacket> sentPackets = new LinkedHashMap<>();
    public boolean hasError;
    public FotaStatus2 errorCode = FotaStatus2.ERROR_STATUS;
    /** An answer came with a status other than 0. */
    public boolean respFailed;
    /** The response timer fired while this step waited. */
    public boolean timedOut;
    public RaceFotaSkipType skipType = RaceFotaSkipType.None;
    public RaceFotaSkipType partnerSkipType = RaceFotaSkipType.None;
    public final HashMap<RaceFotaSkipType, LinkedList<PingStage>> skippedStages = new HashMap<>();
    /** Commands sent and not answered yet. */
    public int sentCount;
    public int retryCount;
    /** Answered commands of the step and all of them, for the progress. */
    public int doneCount;
    public int cmdTotal;

    public PingStage(RaceFotaManager manager) {
        this.manager = manager;
        this.listenerManager = manager.listenerManager;
    }

    /** Queues the step's commands. */
    public abstract void enqueueCommand();

    /** Reads one answer; status is byte 6 of the packet. */
    public abstract void onResponse(int commandId, byte[] packet, byte status, int raceType);

    /** Every command answered with Success. */
    public boolean isCompleted() {
        // A packet becomes Success from an accepted answer or, for one needing no answer, when it
        // is sent. With no packets tracked the step counts as complete.
        for (CommandPacket packet : sentPackets.values()) {
            if (packet.status != PacketStatus.Success) {
                return false;
            }
        }
        return true;
    }

    /** Every answer so far came with status 0. */
    public boolean isRespStatusSuccess() {
        return !respFailed;
    }

    public final boolean isExpectedResp(int raceId, int type, byte[] packet) {
        if (relay) {
            // For a relay the inner packet starts at byte 8, so the inner type is byte 9 and the
            // inner id is read from bytes 12 and 13, the same bytes handleResp reads after
            // dropping the first 8. The length check keeps both reads inside the packet.
            return raceId == ChainedPacket.RELAY && type == 0x5D && packet.length > 13
                    && ByteUtils.bytesToInt(packet[13], packet[12]) == commandId && packet[9] == (byte) raceType;
        }
        return raceId == commandId && type == raceType;
    }

    public final void handleResp(int raceId, byte[] packet, int type) {
        if (sentCount > 0) {
            sentCount--;
        }
        // The inner packet replaces the outer one, and the id becomes commandId, which
        // isExpectedResp has already matched.
        if (relay) {
            packet = Arrays.copyOfRange(packet, 8, packet.length);
            raceId = commandId;
            type = packet[1];
        }
        byte status = packet[6];
        respFailed = status != 0;
        onResponse(raceId, packet, status, type);
        // Only status-0 answers count toward doneCount; cmdTotal is the queue size set in start,
        // so 6 commands with 4 good answers give 4 of 6.
        if (status == 0) {
            doneCount++;
        }
    }

    /** The packet stored under the step's name takes the answer's status. */
    public final void finishWithStatus(byte status) {
        CommandPacket packet = sentPackets.get(tag);
        if (packet != null) {
            // A non-zero status sets the packet to NotSend, so isCompleted stays false and resend
            // queues it again.
            packet.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
        }
    }

    /**
     * Lists are created on first use per set, and a stage registered twice is kept twice.
     */
    public final void addSkippedStage(RaceFotaSkipType set, PingStage stage) {
        LinkedList<PingStage> stages = skippedStages.get(set);
        if (stages == null) {
            stages = new LinkedList<>();
            skippedStages.put(set, stages);
        }
        stages.add(stage);
    }

    /** Queues the commands and sends the first. */
    public final void start() {
        logger.d(tag, "start()");
        // Clears everything an earlier run left, so a step object can run again.
        commandQueue.clear();
        sentPackets.clear();
        hasError = false;
        respFailed = false;
        timedOut = false;
        skipType = RaceFotaSkipType.None;
        sentCount = 0;
        retryCount = 0;
        doneCount = 0;
        enqueueCommand();
        // Taken before anything is sent, because getData drains the queue.
        cmdTotal = commandQueue.size();
        if (commandQueue.isEmpty()) {
            logger.d(tag, "no command to send");
            // A step with no commands sends nothing and does not ask the manager to go on; with no
            // packets tracked, isCompleted is true.
            return;
        }
        // Only one transmission is scheduled here; the others go out on later complete calls.
        complete();
    }

    /** Sends the next queued command. */
    public final void complete() {
        // With no host or an empty queue nothing is scheduled, and any commands stay queued.
        if (!commandQueue.isEmpty() && manager.host != null) {
            manager.host.scheduleTx(this);
        }
    }

    /** Queues again every command not answered with Success, and sends the first. */
    public final void resend() {
        logger.d(tag, "resend, retry " + retryCount);
        commandQueue.clear();
        // Everything not Success goes out again in first-queued order, including packets marked
        // Sent whose answer never came.
        for (CommandPacket packet : sentPackets.values()) {
            if (packet.status != PacketStatus.Success) {
                commandQueue.offer(packet);
            }
        }
        // sentCount restarts and timedOut clears for the new round; retryCount is left as it is.
        sentCount = 0;
        timedOut = false;
        complete();
    }

    /** A ping showed the link alive: the step's retries start over. */
    public final void refresh() {
        retryCount = 0;
    }

    /**
     * Only unsent commands are dropped; sentPackets stays, so isCompleted still reflects the
     * answers.
     */
    public final void stop() {
        logger.d(tag, "stop()");
        commandQueue.clear();
    }

    @Override
    public final byte[] getData() {
        // Each call takes one packet, or returns null if the queue emptied after scheduling.
        CommandPacket packet = commandQueue.poll();
        if (packet == null) {
            return null;
        }
        sentCount++;
        // Marking the packet Sent before it goes out means a packet whose answer never arrives is
        // picked up again by resend.
        packet.status = PacketStatus.Sent;
        if (packet.needsResponse()) {
            // Each command that expects an answer restarts the manager's timer with this step's
            // timeoutMs, 5000 ms unless changed.
            manager.startRspTimer(timeoutMs);
        } else {
            // Nothing answers it: once sent the step is done, and the flow goes on.
            packet.status = PacketStatus.Success;
            if (isCompleted()) {
                // runQueue is posted to the main looper rather than called here, so the manager
                // moves on only after getData has returned the bytes to the host.
                new Handler(manager.context.getMainLooper()).post(manager::runQueue);
            }
        }
        // The relay header is built per send and wraps the packet in a ChainedPacket; answers
        // return inside a relay, as isExpectedResp checks.
        if (relay) {
            TwoByteHeader partner = new TwoByteHeader();
            partner.firstByte = 6;
            partner.secondByte = -1;
            return new ChainedPacket(partner, packet).toBytes();
        }
        return packet.toBytes();
    }

    @Override
    public final Priority getPriority() {
        return Priority.High;
    }

    @Override
    public final String getLockerKey() {
        return RaceFotaManager.LOCKER_KEY;
    }
}
