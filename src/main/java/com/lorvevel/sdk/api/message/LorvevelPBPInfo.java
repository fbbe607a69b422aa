/*
 * Public fields only; id is a raw byte array that stays null until set.
 */
package com.lorvevel.sdk.api.message;

/** Public broadcast profile info of a broadcast source. */
public class LorvevelPBPInfo {
    public byte[] id;
    public boolean encrypted;
    public String name;
}
