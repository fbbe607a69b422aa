/*
 * A per-earbud record of the ANC user-trigger flow with no behaviour of its own. The flow's states
 * set the step flags as each step finishes, and fill the data fields as packets arrive and as
 * parsing and calculation run.
 */
package anc.trigger;

/**
 * What the user-trigger flow gathers for one earbud (agent or partner): the progress flags of each
 * step, the PZ and SZ data pulled from the device in packets, what was parsed from them, and the
 * calculated coefficients.
 */
public final class DeviceSideData {
    // step flags
    public boolean isClearFlowDone;
    public boolean isCheckScenario;
    public boolean isStartRecordPz;
    public boolean isRecordPzDone;
    public boolean isStartRecordSz;
    public boolean isRecordSzDone;
    public boolean isPollPzDone;
    public boolean isPollSzDone;
    public boolean isRestoreCoefDone;
    public boolean isUpdateCoefDone;
    public boolean isFinishFlowDone;
    public boolean isAncOnDone;

    // PZ data, pulled packet by packet (indices start at 1)
    public int pzDataPacketCnt;
    public int pzDataSize;
    public byte[] pzData;
    public int pzPollPacketIndex;
    public int pzPollByteIndex;

    // SZ data
    public int szDataPacketCnt;
    public int szDataSize;
    public byte[] szData;
    public int szPollPacketIndex;
    public int szPollByteIndex;

    // parsed from the PZ and SZ data
    public int uuThrd;
    public float ffCalibrateGain;
    public float fbCalibrateGain;
    public int pzFirStatus;
    public boolean genPzFirFileDone;
    public int pzStatus;
    public boolean genPzFileDone;
    public int wearingStatus;
    public int szStatus;
    public boolean genSzFileDone;

    // calculation results; firData is the filter sent with the update
    public int mobileStatus;
    public byte[] firData;
    public double ffGain;
    public int ffGainStatus;
    public int ancFilterIndex;
}
