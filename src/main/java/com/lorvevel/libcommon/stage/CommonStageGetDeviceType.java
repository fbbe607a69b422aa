/*
 * Reads the NV key given at construction with command 2560, then reports the byte at index 8 as
 * the device type. It also passes the byte at index 47 as awsMode when the reply is long enough.
 */
package com.lorvevel.libcommon.stage;

import com.lorvevel.libcommon.LorvevelCommonMgr;

import util.ByteUtils;

import packet.CommandPacket;
import packet.PacketStatus;

public class CommonStageGetDeviceType extends CommonStage {
    private short mNvId;

    public CommonStageGetDeviceType(LorvevelCommonMgr aMgr, short nvId) {
        super(aMgr);
        TAG = "CommonStageGetDeviceType";
        mRaceId = 2560;
        mRaceRespType = 91;
        mNvId = nvId;
    }

    @Override
    public final void genRacePackets() {

        byte[] nvKeyBytes = new byte[2];
        // The key is split low byte first, so 0x1234 becomes 0x34, 0x12.
        nvKeyBytes[0] = (byte)(mNvId & 0xFF);
        nvKeyBytes[1] = (byte)((mNvId >> 8) & 0xFF);

        byte[] timeoutBytes = ByteUtils.shortToBytes((short) 1000);
        byte[] payload = {
                nvKeyBytes[0], nvKeyBytes[1],
                timeoutBytes[0], timeoutBytes[1]};

        CommandPacket committedCmd = new CommandPacket((byte) 90,
                mRaceId,
                payload);
        mCmdPacketQueue.offer(committedCmd);
        mCmdPacketMap.put(TAG, committedCmd);
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte statusCode, int raceType) {
        gLogger.d(TAG, "resp packet: " + ByteUtils.bytesToHex("", payload));

        // The status byte is not checked, so any 2560 reply of at least 9 bytes is treated as
        // success.
        if(raceId != 2560)
            return;

        if(payload.length < 9)
            return;

        byte awsMode = 0;
        // awsMode stays 0 for replies shorter than 48 bytes.
        if(payload.length >= 48) {
            awsMode = payload[47];
        }


        CommandPacket packet = mCmdPacketMap.get(TAG);
        // Setting mStatusCode to 0 here makes handleResp() count the reply as success.
        packet.status = PacketStatus.Success;
        mIsRespSuccess = true;
        mStatusCode = 0;

        gLogger.d(TAG, "Device type" + "= " + ByteUtils.byteToHexString(payload[8]) + ", AWS mode= " + ByteUtils.byteToHexString(awsMode));
        gLorvevelCommonListenerMgr.notifyReadDeviceType(payload[8], awsMode);
    }
}
