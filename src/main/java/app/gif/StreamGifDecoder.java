/*
 * Decodes GIF data given as an InputStream by copying the whole stream into memory and passing it
 * as a ByteBuffer to the wrapped ByteBuffer decoder. handles accepts a source only when animation
 * is not disabled and the header parsers identify it as a GIF. decode then reads the stream, wraps
 * the bytes and delegates.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** A relatively inefficient decoder for GIFs that wraps {@link InputStream}s in {@link ByteBuffer}s. */
public final class StreamGifDecoder implements ResourceDecoder {

    public final ResourceDecoder byteBufferDecoder;
    public final ArrayPool arrayPool;
    public final List parsers;

    public StreamGifDecoder(
            List parsers, ByteBufferGifDecoder byteBufferDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(Object source, Options options) throws IOException {
        InputStream is = (InputStream) source;
        // The option check comes first, so when animation is disabled the stream header is never
        // read.
        return !options.get(GifOptions.DISABLE_ANIMATION)
                && (ImageHeaderParserUtils.getType(parsers, is, arrayPool) == ImageHeaderParser.ImageType.GIF);
    }

    @Override
    public Resource decode(
            Object source, int width, int height, Options options)
            throws IOException {
        InputStream inputStream = (InputStream) source;
        byte[] data = null;
        // Data is copied in 16384-byte chunks until read returns -1; a 40000-byte stream takes
        // reads of 16384, 16384 and 7232 bytes and then a fourth read that returns -1.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);
        try {
            byte[] buf = new byte[16384];
            int n;
            while ((n = inputStream.read(buf)) != -1) {
                buffer.write(buf, 0, n);
            }
            buffer.flush();
            data = buffer.toByteArray();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
        }

        if (data == null) {
            // Bytes read before an error are discarded, and null is returned in place of a
            // resource.
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }
}
