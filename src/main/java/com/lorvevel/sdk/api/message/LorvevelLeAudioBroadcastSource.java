/*
 * Public fields that callers can write directly. The getters read only addr, addrType and
 * advertisingSid, and pbpInfo stays null unless assigned.
 */
package com.lorvevel.sdk.api.message;

/** An LE audio broadcast source found by a scan. */
public class LorvevelLeAudioBroadcastSource {
    public int scanStatus;
    public int addrType;
    public String addrStr;
    public byte[] addr;
    public int advertisingSid;
    public int rssi;
    public LorvevelPBPInfo pbpInfo;

    public byte[] getAddr() {
        return addr;
    }

    public int getAddrType() {
        return addrType;
    }

    public int getAdvertisingSid() {
        return advertisingSid;
    }
}
