/*
 * Holds a mutable maxSeq value, 15 by default, with no other behavior.
 */
package com.galvozo.devicemanager;

public final class FrameSeqConfig {
    public int maxSeq = 0x0F;
}
