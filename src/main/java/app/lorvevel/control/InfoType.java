/*
 * Maps each info kind to a fixed integer code, which getValue returns unchanged for that constant.
 */
package app.lorvevel.control;

public enum InfoType {

    PackageInfo(0x11),

    MoverInfo(0x12),

    VersionInfo(0x13),

    MoverSHA(0x14),

    IC_name(0x20),

    FW_name(0x21);

    private int mValue;
    InfoType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
