/*
 * Reads a WebP stream's chunk list once and derives canvas size, loop count, background color and
 * the frame list from it. read checks the RIFF and WEBP marks, parses every chunk through
 * WebpParser.parseChunk, then scans them in order: VP8X sets canvas size and the animated flag,
 * ANIM sets background color and loop count, and each ANMF adds a WebpAnimFrame. getWriter hands
 * out one lazily created writer.
 */
package webp;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.github.penfeizhou.animation.decode.Frame;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;
import com.github.penfeizhou.animation.webp.io.WebPReader;
import com.github.penfeizhou.animation.webp.io.WebPWriter;

import errors.DecodeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resource.RawResourceFetcher;

/**
 * Parses a RIFF/WEBP container into frames. ANMF chunks become animated frames; otherwise the
 * whole file is one still frame. Reader creation, loop count, release and frame rendering are not
 * part of this class; a subclass gives them.
 */
public abstract class WebpAnimDecoder extends FrameSeqDecoder<WebPReader, WebPWriter> {
    public final Paint backgroundPaint;
    public WebPWriter buffer;
    public Paint paint;
    public int canvasHeight;
    public int canvasWidth;
    public int backgroundColor = 0;
    public int loopCount = 0;
    public boolean animated = false;

    public WebpAnimDecoder(RawResourceFetcher rawResourceFetcher, FrameSeqDecoder.RenderListener decodeConfig) {
        super(rawResourceFetcher, decodeConfig);
        // A transparent fill with SRC mode replaces pixels instead of blending; read later gives
        // it the ANIM background color when the image is not flagged animated.
        Paint backgroundPaint = new Paint();
        this.backgroundPaint = backgroundPaint;
        backgroundPaint.setColor(0);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public final Rect read(WebPReader rewindableStream) throws IOException {
        WebPReader chunkReader = rewindableStream;
        if (!chunkReader.matchFourCC("RIFF")) {
            throw new DecodeException();
        }
        // Skips the 32-bit RIFF size field; the chunk loop below reads until the stream is
        // exhausted instead.
        chunkReader.skip(4L);
        if (!chunkReader.matchFourCC("WEBP")) {
            throw new DecodeException();
        }
        ArrayList chunks = new ArrayList();
        while (chunkReader.available() > 0) {
            chunks.add(WebpParser.parseChunk(chunkReader));
        }
        Iterator iterator = chunks.iterator();
        int vp8xFound = 0;
        int animFound = 0;
        List frames = this.frames;
        while (iterator.hasNext()) {
            WebpChunk webpChunk = (WebpChunk) iterator.next();
            if (webpChunk instanceof Vp8xChunk) {
                Vp8xChunk vp8xChunk = (Vp8xChunk) webpChunk;
                this.canvasWidth = vp8xChunk.canvasWidth;
                this.canvasHeight = vp8xChunk.canvasHeight;
                // This flag alone, not whether ANMF chunks exist, decides below whether
                // backgroundPaint takes the ANIM background color.
                this.animated = (vp8xChunk.flags & 16) == 16;
                vp8xFound = 1;
            } else if (webpChunk instanceof AnimChunk) {
                AnimChunk animChunk = (AnimChunk) webpChunk;
                this.backgroundColor = animChunk.backgroundColor;
                this.loopCount = animChunk.loopCount;
                animFound = 1;
            } else if (webpChunk instanceof AnmfChunk) {
                // Each frame keeps the shared reader and rewinds it to reread its data at draw
                // time, so the reader must stay rewindable for the decoder's life.
                frames.add(new WebpAnimFrame(chunkReader, (AnmfChunk) webpChunk));
            }
        }
        // Without an ANIM chunk the file becomes one still frame that plays once. If VP8X was
        // missing too, canvas size comes from a bounds-only decode of the whole stream, which
        // reads dimensions without allocating pixels.
        if (animFound == 0) {
            if (vp8xFound == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(chunkReader.toInputStream(), null, options);
                this.canvasWidth = options.outWidth;
                this.canvasHeight = options.outHeight;
            }
            int width = this.canvasWidth;
            int height = this.canvasHeight;
            Frame stillFrame = new WebpStillFrame(chunkReader);
            stillFrame.frameWidth = width;
            stillFrame.frameHeight = height;
            frames.add(stillFrame);
            this.loopCount = 1;
        }
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        if (!this.animated) {
            this.backgroundPaint.setColor(this.backgroundColor);
        }
        int width = this.canvasWidth;
        int height = this.canvasHeight;
        // A VP8X canvas of 400 by 300 returns the rectangle (0, 0, 400, 300).
        return new Rect(0, 0, width, height);
    }

    /**
     * The first call creates the writer; later calls return the same instance, so callers share
     * one buffer.
     */
    public final WebPWriter getWriter() {
        if (this.buffer == null) {
            this.buffer = new WebPWriter();
        }
        return this.buffer;
    }
}
