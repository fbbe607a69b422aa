/*
 * Base class of the FOTA steps: subclasses fill cmdQueue and cmdMap in run, and everything else
 * here is shared plumbing. start clears the previous attempt and calls run, then startStage. The
 * host pulls each command through getData, which counts it and restarts the manager's response
 * timer. isExpectedResp filters answers, onResponse unwraps a relayed answer and passes its status
 * to handleResponse, and isCompleted checks the map. The static fields are shared by every step,
 * so the flags and counters one step leaves are seen by the next.
 */
package app.command;

import app.bluetooth4.Priority;
import app.fota3.FotaManager;
import app.fota6.FotaStatus2;
import app.lorvevel.anc.ListenerManager;
import app.relay.command.PartitionEntry;
import app.settings.model.TwoByteHeader;

import com.lorvevel.liblogger.LorvevelLogger;

import lorvevel.host.TxData;
import type.CommandType;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import stage.Fota1562SkipType;
import util.ByteUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One step of the AB1562 FOTA flow (app.fota3.FotaManager). run queues the step's commands in
 * cmdQueue and keeps each in cmdMap under a key its answer is matched by; the manager sends them
 * through the host (this is the TxData it schedules), hands each answer of raceId and raceType to
 * handleResponse, and moves on once every command is answered with Success. A relayed step wraps
 * its commands in a 0x0D01 relay to the partner (raceId 0x0D01) and reads the inner answer
 * (relayRaceId, relayRaceType). When a step completes it may report a stage set (skipType) whose
 * registered steps (addTransition) the manager drops from its queue.
 */
public abstract class BaseCommand implements TxData, app.fota3.FotaStage {
    /**
     * A commit (or reset) went out with no error back, so the device's restart is expected: its
     * disconnect does not fail the update, and the link is queried again once it is back.
     */
    public static boolean isActive;
    /** A detach/reset went out (0x1C05), so the device restarts on its new firmware. */
    public static boolean resetPending;
    /** A file-system restore was asked for and waits for its paths. */
    public static boolean restoreRequested;
    public static boolean isDoingCommit;
    /** Cleared when a command ran out of retries. */
    public static boolean running = true;
    public static int retryCounter;
    /** Commands handed to the host since the last retry. */
    public static int sendIndex;
    /** Pause before an unanswered command goes again, and whether that pause is used. */
    public static boolean delayedCmdEnabled;
    public static int delayedCmdMs = 200;
    /**
     * Fallback wait for an answer, in milliseconds. getData uses it when a step leaves timeout at
     * 0 or below.
     */
    public static int rspTimeoutMs = 6000;
    public static int progressCount;
    /** Erase and write weights (commands) of each role (0 agent, 1 partner): the two parts of the progress bar. */
    public static int[] stageTotals = new int[2];
    public static int[] stageSizes = new int[2];
    /** The partitions the device reported (0x1C00), used by the steps that address them. */
    public static PartitionEntry[] partitionEntries = new PartitionEntry[0];
    /** The image's 4 KB pages by address, read by StreamReadStage, of the role being updated. */
    public static LinkedHashMap<String, stage.PartitionEntry> pages = new LinkedHashMap<>();
    /**
     * A live view of the values in pages, not a copy, so it follows later puts and removals. It
     * stays tied to the map created here and would not follow a map assigned to pages later.
     */
    public static final Collection<stage.PartitionEntry> deviceEntries = pages.values();

