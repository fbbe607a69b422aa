/*
 * Reads NV key 0x1002 through genReadNvKeyPacket(), copies the value that follows byte 8, decodes
 * it and reports it as text. Zero-size replies are retried the same way as in the version stage.
 */
package com.lorvevel.libcommon.stage;

import role.DeviceRole2;

import com.lorvevel.libcommon.LorvevelCommonMgr;

import util.ByteUtils;

import packet.CommandPacket;
import packet.PacketStatus;

public class CommonStageReadChipName extends CommonStage {

    protected int mNvKeyID = 0x1002;
    protected DeviceRole2 mRole = DeviceRole2.AGENT;
    /**
     * Separate from the base class retry counter; it counts only zero-size replies.
     */
    private int mRetryCount = 0;

    public CommonStageReadChipName(LorvevelCommonMgr aMgr) {
        super(aMgr);
        TAG = "CommonStageReadChipName";
    }

    @Override
    public final void genRacePackets() {

        CommandPacket commonPacket = genReadNvKeyPacket(ByteUtils.shortToBytes((short) mNvKeyID));
        mCmdPacketQueue.offer(commonPacket);
        mCmdPacketMap.put(TAG, commonPacket);
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte statusCode, int raceType) {
        if (payload == null || payload.length < 8)
            return;

        short nvdmValueSize = ByteUtils.bytesToShort(payload[7], payload[6]);
        gLogger.d(TAG, "resp length: " + nvdmValueSize);

        CommandPacket packet = mCmdPacketMap.get(TAG);

        // NotSend lets isRetryUpToLimit() requeue the packet, and status 1 makes handleResp()
        // count a failure until mMaxRetry zero-size replies have been seen.
        if (nvdmValueSize == 0 && (mRetryCount < mMaxRetry)) {
            mRetryCount++;
            gLogger.d(TAG, "mRetryCount= " + mRetryCount);
            packet.status = PacketStatus.NotSend;
            mIsRespSuccess = false;
            mStatusCode = 1;
            return;
        }

        // The declared size must fit in the bytes after offset 8: a 20-byte reply allows at most
        // 12, and a larger size returns without notifying.
        if (nvdmValueSize < 0 || nvdmValueSize > payload.length - 8) {
            gLogger.d(TAG, "invalid resp length: " + nvdmValueSize);
            return;
        }

        byte[] value = new byte[nvdmValueSize];
        System.arraycopy(payload, 8, value, 0, nvdmValueSize);
        // The raw bytes pass through ByteUtils.decodeBytes before bytesToText converts them to the
        // string.
        value = ByteUtils.decodeBytes(value);
        String chipName = ByteUtils.bytesToText(value);

        // Marking Success and status 0 lets isCompleted() and handleResp() treat the read as done.
        packet.status = PacketStatus.Success;
        mIsRespSuccess = true;
        mStatusCode = 0;

        gLorvevelCommonListenerMgr.notifyReadChipName(true, chipName);
    }
}
