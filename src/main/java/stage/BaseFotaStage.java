/*
 * Base of the stages a FOTA manager runs one after another. The static fields carry the transfer
 * settings and image pages shared by all stages of a flow, and each instance holds one step's
 * command queue and answer bookkeeping. start resets the instance, lets the subclass fill
 * sendQueue and pendingCommands, then has the host pull commands through getData, one per
 * scheduleTx. Answers come back through parseResponse, which unwraps a relay and passes the packet
 * to the subclass's handleResponse. retry rebuilds sendQueue from pendingCommands, so that map
 * must hold every command the step sends.
 */
package stage;

import app.bluetooth4.Priority;
import app.fota6.FotaConnection;
import app.fota6.FotaStatus2;

import com.lorvevel.liblogger.LorvevelLogger;

import lorvevel.host.AbstractHost;
import lorvevel.host.TxData;

import race.RaceCommand;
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
 * One step of a FOTA flow. enqueueRequest queues the step's RACE commands in sendQueue and keeps each one
 * in pendingCommands under a key its response can be matched by; the manager sends them through
 * the host (this is the TxData it schedules, under the locker key "LorvevelFOTA"), hands each
 * response of raceId and raceType to parseResponse, and moves on once isCompleted. A stage of a
 * relayed step wraps each command in a 0x0D01 relay to the partner and reads the inner response.
 * When a stage completes it may report a stage set (getSkipType) whose registered stages the
 * manager then drops from its queue.
 */
public abstract class BaseFotaStage implements TxData, FotaStage2 {
    /** The image's pages by address (hex), shared by the stages of a flow. */
    public static LinkedHashMap<String, PartitionEntry> partitionMap = new LinkedHashMap<>();
    /** Bytes covered by one erase-status or compare query. */
    public static int partitionSize = 0x10000;
    /** 256-byte blocks per write command. */
    public static int batchSize = 4;
    /** Erase-status bits per chunk of the status bitmap, and the number of such chunks. */
    public static int eraseStatusChunkSize = 128;
    public static int eraseStatusChunkCount;
    /** Commands of the erase and the write steps: the two parts of the progress bar. */
    public static int totalEraseCount;
    public static int totalWriteCount;
    /** Write commands relayed to the partner, the part of the progress a relayed write fills. */
    public static int transferTotal;
    /** Bytes of the image sent so far, for the manager's progress. */
    public static int sentPacketCount;
    /** Delay between commands in long-packet (background) mode, in ms. */
    public static int packetDelayMs;
    /** Interval the device asked for between commands (0x1C1C), in ms. */
    public static int transmitInterval;
    /** The manager's transfer settings: delay, retries, mode, and the image buffer size. */
    public static int limit;
    public static int count;
    public static int mode;
    public static int bufferSize;
    /** Default response wait, in ms. */
    public static int defaultWait = 5000;

    /**
     * The connection supplies the host commands are scheduled on and the response timer, and it
     * receives results such as device versions.
     */
    public final FotaConnection connection;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    public String stageName = getClass().getSimpleName();
    /** RACE id of the step's commands and the type of their responses (0x5B, or 0x5D). */
    public int raceId;
    public int raceType = 0x5B;
    /** A relayed step: the inner id and response type inside the 0x0D01 relay. */
    public boolean relay;
    public int relayCommandId;
    public int relayRaceType = 0x5B;
    public int respTimeout = defaultWait;
    public boolean multipleCommands;
    public final ConcurrentLinkedQueue<RaceCommand> sendQueue = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by a name the subclass picks. Being a LinkedHashMap, it makes retry re-send in the
     * order the commands were first queued. A second put under the same key replaces the first, so
     * only the later command is tracked.
     */
    public final Map<String, RaceCommand> pendingCommands = new LinkedHashMap<>();
    public boolean errorOccurred;
    public FotaStatus2 errorStatus = FotaStatus2.ERROR_STATUS;
    public int completedCount;
    public int totalCount;
    public boolean stopped;
    public FotaStage skipType = FotaStage.None;
    /** Commands sent and not yet answered. */
    public int waitingRespCount;
    /** Commands sent so far. */
    public int cmdIndex;
    public int retryCount;
    public int maxRetries = 3;
    public final HashMap<FotaStage, LinkedList<BaseFotaStage>> skippedStages = new HashMap<>();

