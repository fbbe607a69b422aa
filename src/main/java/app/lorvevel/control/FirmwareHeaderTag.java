/*
 * Maps each header tag to its first byte, which getValue returns for comparison with the byte read
 * from the image. Values 0x10 to 0x13 belong to the records, and 0x20 and 0x21 to the two names.
 */
package app.lorvevel.control;

/**
 * Tags of the entries in a firmware image's header (from byte 256, each a 2-byte tag whose first
 * byte is the value here, then a 2-byte length): package and version info, mover info and SHA
 * records, and the IC and firmware names as text.
 */
public enum FirmwareHeaderTag {
    PackageInfo((byte) 0x10),
    VersionInfo((byte) 0x11),
    MoverInfo((byte) 0x12),
    MoverSHA((byte) 0x13),
    IC_name((byte) 0x20),
    FW_name((byte) 0x21);

    private final byte value;

    FirmwareHeaderTag(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
