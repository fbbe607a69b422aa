/*
 * Coordinates parametric-EQ work. Entry points take lock, set event, clear the stage queue, queue
 * PeqStage objects and call execute, which hands one stage at a time to the transport.
 * onPacketReceived matches each answer to the stage in flight and stops the response timer. It
 * then lets the stage handle the answer and either sends the next stage or reports the end of the
 * run to listenerManager. The queue helpers add a relayed partner copy of a stage according to
 * PeqRole. The class also turns band settings into per-rate biquad coefficients and reads or
 * writes the sub content list of stored EQ keys.
 */
package app.peq;

import com.lorvevel.liblogger.LorvevelLogger;

import app.command.PeqNvWriteCommand;
import app.command.PeqPathType;
import app.command.PeqRequestCommand;
import app.command.PeqStage;
import app.command.PeqStageLoadUiData;
import app.command.PeqStageLoadUiExtData;
import app.command.PeqStageSavePath;
import app.command.PeqStoreCommand;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.ResponseTimeoutTask;
import app.lorvevel.control.PeqFlowCallback;
import lorvevel.host.AbstractHost;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs PEQ stages one at a time on a host and keeps the device's PEQ state in dataManager.
 *
 * Device storage (NV keys): firstCommandId holds the running EQ position (1 byte, 0 = built-in
 * default); thirdCommandId the sub content, the list of stored EQs; secondCommandId a factory copy
 * of it. Sub content: entry count (2 LE), then per entry a word count (2 LE, always 1) and one word:
 * 2 reserved bytes and the NV key (LE) of the EQ's coefficients. A custom EQ in slot s (category
 * 101 + s) keeps its coefficients at nvKeyBase + 28 + s, its band list (PeqBandInfo bytes) at
 * nvKeyBase + 32 + s and its UI ext data (PeqConfig bytes) at nvKeyBase + 36 + s.
 *
 * Coefficients (0x0E03 payload and the stored value): rate count (1), then per sample rate the rate
 * in Hz (4 LE), the overall gain in hundredths of a dB (2 LE), the band count (1) and per enabled
 * band the normalised biquad b0, b1, b2, a1, a2 as signed Q2.28 (4 LE each).
 */
public final class PeqManager {
    public static final int COEFFICIENT_OFFSET = 28;
    public static final int UI_DATA_OFFSET = 32;
    public static final int UI_EXT_DATA_OFFSET = 36;
    /**
     * This is 2^28, the Q2.28 scale: a coefficient of -1.9 is stored as round(-1.9 × 268435456) =
     * -510027366.
     */
    private static final double Q28 = 268435456.0;

    /** Running position, factory copy and sub content keys; DeviceManager sets them per chip. */
    public static int firstCommandId = 62003;
    public static int secondCommandId = 62004;
    public static int thirdCommandId = 62048;
    public static int nvKeyBase = 0xE300;

    public LorvevelLogger logger;
    public String chipType;
    /**
     * onPacketReceived rejects every packet while this is false; destroy clears it first.
     */
    public volatile boolean active;
    public int respTimeout;
    /**
     * Held by applySetting and sendIndex while they rebuild the stage queue; each gives up after 5
     * s without queuing anything.
     */
    public ReentrantLock lock;
    public ReentrantLock busyLock;
    public ListenerManager listenerManager;
    public PeqFlowCallback callback;
    /**
     * Maps each SampleRate to its rate in Hz as a Number; generateCoefficients reads both the key
     * and the value.
     */
    public Map sampleRates;
    public PeqDataManager dataManager;
    public AbstractHost transport;
    /** What the current run does; reported to the listeners when it ends. */
    public AudioEvent event;
    /** Coefficient blocks by SampleRate from the last generateCoefficients. */
    public HashMap extras = new HashMap();
    public byte moduleInfo;
    public Timer rspTimer;
    public ResponseTimeoutTask rspTimerTask;

    // ---- runs ----

    /** Starts the queued stages unless one is in flight. */
    public void execute() {
        PeqStage next;
        synchronized (this) {
            // Only one stage is ever in flight: a second call returns here, and onPacketReceived
            // calls execute again once the current stage is answered.
            if (dataManager.currentStage != null) {
                return;
            }
            // With an empty queue, poll gives null, currentStage stays null and nothing is sent.
            next = (PeqStage) dataManager.stageQueue.poll();
            dataManager.currentStage = next;
        }
        if (next != null) {
            logger.d("LorvevelPeqMgr", "start stage: " + next.name);
            transport.scheduleTx(next);
        }
    }

