/*
 * Base for parsed WebP chunks, holding each chunk's offset and size; read does nothing unless
 * overridden.
 */
package webp;

import android.text.TextUtils;

import com.github.penfeizhou.animation.webp.io.WebPReader;

import java.io.IOException;

public class WebpChunk {
    public int offset;
    public int size;

    /**
     * Packs four characters with the first in the low byte, so "RIFF" gives 0x46464952; other
     * lengths return a fixed value.
     */
    public static int toFourCc(String str) {
        if (TextUtils.isEmpty(str) || str.length() != 4) {
            return -1159790593;
        }
        return ((str.charAt(3) & 255) << 24) | (str.charAt(0) & 255) | ((str.charAt(1) & 255) << 8) | ((str.charAt(2) & 255) << 16);
    }

    public void read(WebPReader chunkReader) throws IOException {
    }
}
