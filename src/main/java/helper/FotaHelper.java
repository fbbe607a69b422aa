/*
 * Static byte-array helpers with no state; the private constructor keeps the class from being
 * instantiated.
 */
package helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Byte helpers of the FOTA stages: joining pages, their SHA-256 and the blank (0xFF) test. */
public final class FotaHelper {
    private FotaHelper() {
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // The result length is the sum of both lengths; for example, {1,2} and {3} give {1,2,3}.
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    public static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform, so this only wraps a checked exception
            // that is not expected.
            throw new IllegalStateException(e);
        }
    }

    /** True when every byte is 0xFF, the value of erased flash. */
    public static boolean isBlank(byte[] block) {
        for (byte b : block) {
            if (b != (byte) 0xFF) {
                return false;
            }
        }
        // An empty array counts as blank.
        return true;
    }
}