    /** The PEQ data listener's entry: an answer of the stage in flight moves the run on. */
    public boolean onPacketReceived(byte[] packet) {
        PeqStage stage = dataManager.currentStage;
        // Returns false for packets under 6 bytes or packets that do not answer the current stage,
        // so isExpectedResp only ever sees packets of at least 6 bytes.
        if (!active || stage == null || packet.length < 6 || !stage.isExpectedResp(packet)) {
            return false;
        }
        // The timer is stopped before handling, so it cannot time out a stage that already has its
        // answer.
        stopRspTimer();
        transport.cancelTx("LorvevelPEQ");
        stage.handleResponse(packet);
        boolean finished;
        synchronized (this) {
            // A listener may already have started another run from inside the handling.
            if (dataManager.currentStage != stage) {
                return true;
            }
            dataManager.currentStage = null;
            // A stage that leaves ready false ends the run: its later stages are dropped, and
            // listeners hear notifyAudioRemoved instead of the completion call.
            if (!stage.ready) {
                dataManager.clearStageQueue();
            }
            finished = dataManager.stageQueue.isEmpty();
        }
        if (!stage.ready) {
            listenerManager.notifyAudioRemoved(event);
        } else if (finished) {
            listenerManager.notifyPeqActionCompleted(event);
        } else {
            // Stages remain, so the next one is sent; listeners hear nothing until the last stage
            // answers.
            execute();
        }
        return true;
    }

    public void startRspTimer() {
        synchronized (this) {
            // Any pending timer is replaced, so at most one kind-9 timeout is scheduled;
            // stopRspTimer re-enters the same monitor, which Java allows.
            stopRspTimer();
            rspTimer = new Timer();
            rspTimerTask = new ResponseTimeoutTask(9, this);
            rspTimer.schedule(rspTimerTask, respTimeout);
        }
    }

    public synchronized void stopRspTimer() {
        if (rspTimer != null) {
            rspTimer.cancel();
            rspTimer = null;
            rspTimerTask = null;
        }
    }

    /** Called when a run ends, before its results are reported. */
    public void prepareState() {
        logger.d("LorvevelPeqMgr", "stored EQs: " + dataManager.bands.size() + ", running position: " + dataManager.status
                + ", module info: " + moduleInfo);
    }

    public void destroy() {
        // Cleared first, so packets arriving during teardown are rejected by onPacketReceived.
        active = false;
        stopRspTimer();
        dataManager.clearStages();
        transport.removeStateListener("LorvevelPeqMgr");
        transport.removeDataListener("LorvevelPeqMgr");
    }

    // ---- queueing (callers hold lock, then call execute) ----

    /** Queues the stage for the agent, and a relayed copy for the partner unless role is AGENT. */
    private void queue(PeqStage agentStage, PeqStage partnerStage, PeqRole role) {
        // AGENT queues only agentStage; CLIENT queues only the request and the relayed
        // partnerStage; any other role, such as DUAL, queues all three, agent first.
        if (role != PeqRole.CLIENT) {
            dataManager.stageQueue.offer(agentStage);
        }
        if (role != PeqRole.AGENT) {
            dataManager.stageQueue.offer(new PeqRequestCommand(this, 0));
            partnerStage.isRelay = true;
            // The suffix marks the relayed copy in execute's log line.
            partnerStage.name = partnerStage.name + "Relay";
            dataManager.stageQueue.offer(partnerStage);
        }
    }

    private void queueWrite(int key, byte[] value, PeqRole role) {
        // Two separate commands, because the partner copy is changed in queue (isRelay, name) and
        // that must not affect the agent's copy.
        queue(new PeqNvWriteCommand(this, key, value), new PeqNvWriteCommand(this, key, value), role);
    }

    public void applyBandInfo(int slot, PeqBandInfo info, PeqRole role) {
        queueWrite(nvKeyBase + UI_DATA_OFFSET + slot, info.toBytes(), role);
    }

    public void applyConfig(int slot, PeqConfig config, PeqRole role) {
        queueWrite(nvKeyBase + UI_EXT_DATA_OFFSET + slot, config.toBytes(), role);
    }