    public final FotaManager manager;
    /** The manager's listeners (app.fota3.FotaListener). */
    public final ListenerManager listenerManager;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    /**
     * Defaults to the subclass's simple name. The default handleResponse uses it as the cmdMap
     * key, so a step that relies on that default has to store its single command under this name.
     */
    public String stageName = getClass().getSimpleName();
    public int raceId;
    /**
     * 0x5B is the answer type that isExpectedResp requires unless a step sets another.
     */
    public int raceType = 0x5B;
    public int relayRaceId;
    public int relayRaceType = 0x5B;
    public boolean isRelay;
    public int timeout;
    public final ConcurrentLinkedQueue<CommandPacket> cmdQueue = new ConcurrentLinkedQueue<>();
    public final LinkedHashMap<String, CommandPacket> cmdMap = new LinkedHashMap<>();
    public CommandType commandType = CommandType.None;
    public FotaStatus2 failureReason = FotaStatus2.ERROR_STATUS;
    public int resultCode;
    public boolean errorOccurred;
    /** Commands sent so far, and answered with status 0. */
    public int cmdIndex;
    public int doneCount;
    /** Where the reading of an answer's variable part stands. */
    public int readPos;
    public Fota1562SkipType skipType = Fota1562SkipType.None;
    public final HashMap<Fota1562SkipType, LinkedList<BaseCommand>> skipStageMap = new HashMap<>();

    public BaseCommand(FotaManager manager) {
        this.manager = manager;
        this.listenerManager = manager.callbackRegistry;
    }

    /** Queues the step's commands. */
    public abstract void run();

    /** Reads one answer (status at byte 6); the default marks the command of stageName. */
    public PacketStatus handleResponse(int raceId, byte[] packet, byte status, int raceType) {
        // When a step keeps its commands under other keys, this still returns the mapped status
        // but marks no entry.
        CommandPacket sent = cmdMap.get(stageName);
        if (sent == null) {
            return toPacketStatus(status);
        }
        // isCompleted later checks the status written onto the stored packet here.
        sent.status = toPacketStatus(status);
        return sent.status;
    }

    public final PacketStatus toPacketStatus(byte status) {
        // Only 0 counts as success; any other byte, including a negative one, is Error.
        return status == 0 ? PacketStatus.Success : PacketStatus.Error;
    }

    /** toPacketStatus under the name the battery, partition and version steps call it by. */
    public final PacketStatus buildStatus(byte status) {
        return toPacketStatus(status);
    }

    /** Every command answered with Success. */
    public boolean isCompleted() {
        // An empty map yields true, since no entry can fail the check.
        for (CommandPacket packet : cmdMap.values()) {
            if (packet.status != PacketStatus.Success) {
                return false;
            }
        }
        return true;
    }

    public boolean isErrorOccurred() {
        return errorOccurred;
    }

    /** The step's progress starts over. */
    public final void resetState() {
        // Clears only the counters; the queue, the map and the stored statuses stay.
        doneCount = 0;
        cmdIndex = 0;
    }

    /** Every command of the step is answered. */
    public final void markCompleted() {
        logger.d(stageName, "completed: " + doneCount + " / " + cmdMap.size());
    }

    /** Logs the erase and write weights of both roles. */
    public static void dumpStatus() {
        LorvevelLogger.getInstance().d("Airoha1562FotaMgr", "erase: " + Arrays.toString(stageTotals)
                + ", write: " + Arrays.toString(stageSizes));
    }

    /** A command of the step: to the partner as the inner packet of the relay, else direct. */
    public final CommandPacket buildPacket(byte[] payload) {
        // The outer start byte is 0x5A. In relay mode the id is the partner's command, which
        // toRelayPacket then wraps.
        return new CommandPacket((byte) 0x5A, isRelay ? relayRaceId : raceId, payload);
    }

    /** The command wrapped in a 0x0D01 relay to the partner the agent reported (0x0D00). */
    public final ChainedPacket toRelayPacket(CommandPacket packet) {
        TwoByteHeader partner = manager.fotaConfig;
        // With no reported partner, the header falls back to bytes 5 and -1 (0xFF). A new header
        // is made on every call, so manager.fotaConfig stays null.
        if (partner == null) {
            partner = new TwoByteHeader();
            partner.firstByte = 5;
            partner.secondByte = -1;
        }
        return new ChainedPacket(partner, packet);
    }

    /** toRelayPacket under the name the battery, partition, version and state steps call it by. */
    public final ChainedPacket chain(CommandPacket packet) {
        return toRelayPacket(packet);
    }

