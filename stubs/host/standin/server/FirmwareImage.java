package standin.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

/**
 * Stands for a firmware file on the vendor's update server, in the layout the app's FOTA code
 * reads: the image is written to the earbud's partition from offset 0 in 4 KB pages (FotaStep
 * rounds its size up to whole pages and checks it against the partition length); inside the first
 * page, from offset 256, the header the file scanner walks (RelayFotaControl.scanFirmwareFile):
 * entries of a 2-byte tag (first byte compared) and a 2-byte little-endian length; PackageInfo and
 * VersionInfo skipped by length, MoverInfo and MoverSHA as a 4-byte little-endian count of 12- and
 * 32-byte records, then IC_name (tag 0x20) whose text (ended by a zero byte) must name the chip.
 * The rest of the first page is erased flash (0xFF, a tag the scanner stops at); the pages after it
 * hold the body, bytes drawn from the chip name and version, so each version has its own SHA-256.
 */
public final class FirmwareImage {
    public static final int PAGE = 4096;
    public static final int HEADER_OFFSET = 256;
    static final int PACKAGE_INFO = 0x11, MOVER_INFO = 0x12, VERSION_INFO = 0x13, MOVER_SHA = 0x14,
            IC_NAME = 0x20, FW_NAME = 0x21;

    private FirmwareImage() {
    }

    /** An image of {@code pages} 4 KB pages (at least two: the header page and one body page). */
    public static byte[] build(String icName, String firmwareName, String version, int pages) {
        if (pages < 2) {
            throw new IllegalArgumentException("an image needs a header page and a body page");
        }
        byte[] image = new byte[pages * PAGE];
        Arrays.fill(image, 0, PAGE, (byte) 0xFF);
        byte[] body = new byte[image.length - PAGE];
        new Random((icName + "/" + version).hashCode()).nextBytes(body);
        System.arraycopy(body, 0, image, PAGE, body.length);

        ByteBuffer header = ByteBuffer.wrap(image, HEADER_OFFSET, PAGE - HEADER_OFFSET).order(ByteOrder.LITTLE_ENDIAN);
        entry(header, PACKAGE_INFO, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(image.length).putInt(PAGE).array());
        entry(header, VERSION_INFO, text(version));
        // One mover record: the body (source offset, destination offset, length), and its SHA-256.
        entry(header, MOVER_INFO, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(1).putInt(PAGE).putInt(PAGE).putInt(body.length).array());
        entry(header, MOVER_SHA, ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(1).put(digest("SHA-256", body)).array());
        entry(header, IC_NAME, text(icName));
        entry(header, FW_NAME, text(firmwareName + " " + version));
        return image;
    }

    /** The version text of an image's VersionInfo entry (as an earbud would read it after a write), or null. */
    public static String versionOf(byte[] image) {
        ByteBuffer header = ByteBuffer.wrap(image, HEADER_OFFSET, PAGE - HEADER_OFFSET).order(ByteOrder.LITTLE_ENDIAN);
        while (header.remaining() >= 4) {
            int tag = header.get() & 0xFF;
            header.get();
            int length = header.getShort() & 0xFFFF;
            if (tag != PACKAGE_INFO && tag != MOVER_INFO && tag != VERSION_INFO && tag != MOVER_SHA || length > header.remaining()) {
                return null;
            }
            if (tag == VERSION_INFO) {
                String text = new String(image, header.position(), length, StandardCharsets.US_ASCII);
                return text.indexOf(0) < 0 ? text : text.substring(0, text.indexOf(0));
            }
            header.position(header.position() + length);
        }
        return null;
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void entry(ByteBuffer header, int tag, byte[] payload) {
        header.put((byte) tag).put((byte) 0).putShort((short) payload.length).put(payload);
    }

    private static byte[] text(String s) {
        return (s + "\0").getBytes(StandardCharsets.US_ASCII);
    }
}