    /**
     * Stores the coefficients of custom slot s, then lists the slot in the sub content as the
     * agent has it (read again first, so no stored EQ is lost).
     */
    public void applyIndex(int slot, PeqRole role) {
        // For slot 2 the key is 0xE300 + 28 + 2 = 0xE31E; that slot's band list is then at 0xE322
        // and its UI ext data at 0xE326.
        int key = nvKeyBase + COEFFICIENT_OFFSET + slot;
        // Writes whatever the last successful generateCoefficients left in extras; with no blocks,
        // the payload is the single byte 0.
        queueWrite(key, coefficientPayload(extras), role);
        // Queued for every role, between the coefficient writes and the path stages.
        dataManager.stageQueue.offer(new PeqRequestCommand(this, 2));
        PeqStageSavePath agentPath = new PeqStageSavePath(this, PeqPathType.SavePeqPath);
        PeqStageSavePath partnerPath = new PeqStageSavePath(this, PeqPathType.SavePeqPath);
        agentPath.addKey = key;
        partnerPath.addKey = key;
        queue(agentPath, partnerPath, role);
    }

    public void updateUiExtData(int slot, PeqConfig config, PeqRole role) {
        queueWrite(nvKeyBase + UI_EXT_DATA_OFFSET + slot, config.toBytes(), role);
    }

