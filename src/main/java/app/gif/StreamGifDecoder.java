package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import g1.s_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import m4.o_2;
import m4.q_2;

import o4.i0_2;

/** A relatively inefficient decoder for GIFs that wraps {@link InputStream}s in {@link ByteBuffer}s. */
public final class StreamGifDecoder implements q_2 {

    public final q_2 byteBufferDecoder;
    public final p4.h_2 arrayPool;
    public final List parsers;

    public StreamGifDecoder(
            List parsers, x4.a_2 byteBufferDecoder, p4.h_2 arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    /**
     * The disable option is checked first, so a stream is only examined when animation is allowed.
     * It is accepted only if the type read with the parsers and array pool is GIF.
     */
    @Override
    public boolean a(Object source, o_2 options) throws IOException {
        InputStream is = (InputStream) source;
        return !((Boolean) options.c(GifOptions.DISABLE_ANIMATION))
                && (s_2.r(arrayPool, is, parsers) == ImageHeaderParser.ImageType.GIF);
    }

    @Override
    public i0_2 b(
            Object source, int width, int height, o_2 options)
            throws IOException {
        InputStream inputStream = (InputStream) source;
        byte[] data = null;
        // The whole stream is copied into memory in 16384-byte chunks. A read error is logged, and
        // the method returns null instead of throwing.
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

        // data is set only after a full read, so a failure partway through also gives null, even
        // if some bytes arrived.
        if (data == null) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.b(byteBuffer, width, height, options);
    }
}
