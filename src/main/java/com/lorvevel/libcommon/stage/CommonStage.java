/*
 * Runs one protocol step as a queue of RACE command packets that the host's transmit scheduler
 * pulls from, and matches replies back to the step. start() calls the subclass hook
 * genRacePackets(), which fills mCmdPacketQueue (what is still to send) and mCmdPacketMap (every
 * packet by key, kept for status checks). It records that count as the total and schedules sends.
 * getData() hands out one queued packet per call. handleResp() filters replies by id and type,
 * reads the status byte and passes the payload to the parsePayloadAndCheckCompeted() hook.
 * doRetry() and isRetryUpToLimit() refill the queue for another round. DELAY_POLL_TIME and
 * PRE_POLL_SIZE are static, so every stage shares them.
 */
package com.lorvevel.libcommon.stage;

import android.os.Handler;
import android.os.Looper;

import lorvevel.host.TxData;

import com.lorvevel.libcommon.LorvevelCommonListenerMgr;
import com.lorvevel.libcommon.LorvevelCommonMgr;
import com.lorvevel.liblogger.LorvevelLogger;

import util.ByteUtils;

import app.bluetooth4.Priority;

import packet.CommandPacket;
import packet.PacketStatus;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommonStage implements ILorvevelCommonStage, TxData {

    /**
     * Replaced in the constructor by the runtime class's simple name, and subclasses may set it
     * again; it is also the map key the shown subclasses use.
     */
    protected String TAG = "LorvevelCommonStage";
    public LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * Only stop() sets this, and nothing shown clears it, so once it is set, start() returns
     * without generating packets.
     */
    private boolean mIsStopped = false;
    protected boolean mIsErrorOccurred = false;
    protected boolean mFlagStopWhenFail = false;


    /**
     * doRetry() increments its counter first and then compares it to this value, so the default 2
     * allows two retries and the third call returns false.
     */
    protected int mMaxRetry = 2;
    protected int mRetryCount = 0;
    protected byte mStatusCode = -1;

    protected int mRaceId = 0;
    /**
     * The response type that handleResp() and isExpectedResp() require in non-relay mode;
     * genReadNvKeyPacket*() reset it.
     */
    protected byte mRaceRespType = 91;
    private int mInitQueueSize = 0;
    private int mCompletedTaskCount = 0;

    protected String mStrErrorReason = "Unknown";

    protected Priority mTxSchedulePriority = Priority.High;

    protected LorvevelCommonMgr mCommonMgr;
    public LorvevelCommonListenerMgr gLorvevelCommonListenerMgr;
    protected Queue<CommandPacket> mCmdPacketQueue;
    /**
     * Unlike the queue, entries stay here after sending, so isCompleted() and isRetryUpToLimit()
     * can inspect them; insertion order decides requeue order, and a repeated key replaces the
     * earlier packet.
     */
    protected Map<String, CommandPacket> mCmdPacketMap;

    /**
     * Volatile because it is written by handleResp() and the subclass hooks but read separately
     * through isRespStatusSuccess().
     */
    protected volatile boolean mIsRespSuccess;

    private boolean mIsWaitingResp = false;

    /**
     * When true, replies carry an 8-byte outer header and the inner packet is matched against the
     * relay id and type below.
     */
    protected boolean mIsRelay = false;
    protected int mRelayRaceId = 0x0D01;
    protected byte mRelayRaceRespType = 93;

    /**
     * Number of scheduleTx calls prePoolCmdQueue() makes when two or more packets are queued.
     */
    private static int PRE_POLL_SIZE = 4;
    /**
     * Milliseconds pollCmdQueue() sleeps before scheduling; the static default 0 means no sleep.
     */
    private static int DELAY_POLL_TIME;

    public CommonStage(LorvevelCommonMgr commonMgr) {

        // commonMgr is dereferenced here, so it must not be null.
        gLorvevelCommonListenerMgr = commonMgr.gLorvevelCommonListenerMgr;
        mCommonMgr = commonMgr;
        mCmdPacketQueue = new ConcurrentLinkedQueue<>();
        mCmdPacketMap = new LinkedHashMap<>();
        mRaceRespType = 91;
        TAG = this.getClass().getSimpleName();
    }

    public static int getDelayPollTime() {
        return DELAY_POLL_TIME;
    }

    public static int getPrePollSize() {
        return PRE_POLL_SIZE;
    }

    /**
     * Each call schedules this stage once as a TxData source on the host.
     */
    private void poolCmdToSend() {
        mCommonMgr.getHost().scheduleTx(this);
    }

    public static void setDelayPollTime(int delayPollTime) {
        DELAY_POLL_TIME = delayPollTime;
    }

    public static void setPrePollSize(int prePollSize) {
        PRE_POLL_SIZE = prePollSize;
    }

    @Override
    public final boolean doRetry() {
        // Every call counts, including the one that fails: with mMaxRetry 2, calls 1 and 2 return
        // true and call 3 returns false.
        mRetryCount++;
        if (mRetryCount <= mMaxRetry) {
            // Packets are regenerated only when none are left, so queued packets are not
            // duplicated; regenerating also overwrites map entries under the same key.
            if (isCmdQueueEmpty()) {
                genRacePackets();
            }

            gLogger.d(TAG, "start to retry");
            // Posting to the main looper means pollCmdQueue(), including its optional sleep, runs
            // on the main thread rather than the caller's.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pollCmdQueue();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Hook for subclasses to offer packets into the queue and put them in the map; left empty,
     * start() records zero tasks and schedules nothing.
     */
    public void genRacePackets() {}

    @Override
    public final int getCompletedTaskCount() {
        return mCompletedTaskCount;
    }

    /**
     * @return                  error message
     */
    @Override
    public final String getErrorReason() {
        return mStrErrorReason;
    }

    /**
     * @return The key shared by the common stages to lock the packet queue
     */
    @Override
    public final String getLockerKey() {
        return "LorvevelCommon";
    }

    public void placeCmd(CommandPacket cmd) {

    }

    public void placeCmd(CommandPacket cmd, String key) {

    }

    @Override
    public final byte getRespType() {
        return mRaceRespType;
    }

    @Override
    public final String getSimpleName() {
        return TAG;
    }


    /**
     * @return The next packet to be sent, or null if the queue is empty
     */
    @Override
    public final byte[] getData() {

        gLogger.d(TAG, "getData()");

        // Removes one packet per call; a null return means the queue has run out.
        CommandPacket cmd = mCmdPacketQueue.poll();
        if (cmd != null) {
            if (cmd.needsResponse()) {
                mIsWaitingResp = true;

                mCommonMgr.startRspTimer();
            }

            return cmd.toBytes();
        }

        gLogger.d(TAG, "getData(): cmd is null");
        return null;
    }

    /**
     * @return The scheduling priority of this stage's packets
     */
    @Override
    public final Priority getPriority() {
        return mTxSchedulePriority;
    }

    @Override
    public final void handleResp(int raceId, byte[] packet, int raceType) {
        gLogger.d(TAG, "Rx packet: " + ByteUtils.bytesToHex("", packet));
        // Replies with any other id or type leave all stage state untouched.
        if (raceId == mRaceId && raceType == mRaceRespType) {
            // Reset first so that a success from an earlier reply cannot carry over if this one is
            // rejected or fails.
            mIsRespSuccess = false;
            byte status;
            if (mIsRelay) {
                // The first 8 bytes are the outer header; the inner packet's type is at index 1,
                // and a mismatch returns with mIsRespSuccess still false.
                packet = Arrays.copyOfRange(packet, 8, packet.length);
                raceType = packet[1];
                raceId = CommandPacket.raceIdOf(packet);
                if (raceType != mRelayRaceRespType || raceId != mRelayRaceId) {
                    return;
                }
                status = CommandPacket.statusOf(raceId, packet);
            } else {
                // the position of the status byte depends on the race id
                status = (raceId == 2304 || raceId == 2305) ? packet[8] : packet[6];
            }
            // The hook may overwrite mStatusCode, and the check below reads it afterwards. A hook
            // that forces 0 makes the reply count as success, and one that sets 1 makes it a
            // failure.
            mStatusCode = status;
            parsePayloadAndCheckCompeted(raceId, packet, mStatusCode, raceType);
            if (mStatusCode == 0) {
                mIsRespSuccess = true;
                // Counts successful replies, to be compared with getTotalTaskCount().
                mCompletedTaskCount++;
            } else {
                mIsRespSuccess = false;
            }
            gLogger.d(TAG, "mStatusCode =" + mStatusCode);
            gLogger.d(TAG, "mIsRespSuccess =" + mIsRespSuccess);
        }
    }

    @Override
    public final byte getStatus() {
        return mStatusCode;
    }

    @Override
    public final int getTotalTaskCount() {
        return mInitQueueSize;
    }

    @Override
    public final boolean isCmdQueueEmpty() {

        return mCmdPacketQueue.isEmpty();
    }

    @Override
    public final boolean isErrorOccurred() {
        return mIsErrorOccurred;
    }

    /**
     * When all RACE packet check the status of own are PacketStatus.Success then return true
     * @return
     */
    @Override
    public final boolean isCompleted() {
        // Every packet in the map must be Success; an empty map yields true.
        for (CommandPacket packetIt : mCmdPacketMap.values()) {
            if (packetIt.status != PacketStatus.Success) {
                return false;
            }
        }

        return true;
    }


    @Override
    public final boolean isExpectedResp(int raceId, int status, byte[] payload) {
        try {

            if (mIsRelay) {

                // The check needs the 8-byte header plus one byte, but reading index 1 needs two.
                // Shorter payloads that throw are logged by the catch and give false.
                if (payload.length < 9) {
                    return false;
                }

                byte[] relayEventPayload = Arrays.copyOfRange(payload, 8, payload.length);

                byte raceType = relayEventPayload[1];
                int raceIDRelay = CommandPacket.raceIdOf(relayEventPayload);


                return (raceType == mRelayRaceRespType && raceIDRelay == mRelayRaceId);
            } else {
                // In non-relay mode the status argument is what is compared against the response
                // type.
                return (status == mRaceRespType && raceId == mRaceId);
            }
        } catch (Exception e) {
            gLogger.e(TAG, e.getMessage());
        }
        return false;
    }

    @Override
    public final boolean isRespStatusSuccess() {
        return mIsRespSuccess;
    }

    @Override
    public final boolean isRetryUpToLimit() {

        Boolean bReachLimit = false;
        // Rebuilds the queue from the map: each NotSend packet gets retryCount+1 and is requeued.
        // The loop stops at the first packet whose retryCount is already 3 or more, so packets
        // after it are not requeued. Example: a packet requeued three times has count 3, and the
        // next call returns true.
        mCmdPacketQueue.clear();
        for (CommandPacket packetIt : mCmdPacketMap.values()) {
            if (packetIt.retryCount >= 3) {
                bReachLimit = true;
                gLogger.d(TAG, "retry reach upper limit: " + ByteUtils.bytesToHex("", packetIt.getPayload()));
                break;
            }

            if (packetIt.status == PacketStatus.NotSend) {
                packetIt.retryCount = packetIt.retryCount + 1;
                mCmdPacketQueue.offer(packetIt);
            }
        }

        return bReachLimit;
    }

    @Override
    public final boolean isStopWhenFail() {
        return mFlagStopWhenFail;
    }

    @Override
    public final boolean isStopped() {
        return mIsStopped;
    }

    @Override
    public final boolean isWaitingResp() {
        return mIsWaitingResp;
    }


    /**
     * Called by handleResp() after the status is read; overrides parse the payload and may set
     * mStatusCode, mIsRespSuccess and packet statuses.
     */
    public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte statusCode, int raceType) {}

    @Override
    public final void pollCmdQueue() {
        gLogger.d(TAG, " pollCmdQueue mCmdPacketQueue.size() = " + mCmdPacketQueue.size());
        // An empty queue skips both the sleep and the scheduling.
        if (mCmdPacketQueue.size() == 0) {
            return;
        }
        if (CommonStage.getDelayPollTime() > 0)
            try {
                Thread.sleep(CommonStage.getDelayPollTime());
            } catch (Exception e) {
                gLogger.e(e);
            }
        poolCmdToSend();
    }

    @Override
    public final void prePoolCmdQueue() {
        if(mCmdPacketQueue.size() == 0)
            return;

        // One queued packet is scheduled once. Otherwise exactly PRE_POLL_SIZE calls are made
        // whatever the count, so 3 queued with size 4 gives 4 calls.
        if(mCmdPacketQueue.size() <2)
            poolCmdToSend();
        else {
            gLogger.d(TAG, " PrePollSize = " + CommonStage.getPrePollSize());
            for(int i = 0;i < CommonStage.getPrePollSize();++i)
                poolCmdToSend();
        }
    }

    /**
     * Start from here.
     * Uses genRacePackets() to produce the RACE packets, then starts sending them.
     * Does nothing once the stage has been stopped.
     */
    @Override
    public final void start() {

        if(this.isStopped() == true){
            gLogger.d(TAG, "mIsStopped = true");
            return;
        }

        genRacePackets();
        // The total is the queue size right after generation, and getTotalTaskCount() reports it.
        mInitQueueSize = mCmdPacketQueue.size();
        gLogger.d(TAG, "mInitQueueSize: " + mInitQueueSize);
        prePoolCmdQueue();
    }

    @Override
    public final void stop() {

        // Only the queue is cleared; the map and its statuses stay.
        if (mCmdPacketQueue != null)
            mCmdPacketQueue.clear();

        mIsStopped = true;
    }

    public final CommandPacket genReadNvKeyPacket(byte[] nvKeyBytes) {
        // The stage's expected id and type are set along with the packet, so handleResp() accepts
        // its reply.
        mRaceId = 2560;
        mRaceRespType = 91;
        CommandPacket cmd = new CommandPacket(2560);

        // The payload is 2 key bytes followed by the 2 bytes of 1000 as produced by
        // ByteUtils.shortToBytes.
        byte[] timeoutBytes = ByteUtils.shortToBytes((short) 1000);
        byte[] payload = new byte[4];
        payload[0] = nvKeyBytes[0];
        payload[1] = nvKeyBytes[1];

        payload[2] = timeoutBytes[0];
        payload[3] = timeoutBytes[1];

        cmd.setPayload(payload);
        return cmd;
    }

    public final CommandPacket genReadNvKeyPacketWithReturnNvID(byte[] nvKeyBytes) {
        // Same payload layout as genReadNvKeyPacket(), under id 2572.
        mRaceId = 2572;
        mRaceRespType = 91;
        CommandPacket cmd = new CommandPacket(2572);

        byte[] timeoutBytes = ByteUtils.shortToBytes((short) 1000);
        byte[] payload = new byte[4];
        payload[0] = nvKeyBytes[0];
        payload[1] = nvKeyBytes[1];

        payload[2] = timeoutBytes[0];
        payload[3] = timeoutBytes[1];

        cmd.setPayload(payload);
        return cmd;
    }
}
