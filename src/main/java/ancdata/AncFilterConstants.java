package ancdata;

import java.io.File;

/**
 * Shared state of the ANC user trigger: the filter the trigger's coefficients went to (reported by
 * the device after an update and restored by the ANC mode stage) and the files of a trigger run,
 * set up by init from the caller's input file and output directory.
 */
public final class AncFilterConstants {
    public static int userTriggerFilter = 0;
    public static String inputFile = "";
    public static String rootPath = "";
    public static String errorMessage = "";

    public static boolean init(String inputPath, String outputPath) {
        File input = inputPath == null ? null : new File(inputPath);
        if (input == null || !input.isFile()) {
            errorMessage = "input file is not found: " + inputPath;
            return false;
        }
        File output = outputPath == null ? null : new File(outputPath);
        if (output == null || (!output.isDirectory() && !output.mkdirs())) {
            errorMessage = "output path can't be used: " + outputPath;
            return false;
        }
        inputFile = input.getAbsolutePath();
        rootPath = output.getAbsolutePath();
        errorMessage = "";
        return true;
    }
}