    /** Loads the band list and UI ext data of custom slot index. */
    public void applySetting(int index, PeqRole role) {
        try {
            if (lock.tryLock() || lock.tryLock(5000L, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                event = AudioEvent.LoadUiData;
                // Drops stages not yet sent; a stage still in flight keeps currentStage set, so
                // execute returns and the new stages start when that stage's answer reaches
                // onPacketReceived.
                dataManager.clearStageQueue();
                PeqStage uiData = new PeqStageLoadUiData(this, nvKeyBase + UI_DATA_OFFSET + index);
                PeqStage uiExtData = new PeqStageLoadUiExtData(this, nvKeyBase + UI_EXT_DATA_OFFSET, index);
                // Only CLIENT reads through the relay, and unlike in queue no PeqRequestCommand is
                // queued before these relayed loads.
                uiData.isRelay = role == PeqRole.CLIENT;
                uiExtData.isRelay = role == PeqRole.CLIENT;
                dataManager.stageQueue.offer(uiData);
                dataManager.stageQueue.offer(uiExtData);
                execute();
            }
        } catch (InterruptedException e) {
            logger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    /** Makes the EQ at this position (0 = default) the running one on every earbud. */
    public void selectIndex(byte position) {
        sendIndex(PeqRole.DUAL, position);
    }

    public void sendIndex(PeqRole role, byte position) {
        try {
            // An immediate try, then a wait of up to 5 s; on failure, event and the queue stay as
            // they were.
            if (lock.tryLock() || lock.tryLock(5000L, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                event = AudioEvent.SetPEQGroupIdx;
                dataManager.clearStageQueue();
                queue(new PeqStoreCommand(this, position), new PeqStoreCommand(this, position), role);
                execute();
            }
        } catch (InterruptedException e) {
            logger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    // ---- coefficients ----

    /**
     * Computes the biquads of the enabled bands for every rate in sampleRates into extras. Band
     * type 1 is a high-pass, any other a peaking filter. Fails for a band at or above a rate's
     * Nyquist frequency, or with a Q that is not positive.
     */
    public boolean generateCoefficients(PeqBandInfo info) {
        // Blocks are built into a new map, so extras changes only when every rate succeeds; a
        // false return keeps the previous blocks.
        HashMap blocks = new HashMap();
        for (Object entry : sampleRates.entrySet()) {
            SampleRate rate = (SampleRate) ((Map.Entry) entry).getKey();
            double fs = ((Number) ((Map.Entry) entry).getValue()).doubleValue();
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            int count = 0;
            ByteArrayOutputStream coefficients = new ByteArrayOutputStream();
            for (PeqBand band : info.bands) {
                if (band.enabled != 1) {
                    continue;
                }
                // Checked per rate: a 30 kHz band would pass at 96 kHz but fail at 48 kHz, failing
                // the whole call; !(q > 0) also rejects NaN.
                if (band.freq <= 0 || band.freq >= fs / 2 || !(band.q > 0)) {
                    logger.d("LorvevelPeqMgr", "invalid band: " + band.freq + " Hz, Q " + band.q + " at " + fs);
                    return false;
                }
                for (double c : biquad(band.type, band.freq, band.gain, band.q, fs)) {
                    // Each coefficient becomes a 4-byte little-endian integer scaled by Q28.
                    writeInt(coefficients, (int) Math.round(c * Q28));
                }
                count++;
            }
            writeInt(block, rate.getSampleRateValue());
            // Overall gain in hundredths of a dB: -3.5 dB gives -350, written low byte first as A2
            // FE.
            int gain = (int) Math.round(info.defaultGain * 100);
            block.write(gain);
            block.write(gain >> 8);
            // Counts enabled bands only, written as one byte.
            block.write(count);
            byte[] bands = coefficients.toByteArray();
            block.write(bands, 0, bands.length);
            blocks.put(rate, block.toByteArray());
        }
        extras = blocks;
        return true;
    }

    /** b0, b1, b2, a1, a2 divided by a0 (RBJ audio EQ cookbook). */
    static double[] biquad(int type, double f0, double gainDb, double q, double fs) {
        // A peaking band with gainDb 0 gives a = 1, so the numerator equals the denominator and
        // the filter passes audio unchanged; the high-pass ignores gainDb.
        double w0 = 2 * Math.PI * f0 / fs;
        double cos = Math.cos(w0);
        double alpha = Math.sin(w0) / (2 * q);
        double b0, b1, b2, a0, a1, a2;
        if (type == 1) {
            b0 = (1 + cos) / 2;
            b1 = -(1 + cos);
            b2 = (1 + cos) / 2;
            a0 = 1 + alpha;
            a1 = -2 * cos;
            a2 = 1 - alpha;
        } else {
            // Amplitude from dB: +6 dB gives 10^0.15 ≈ 1.413.
            double a = Math.pow(10, gainDb / 40);
            b0 = 1 + alpha * a;
            b1 = -2 * cos;
            b2 = 1 - alpha * a;
            a0 = 1 + alpha / a;
            a1 = -2 * cos;
            a2 = 1 - alpha / a;
        }
        return new double[]{b0 / a0, b1 / a0, b2 / a0, a1 / a0, a2 / a0};
    }

    /** The rate count, then each rate's block in SampleRate order. */
    public static byte[] coefficientPayload(Map blocks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // TreeMap uses the keys' natural order, so SampleRate keys must be Comparable; a null map
        // yields just the count byte 0.
        TreeMap sorted = new TreeMap(blocks == null ? new HashMap() : blocks);
        out.write(sorted.size());
        for (Object block : sorted.values()) {
            byte[] bytes = (byte[]) block;
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // write keeps only the low 8 bits, so 48000 (0xBB80) goes out as 80 BB 00 00.
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    // ---- sub content ----

    /** The stored EQs: a custom slot's key gives category 101 + slot, any other its position. */
    public static LinkedList<PeqStageEntry> parseSubContent(byte[] subContent) {
        LinkedList<PeqStageEntry> entries = new LinkedList<>();
        for (int key : subContentKeys(subContent)) {
            PeqStageEntry entry = new PeqStageEntry();
            // slot = key - nvKeyBase - 28; only slots 0 to 3 count as custom.
            int slot = key - nvKeyBase - COEFFICIENT_OFFSET;
            if (slot >= 0 && slot <= 3) {
                entry.index = slot;
                entry.categoryId = 101 + slot;
            } else {
                // Other keys get their 1-based position among all entries, custom ones included: a
                // slot-0 key followed by another key gives categories 101 and 2.
                entry.categoryId = entries.size() + 1;
            }
            entries.add(entry);
        }
        return entries;
    }

    public static LinkedList<Integer> subContentKeys(byte[] subContent) {
        LinkedList<Integer> keys = new LinkedList<>();
        // Null input or fewer than 2 bytes yields no keys.
        if (subContent == null || subContent.length < 2) {
            return keys;
        }
        int count = (subContent[0] & 0xFF) | ((subContent[1] & 0xFF) << 8);
        int position = 2;
        for (int i = 0; i < count && position + 2 <= subContent.length; i++) {
            int words = (subContent[position] & 0xFF) | ((subContent[position + 1] & 0xFF) << 8);
            // The key is in bytes 4 and 5 of the entry, after the word count and 2 reserved bytes;
            // an entry with 0 words adds no key, and the loop stops early when the data ends
            // before the count.
            if (words > 0 && position + 6 <= subContent.length) {
                keys.add((subContent[position + 4] & 0xFF) | ((subContent[position + 5] & 0xFF) << 8));
            }
            // Every word is skipped, so from a multi-word entry only the first word's key is read.
            position += 2 + words * 4;
        }
        return keys;
    }

    public static byte[] buildSubContent(LinkedList<Integer> keys) {
        // Each key takes 6 bytes: word count 1, two reserved bytes left 0 by the array default,
        // then the key little-endian, so [0xE31E] gives 01 00 01 00 00 00 1E E3.
        byte[] out = new byte[2 + keys.size() * 6];
        out[0] = (byte) keys.size();
        out[1] = (byte) (keys.size() >> 8);
        int position = 2;
        for (int key : keys) {
            out[position] = 1;
            out[position + 4] = (byte) key;
            out[position + 5] = (byte) (key >> 8);
            position += 6;
        }
        return out;
    }
}
