/*
 * Holds one page of the image with its hash. Stages read and change erased and diff, while the
 * page bytes and hash stay as built.
 */
package stage;

import helper.FotaHelper;

import java.util.Arrays;

/**
 * One 4096-byte page of the firmware image at its flash address: its data (the page as read, the
 * rest 0xFF), its length, whether the device reports it erased, whether it differs from what the
 * device holds (diff: only such pages are erased and written) and its SHA-256.
 */
public final class PartitionEntry {
    public final byte[] address;
    public final byte[] data;
    public final int length;
    public final byte[] sha2;
    public boolean erased;
    /**
     * Starts true, so a page counts as differing until a compare clears it.
     */
    public boolean diff = true;
    public boolean skipErase;

    public PartitionEntry(byte[] address, byte[] page, int length) {
        this.address = address;
        // The caller reads every page into one buffer, so the page is copied here.
        this.data = Arrays.copyOf(page, page.length);
        this.length = length;
        // The hash covers only the first length bytes: a 1000-byte last page in a 4096-byte buffer
        // is hashed over its 1000 bytes, not the padding.
        this.sha2 = FotaHelper.sha256(Arrays.copyOf(this.data, length));
    }
}
