package app.peq;

import app.listener.PeerListener;
import app.settings.model.TwoByteHeader;
import util.ByteUtils;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide holder of PEQ state reached through getInstance. Only instance creation is guarded
 * by lock; the public fields themselves are not.
 */
public final class PeqDataManager {

    public static PeqDataManager instance;
    public static final Object lock = new Object();
    public final LorvevelLogger logger = LorvevelLogger.getInstance();

    public final ConcurrentLinkedQueue stageQueue = new ConcurrentLinkedQueue<>();

    public PeerListener peerListener;
    public PeqConfig peqConfiguration;
    public byte[] writeBack;
    public byte[] response;
    public byte[] sentData;
    public byte[] receivedData;
    public byte[] pendingData;
    public byte[] tempData;
    public byte[] buffer;
    public TwoByteHeader peer;
    public final byte[] address = new byte[2];
    public final byte[] frequency = new byte[2];
    public final byte[] gain = new byte[2];
    public byte status = 0x00;
    public LinkedList<PeqStageEntry> bands = new LinkedList<>();
    /** The stage in flight; null between stages. */
    public app.command.PeqStage currentStage;
    /** The factory copy of the PEQ sub content, read for a reset. */
    public byte[] backupData;
    /** UI ext data of the custom slot being changed, and the NV key it lives in. */
    public PeqConfig uiExtData = new PeqConfig();
    public int peqKey;

    public static PeqDataManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new PeqDataManager();
            }
        }
        return instance;
    }

    public final void clearStageQueue() {
        stageQueue.clear();
    }

    /** Drops the queued stages and the one in flight. */
    public final void clearStages() {
        stageQueue.clear();
        currentStage = null;
    }

    /** Points peqKey at the UI ext data of custom slot nvOffset (0..3). */
    public final void setNvOffset(int nvOffset) {
        this.peqKey = PeqManager.nvKeyBase + PeqManager.UI_EXT_DATA_OFFSET + nvOffset;
    }

    public final void setAddress(int address) {
        // Offsets the address by 61200 and stores it low byte first. For example, address 5 gives
        // 61205 = 0xEF15, stored as {0x15, 0xEF}.
        int source = 61200 + address;
        this.address[0] = (byte) (source & 0xFF);
        this.address[1] = (byte) ((source >> 8) & 0xFF);
    }

    public final void setPeer(TwoByteHeader header) {
        // A null header drops every queued stage task. The peer field is assigned in both cases.
        if (header == null) {
            clearStageQueue();
            logger.d("MgrPeqData", "peer not existing, following task removed");
            logger.d("MgrPeqData", "stage queue size: " + stageQueue.size());
        }
        peer = header;
    }

    // returns the 1-based position of the matching band, or -1
    public final int findBandPosition(int targetFrequency) {
        // Only the first band with that category is found. getBand takes a 0-based position, so
        // subtract one before passing this result.
        for (int idx = 0; idx < bands.size(); idx++) {
            PeqStageEntry currentBand = bands.get(idx);
            if (currentBand.categoryId == targetFrequency) {
                return idx + 1;
            }
        }
        return -1;
    }

    public final PeqStageEntry getBand(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        if (position >= 0 && position < bands.size()) {
            return bands.get(position);
        }
        return null;
    }

    public final byte[] getWriteBack() {
        // Logs a hex dump and returns the stored array itself, not a copy.
        String msg = ByteUtils.toHexString("", writeBack);
        logger.d("getWriteBack: ", msg);
        return writeBack;
    }

    public final void setWriteBack(byte[] writeBack) {
        // Keeps the caller's array reference, so later changes to that array show through here.
        String msg = ByteUtils.toHexString("", writeBack);
        logger.d("setWriteBack: ", msg);
        this.writeBack = writeBack;
    }

}
