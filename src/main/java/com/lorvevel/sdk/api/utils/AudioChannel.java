/*
 * Two constants; by declaration order STEREO_LEFT has ordinal 0 and STEREO_RIGHT 1.
 */
package com.lorvevel.sdk.api.utils;

/** Which ear a device of a stereo pair plays. */
public enum AudioChannel {
    STEREO_LEFT,
    STEREO_RIGHT
}
