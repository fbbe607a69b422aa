/*
 * Public fields only; the arrays and codecConfig stay null until assigned, and index defaults to
 * zero.
 */
package com.lorvevel.sdk.api.message;

import java.util.List;

/** An LE audio subgroup: its BISes and codec. */
public class LorvevelLeAudioSubGroup {
    public int index;
    public LorvevelLeAudioSubGroupBisInfo[] bisInfos;
    public byte[] codecId;
    public LorvevelCodecConfig codecConfig;
}
