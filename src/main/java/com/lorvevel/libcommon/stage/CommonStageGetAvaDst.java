/*
 * Sends a single ChainedPacket(3) and scans the reply for a two-byte entry whose first byte is 5.
 * It reports that entry through notifyAvailableDstId, or 0xFF, 0xFF when none exists.
 */
package com.lorvevel.libcommon.stage;

import app.settings.model.TwoByteHeader;

import com.lorvevel.libcommon.LorvevelCommonMgr;

import relay.ChainedPacket;

import packet.CommandPacket;

import util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonStageGetAvaDst extends CommonStage{

    public CommonStageGetAvaDst(LorvevelCommonMgr aMgr){
        super(aMgr);
        init();
    }

    public CommonStageGetAvaDst(LorvevelCommonMgr aMgr, int aMaxRetryCount){
        super(aMgr);
        init();
        mMaxRetry = aMaxRetryCount;
    }

    /**
     * Both constructors call this; the second then replaces the retry limit used by doRetry().
     */
    public final void init(){
        mRaceId = 3328;
        mRaceRespType = 91;
    }

    @Override
    public final void genRacePackets() {


        CommandPacket commonPacket1 = new ChainedPacket(3);

        mCmdPacketQueue.offer(commonPacket1);
        // One packet under TAG, so isCompleted() depends only on it.
        mCmdPacketMap.put(TAG, commonPacket1);
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte statusCode, int raceType) {
        List<TwoByteHeader> getways = new ArrayList<>();
        // Pairs start at offset 6 and need both bytes in range, so a trailing odd byte is ignored:
        // a length-11 payload yields pairs at 6 and 8.
        for(int i = 6; i < payload.length - 1; i += 2)
        {
            TwoByteHeader gateway = new TwoByteHeader();
            gateway.firstByte = payload[i];
            gateway.secondByte = payload[i+1];
            getways.add(gateway);
        }

        TwoByteHeader awsPeerDst = null;
        for(TwoByteHeader twoByteHeader : getways)
        {
            if(twoByteHeader.firstByte == 5)
            {

                awsPeerDst = twoByteHeader;
                break;
            }
        }

        // Success is forced whatever the status byte was, so handleResp() counts the reply as
        // completed.
        mIsRespSuccess = true;
        mStatusCode = 0;

        if(awsPeerDst == null)
        {
            gLogger.d(TAG, "partner not existing");
            gLorvevelCommonListenerMgr.notifyAvailableDstId((byte)0xFF, (byte)0xFF);
        }
        else {
            gLogger.d(TAG, "awsPeerDst= " + ByteUtils.byteToHexString(awsPeerDst.secondByte));
            gLorvevelCommonListenerMgr.notifyAvailableDstId(awsPeerDst.firstByte, awsPeerDst.secondByte);
        }

    }


}
