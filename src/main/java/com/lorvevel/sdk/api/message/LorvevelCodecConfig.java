/*
 * Plain public fields with no accessors; all default to zero.
 */
package com.lorvevel.sdk.api.message;

/** LE audio codec configuration. */
public class LorvevelCodecConfig {
    public int samplingRate;
    public int frameDuration;
    public int frameSize;
}
