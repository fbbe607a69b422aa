package com.lorvevel.libNativeAnc1568;

import java.io.File;

/**
 * Stand-in for the chip vendor's native ANC user-trigger library (libNativeAnc1568, a JNI library
 * that can't be had here), with the members the user-trigger flow calls: the library version, the
 * check of the caller's parameter file (ut_para.txt), the wearing status read from a generated PZ
 * file, and the mobile stereo restore switch.
 */
public final class NativeAnc1568 {
    public static final int LIB_VERSION = 1;

    private NativeAnc1568() {
    }

    public static int getLibVersion() {
        return LIB_VERSION;
    }

    /** 0 when the parameter file can be read, 1 (parameters error) when it is missing or empty. */
    public static int checkInputFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead() && file.length() > 0 ? 0 : 1;
    }

    /**
     * The wearing status of one earbud from its PZ file: 0 (worn) when the file was generated
     * without error (status 0), 1 otherwise.
     */
    public static int getWearingStatus(String dir, String fileName, int status) {
        File file = new File(dir, fileName == null ? "" : fileName);
        return status == 0 && file.isFile() ? 0 : 1;
    }

    /** Mobile stereo restore is off. */
    public static int getMobileStereoRestoreOn() {
        return 0;
    }
}
