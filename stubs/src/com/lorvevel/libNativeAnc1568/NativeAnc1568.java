package com.lorvevel.libNativeAnc1568;

import java.io.File;
import java.nio.file.Files;

/**
 * Stand-in for the chip vendor's native ANC user-trigger library (libNativeAnc1568, a JNI library
 * that can't be had here), with the members the user-trigger flow calls: the library version, the
 * check of the caller's parameter file (ut_para.txt), the wearing status read from a generated PZ
 * file, the mobile stereo restore switch, the PZ status, the default filter and the coefficient
 * calculation. The stand-in does no acoustic calculation: the filter it gives back is the first
 * FIR_SIZE bytes of the earbud's PZ file (the default filter: of the parameter file), zero-padded.
 */
public final class NativeAnc1568 {
    public static final int LIB_VERSION = 1;
    /** Bytes of one filter as the update packet carries it. */
    public static final int FIR_SIZE = 188;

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

    /** The device's FIR status when the PZ file exists, -1 when it does not. */
    public static int getPzStatus(String dir, String fileName, int firStatus) {
        return new File(dir, fileName).isFile() ? firStatus : -1;
    }

    /** The default filter of an earbud (role 0 agent, 1 partner) from the parameter file. */
    public static byte[] getDefaultFir(String inputFile, int role) {
        return firFrom(new File(inputFile == null ? "" : inputFile));
    }

    /**
     * {mobile status 0, uuThrd, filter, FF gain (calibrate gain / 100), FF gain status (0 worn, 3
     * loose)}, or null when the earbud's PZ or SZ file is missing.
     */
    public static Object[] calculateCoef(String inputFile, String dir, String pzFile, String szFile, int wearingStatus, int pzStatus, float ffCalibrateGain, float fbCalibrateGain, int uuThrd) {
        if (!new File(dir, szFile).isFile()) {
            return null;
        }
        byte[] fir = firFrom(new File(dir, pzFile));
        if (fir == null) {
            return null;
        }
        return new Object[]{0, uuThrd, fir, ffCalibrateGain / 100.0, wearingStatus == 0 ? 0 : 3};
    }

    private static byte[] firFrom(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] content = Files.readAllBytes(file.toPath());
            byte[] fir = new byte[FIR_SIZE];
            System.arraycopy(content, 0, fir, 0, Math.min(content.length, FIR_SIZE));
            return fir;
        } catch (Exception e) {
            return null;
        }
    }
}
