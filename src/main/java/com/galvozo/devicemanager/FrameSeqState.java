/*
 * Pairs a mutable byte seq, starting at 0, with its own FrameSeqConfig instance.
 */
package com.galvozo.devicemanager;

public final class FrameSeqState {
    public final FrameSeqConfig config = new FrameSeqConfig();
    public byte seq = 0;
}
