/*
 * Keeps the user trigger's file paths and its last error in static fields, and wraps the native
 * library calls with each earbud's own file names. init has to succeed before the other methods
 * run, because the writes and the native calls read inputFile and fileDir. genPzFirFile and
 * genSzFile write each side's data, getPzStatus reads the PZ file back, and calculateCoef uses
 * both files. Every failure path sets errorMessage. The role picks the partner files for PARTNER
 * and the agent files for any other role.
 */
package ancdata;

import com.lorvevel.libNativeAnc1568.NativeAnc1568;

import java.io.File;
import java.io.FileOutputStream;

import role.DeviceRole2;

/**
 * Shared state of the ANC user trigger: the filter the trigger's coefficients went to (reported by
 * the device after an update and restored by the ANC mode stage) and the files of a trigger run,
 * set up by init from the caller's input file and output directory. The PZ/SZ files of each earbud
 * are written here and handed to the native calculation library.
 */
public final class AncFilterConstants {
    public static final String TAG = "AncFilterConstants";
    public static final String agentPzFile = "agent_pz_fir.bin";
    public static final String partnerPzFile = "partner_pz_fir.bin";
    public static final String agentSzFile = "agent_sz.bin";
    public static final String partnerSzFile = "partner_sz.bin";
    public static int userTriggerFilter = 0;
    public static String inputFile = "";
    public static String rootPath = "";
    public static String fileDir = "";
    public static String errorMessage = "";

    /**
     * Checks the input file before the output directory and changes no path on failure, so a
     * failed init leaves the earlier paths in place. A missing output directory is created, parent
     * directories included.
     */
    public static boolean init(String inputPath, String outputPath) {
        File input = inputPath == null ? null : new File(inputPath);
        if (input == null || !input.isFile()) {
            errorMessage = "input file is not found: " + inputPath;
            return false;
        }
        File output = outputPath == null ? null : new File(outputPath);
        // mkdirs runs only when the path is not already a directory; it fails when, for example,
        // the path names an existing file.
        if (output == null || (!output.isDirectory() && !output.mkdirs())) {
            errorMessage = "output path can't be used: " + outputPath;
            return false;
        }
        inputFile = input.getAbsolutePath();
        rootPath = output.getAbsolutePath();
        // fileDir copies rootPath, and the writers and native calls read fileDir.
        fileDir = rootPath;
        errorMessage = "";
        return true;
    }

    private static String pzFile(DeviceRole2 role) {
        return role == DeviceRole2.PARTNER ? partnerPzFile : agentPzFile;
    }

    private static String szFile(DeviceRole2 role) {
        return role == DeviceRole2.PARTNER ? partnerSzFile : agentSzFile;
    }

    private static boolean writeFile(String name, byte[] data) {
        // Each write replaces the whole file, and try-with-resources closes the stream even when
        // the write throws.
        try (FileOutputStream out = new FileOutputStream(new File(fileDir, name))) {
            out.write(data);
            return true;
        } catch (Exception e) {
            errorMessage = "can't write " + name + ": " + e.getMessage();
            return false;
        }
    }

    /** Writes the PZ FIR data pulled from one earbud to its PZ file. */
    public static boolean genPzFirFile(DeviceRole2 role, byte[] fir) {
        return writeFile(pzFile(role), fir);
    }

    /** Writes the SZ data pulled from one earbud to its SZ file. */
    public static boolean genSzFile(DeviceRole2 role, byte[] sz) {
        return writeFile(szFile(role), sz);
    }

    /** The PZ status the library reads from the earbud's PZ file and FIR status; -1 on error. */
    public static int getPzStatus(int pzFirStatus, DeviceRole2 role) {
        return NativeAnc1568.getPzStatus(fileDir, pzFile(role), pzFirStatus);
    }

    /** {default FIR coefficients} of the earbud, or null when the library has none. */
    public static Object[] getFirData(DeviceRole2 role) {
        byte[] fir = NativeAnc1568.getDefaultFir(inputFile, role.getId());
        // Puts the array in element 0, so callers read it like the Object[] that calculateCoef
        // returns.
        return fir == null ? null : new Object[]{fir};
    }

    /**
     * {mobile status, uuThrd, coefficients, FF gain, FF gain status} calculated from the earbud's
     * PZ and SZ files, or null when the calculation failed.
     */
    public static Object[] calculateCoef(DeviceRole2 role, int wearingStatus, int pzStatus, float ffCalibrateGain, float fbCalibrateGain, int uuThrd) {
        return NativeAnc1568.calculateCoef(inputFile, fileDir, pzFile(role), szFile(role), wearingStatus, pzStatus, ffCalibrateGain, fbCalibrateGain, uuThrd);
    }
}
