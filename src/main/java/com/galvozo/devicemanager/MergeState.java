/*
 * Holds one partly received multi-part command for FrameParser: the payload bytes collected so
 * far, the expected total, cmd, cmdType and the next part number. A null total means idle.
 */
package com.galvozo.devicemanager;

import android.os.Handler;

import java.io.ByteArrayOutputStream;

public final class MergeState {
    public final Handler handler;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public Integer total = null;
    public byte cmd, cmdType;
    public int paramSeq;

    public MergeState(Handler handler) {
        this.handler = handler;
    }
}