    /** Queues the step's commands: run under the name the manager calls it by for stop and confirm. */
    public final void buildAndQueue() {
        run();
    }

    /** Registers a step the manager drops when this one reports the given set. */
    public final void addTransition(Fota1562SkipType set, BaseCommand stage) {
        // Keeps the order of registration, and a step registered twice appears twice in the list.
        LinkedList<BaseCommand> stages = skipStageMap.get(set);
        if (stages == null) {
            stages = new LinkedList<>();
            skipStageMap.put(set, stages);
        }
        stages.add(stage);
    }

    public final boolean isExpectedResp(int id, int type, byte[] packet) {
        // Outer id and type must match first. A relayed answer also has to be longer than 13
        // bytes, bytes 13 and 12 read as an int must equal relayRaceId, and byte 9 must equal
        // relayRaceType, so a shorter relayed answer is never accepted.
        if (id != raceId || type != raceType) {
            return false;
        }
        if (isRelay) {
            return packet.length > 13 && ByteUtils.bytesToInt(packet[13], packet[12]) == relayRaceId
                    && packet[9] == (byte) relayRaceType;
        }
        return true;
    }

    /** Reads an answer; a relayed one carries the partner's packet from byte 8 on. */
    public final PacketStatus onResponse(int id, byte[] packet, int type) {
        if (isRelay) {
            // Drops the 8-byte outer header, so the inner frame's type is at byte 1 and its status
            // at byte 6; for example, outer byte 14 becomes the inner status.
            packet = Arrays.copyOfRange(packet, 8, packet.length);
            id = relayRaceId;
            type = packet[1];
        }
        byte status = packet[6];
        PacketStatus result = handleResponse(id, packet, status, type);
        // doneCount counts every answer with status 0, even one whose command handleResponse did
        // not find.
        if (status == 0) {
            doneCount++;
        }
        return result;
    }

    /** Queues the commands and sends them. */
    public final void start() {
        logger.d(stageName, "start()");
        // Clears both collections first, so leftovers from an earlier run or retry are dropped and
        // run builds the step from scratch.
        cmdQueue.clear();
        cmdMap.clear();
        errorOccurred = false;
        skipType = Fota1562SkipType.None;
        cmdIndex = 0;
        doneCount = 0;
        run();
        startStage();
    }

    /** Sends what is queued: all at once, the host keeps the order. */
    public final void startStage() {
        // Every new send resets the shared sendIndex, so it counts only this batch.
        sendIndex = 0;
        send();
    }

    public final void send() {
        // With no link, nothing is scheduled and the queue keeps its commands.
        if (manager.deviceLink == null) {
            return;
        }
        // Schedules this object once per queued command, because each getData call hands out only
        // one command.
        for (int i = 0; i < cmdQueue.size(); i++) {
            manager.deviceLink.scheduleTx(this);
        }
    }

    /** Nothing more of the step goes out. */
    public final void cancel() {
        logger.d(stageName, "cancel()");
        // Leaves cmdMap in place, so answers still arriving can be matched; stop clears both.
        cmdQueue.clear();
    }

    public final void stop() {
        logger.d(stageName, "stop()");
        cmdQueue.clear();
        cmdMap.clear();
    }

    @Override
    public final byte[] getData() {
        // A call after the queue is empty returns null and leaves every counter unchanged.
        CommandPacket packet = cmdQueue.poll();
        if (packet == null) {
            return null;
        }
        cmdIndex++;
        sendIndex++;
        packet.status = PacketStatus.Sent;
        // Each command restarts the manager's response timer with the step's own timeout when that
        // is positive, otherwise with rspTimeoutMs; for example, a timeout of 0 waits 6000 ms.
        manager.startRspTimer(timeout > 0 ? timeout : rspTimeoutMs);
        return packet.toBytes();
    }

    @Override
    public final Priority getPriority() {
        return Priority.High;
    }

    @Override
    public final String getLockerKey() {
        // Every step returns the same key and the same High priority, so all FOTA commands share
        // one locker key.
        return "LorvevelFOTA";
    }
}