    public BaseFotaStage(FotaConnection connection) {
        this.connection = connection;
    }

    /** Queues the step's commands. */
    public abstract void enqueueRequest();

    /** Reads one response (status at byte 6); false for one that is not taken (repeat or failure). */
    public abstract boolean handleResponse(byte[] packet, byte status, int raceType);

    /**
     * Loops over the tracked commands, not sendQueue, so a command counts only once handleResponse
     * marks it answered. With nothing tracked, as after abort or for a step that queued nothing,
     * the loop is empty and the step reads as complete.
     */
    public boolean isCompleted() {
        for (RaceCommand command : pendingCommands.values()) {
            if (!command.isRespReceived()) {
                return false;
            }
        }
        logger.d(stageName, "state = all resp collected");
        return true;
    }

    public boolean isErrorOccurred() {
        return errorOccurred;
    }

    /**
     * Reads the status from byte 6, so the packet must hold at least 7 bytes; for a relayed answer
     * parseResponse passes the inner packet.
     */
    public String formatResponse(int id, int raceType, byte[] packet) {
        return "rsp = " + stageName + ", race_id = 0x" + ByteUtils.shortToHex((short) id)
                + ", race_type = 0x" + ByteUtils.byteToHex((byte) raceType)
                + ", status = 0x" + ByteUtils.byteToHex(packet[6]);
    }

    public final FotaStage getSkipType() {
        return skipType;
    }

    /** Registers a stage that is dropped from the queue when this one reports the given set. */
    public final void addSkippedStage(FotaStage set, BaseFotaStage stage) {
        // Lists are created on first use per set; registering the same stage twice adds it twice.
        LinkedList<BaseFotaStage> stages = skippedStages.get(set);
        if (stages == null) {
            stages = new LinkedList<>();
            skippedStages.put(set, stages);
        }
        stages.add(stage);
    }

    /** The same registration under the names the 1568 flows call it by. */
    public final void addStageFor(FotaStage set, BaseFotaStage stage) {
        addSkippedStage(set, stage);
    }

    public final void addStage(FotaStage set, BaseFotaStage stage) {
        addSkippedStage(set, stage);
    }

    /**
     * Null, not an empty list, for a set nothing was registered under.
     */
    public final LinkedList<BaseFotaStage> getSkippedStages(FotaStage set) {
        return skippedStages.get(set);
    }

    /** getSkippedStages under the name the LE Audio manager's packet handler calls it by. */
    public final LinkedList<BaseFotaStage> getFileTypeStageInfoList(FotaStage set) {
        return getSkippedStages(set);
    }

    /** Queues the commands and sends them: all of a multi-command step at once, else the one. */
    public void start() {
        logger.d(stageName, "function = start()");
        // Every run starts from a clean state, so a stage object can be started again without
        // stale answers, counters or a leftover skip set.
        stopped = false;
        errorOccurred = false;
        skipType = FotaStage.None;
        waitingRespCount = 0;
        cmdIndex = 0;
        retryCount = 0;
        sendQueue.clear();
        pendingCommands.clear();
        enqueueRequest();
        if (sendQueue.isEmpty()) {
            logger.d(stageName, "state = no command to send");
        }
        // A multi-command step schedules one transmission per queued command: 4 queued commands
        // give 4 scheduleTx calls, each getData polling one. Otherwise one goes out now and the
        // rest wait for later sendNextCmd calls. Math.min keeps an empty queue at zero sends.
        int count = multipleCommands ? sendQueue.size() : Math.min(1, sendQueue.size());
        for (int i = 0; i < count; i++) {
            sendNextCmd();
        }
    }

    /** Sends the next queued command. */
    public final void sendNextCmd() {
        // Extra calls after the last command has gone out schedule nothing.
        if (sendQueue.isEmpty()) {
            return;
        }
        AbstractHost host = connection.getHost();
        // Without a host the command stays queued and nothing is sent.
        if (host != null) {
            host.scheduleTx(this);
        }
    }

    /** sendNextCmd under the name the timers call it by. */
    public final void sendNext() {
        sendNextCmd();
    }

