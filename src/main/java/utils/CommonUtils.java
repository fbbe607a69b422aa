/*
 * Orders dotted version strings by number, part by part, returning a comparator-style result.
 */
package utils;

/**
 * Version strings compared part by part ("1.10.0" is newer than "1.9.3").
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Compares two dotted versions by their numeric parts; a missing part counts as 0 and letters
     * in a part ("V1") are skipped. Negative when a is older than b, 0 when equal, positive when
     * newer.
     */
    public static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            // For example, "1.10" against "1.9.3" gives 1 = 1, then 10 > 9, so the result is 1.
            // "2" against "2.0" gives 0, because the missing part reads 0.
            long l = i < left.length ? part(left[i]) : 0;
            long r = i < right.length ? part(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long part(String s) {
        // Keeps only the digits, so "V1" reads 1 and a part with no digits reads 0.
        String digits = s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
