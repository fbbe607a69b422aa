/*
 * Reads NV key 0x1001 through genReadNvKeyPacket() and reports the byte at index 8 as the version.
 * A reply whose value size is zero marks the packet NotSend so it can be requeued, up to mMaxRetry
 * such times.
 */
package com.lorvevel.libcommon.stage;

import role.DeviceRole2;

import com.lorvevel.libcommon.LorvevelCommonMgr;

import util.ByteUtils;

import packet.CommandPacket;
import packet.PacketStatus;

public class CommonStageGetNvdmVersion extends CommonStage {

    protected int mNvKeyID = 0x1001;
    protected DeviceRole2 mRole = DeviceRole2.AGENT;
    /**
     * Counts zero-size replies; it is separate from the base class counter that doRetry() uses.
     */
    private int mRetryCount = 0;

    public CommonStageGetNvdmVersion(LorvevelCommonMgr aMgr) {
        super(aMgr);
        TAG = "CommonStageGetNvdmVersion";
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

        // The value size is built from bytes 7 and 6 of the reply.
        short nvdmValueSize = ByteUtils.bytesToShort(payload[7], payload[6]);
        gLogger.d(TAG, "resp length: " + nvdmValueSize);

        CommandPacket packet = mCmdPacketMap.get(TAG);

        // NotSend lets isRetryUpToLimit() requeue the packet, and status 1 makes handleResp()
        // record a failure. With mMaxRetry 2, a third zero-size reply falls through.
        if (nvdmValueSize == 0 && (mRetryCount < mMaxRetry)) {
            mRetryCount++;
            gLogger.d(TAG, "mRetryCount= " + mRetryCount);
            packet.status = PacketStatus.NotSend;
            mIsRespSuccess = false;
            mStatusCode = 1;
            return;
        }

        // The version byte at index 8 must exist.
        if (payload.length < 9)
            return;

        byte nvdmVersion = payload[8];


        packet.status = PacketStatus.Success;
        mIsRespSuccess = true;
        mStatusCode = 0;

        gLorvevelCommonListenerMgr.notifyReadNvdmVersion(true, nvdmVersion);
    }
}