    public final boolean isCmdQueueEmpty() {
        return sendQueue.isEmpty();
    }

    public final boolean isRetryExceeded() {
        // With maxRetries 3 this turns true after the third retry call, since retry increments
        // before resending.
        return retryCount >= maxRetries;
    }

    /** Sends again every command not answered yet. */
    public final void retry() {
        retryCount++;
        logger.d(stageName, "function = retry(" + retryCount + ")");
        sendQueue.clear();
        // Only commands without an answer go back into sendQueue, in the order they were first
        // queued; answered ones keep their flag and are not sent again.
        for (RaceCommand command : pendingCommands.values()) {
            if (!command.isRespReceived()) {
                sendQueue.offer(command);
            }
        }
        // The wait count restarts from zero because getData counts the re-sent commands anew.
        waitingRespCount = 0;
        int count = multipleCommands ? sendQueue.size() : Math.min(1, sendQueue.size());
        for (int i = 0; i < count; i++) {
            sendNextCmd();
        }
    }

    /** The response timer fired: the unanswered commands are sent again. */
    public void onTimeout() {
        logger.d(stageName, "function = onTimeout()");
    }

    /**
     * stop keeps pendingCommands, so isCompleted still reports what was answered; abort below also
     * forgets them, after which isCompleted returns true.
     */
    public void stop() {
        logger.d(stageName, "function = stop()");
        stopped = true;
        sendQueue.clear();
    }

    public void abort() {
        logger.d(stageName, "function = abort()");
        stopped = true;
        sendQueue.clear();
        pendingCommands.clear();
    }

    public final boolean isExpectedResponse(int id, int raceType) {
        // For a relayed step only the outer relay id and type 0x5D are checked here; whether the
        // inner answer belongs to this step is decided in parseResponse.
        if (relay) {
            return id == ChainedPacket.RELAY && raceType == 0x5D;
        }
        return id == raceId && raceType == this.raceType;
    }

    /**
     * A relayed response carries the partner's packet from byte 8 on; its own id, type and status
     * are read from there.
     */
    public final boolean parseResponse(int id, int raceType, byte[] packet) {
        // Counted down before the answer is checked, never below zero.
        if (waitingRespCount > 0) {
            waitingRespCount--;
        }
        if (relay) {
            // Dropping the first 8 bytes lets the inner packet be read with the same offsets as a
            // direct answer: type at byte 1, id from bytes 4 and 5, status at byte 6.
            byte[] inner = Arrays.copyOfRange(packet, 8, packet.length);
            int innerId = ByteUtils.bytesToInt(inner[5], inner[4]);
            // An inner answer with another id or type is rejected without reaching handleResponse.
            if (innerId != relayCommandId || inner[1] != (byte) relayRaceType) {
                return false;
            }
            logger.d(stageName, formatResponse(innerId, inner[1], inner));
            return handleResponse(inner, inner[6], inner[1]);
        }
        logger.d(stageName, formatResponse(id, raceType, packet));
        return handleResponse(packet, packet[6], raceType);
    }

    /** Counts an accepted response. */
    public void checkResponse() {
        logger.d(stageName, "state = resp " + waitingRespCount + " still waited for");
    }

    @Override
    public final byte[] getData() {
        // Called by the host when it transmits. Each call takes exactly one command, and returns
        // null if the queue emptied after scheduling.
        RaceCommand command = sendQueue.poll();
        if (command == null) {
            return null;
        }
        // Both counters count sends, so a retried command is counted again.
        cmdIndex++;
        waitingRespCount++;
        // The response timer runs from each send.
        connection.startRespTimer();
        // A relayed step sends the command wrapped in a ChainedPacket with the header built here;
        // the answer comes back inside a relay and is unwrapped in parseResponse.
        if (relay) {
            TwoByteHeader partner = new TwoByteHeader();
            partner.firstByte = 6;
            partner.secondByte = -1;
            return new ChainedPacket(partner, command).toBytes();
        }
        return command.toBytes();
    }

    @Override
    public final Priority getPriority() {
        return Priority.High;
    }

    @Override
    public final String getLockerKey() {
        return "LorvevelFOTA";
    }
}
