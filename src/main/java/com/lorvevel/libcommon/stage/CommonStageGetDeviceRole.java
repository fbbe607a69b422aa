/*
 * Sends one type-90 command with no payload under id 3268 and, on a zero status, reports the role
 * byte at index 7 to listeners.
 */
package com.lorvevel.libcommon.stage;

import com.lorvevel.libcommon.LorvevelCommonMgr;

import util.ByteUtils;

import packet.CommandPacket;
import packet.PacketStatus;

public class CommonStageGetDeviceRole extends CommonStage {


    public CommonStageGetDeviceRole(LorvevelCommonMgr aMgr) {
        super(aMgr);
        TAG = "CommonStageGetDeviceRole";
        mRaceId = 3268;
        mRaceRespType = 91;
    }

    @Override
    public final void genRacePackets() {

        CommandPacket committedCmd = new CommandPacket((byte) 90,
                mRaceId,
                null);
        mCmdPacketQueue.offer(committedCmd);
        mCmdPacketMap.put(TAG, committedCmd);
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte statusCode, int raceType) {
        gLogger.d(TAG, "resp packet: " + ByteUtils.bytesToHex("", payload));

        // A non-zero status or a payload under 8 bytes leaves the packet unmarked and sends no
        // notification.
        if(statusCode != 0x00)
            return;

        if(payload.length < 8)
            return;

        CommandPacket packet = mCmdPacketMap.get(TAG);

        byte role = payload[7];

        // Marking Success makes isCompleted() true for this one-packet stage.
        packet.status = PacketStatus.Success;
        mIsRespSuccess = true;
        mStatusCode = 0;

        gLorvevelCommonListenerMgr.notifyReadDeviceRole(true, role);
    }


}
