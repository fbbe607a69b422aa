/*
 * Drawable frame for one ANMF chunk. The constructor copies position, size and duration, decodes
 * two flag bits, and works out where the frame's image data sits in the source stream and how long
 * it is. draw wraps those bytes in a new RIFF/WEBP/VP8X header inside the writer, decodes the
 * buffer with BitmapFactory, and paints the result at the frame's offset scaled by the sample
 * size.
 */
package webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.github.penfeizhou.animation.decode.Frame;
import com.github.penfeizhou.animation.webp.io.WebPReader;
import com.github.penfeizhou.animation.webp.io.WebPWriter;

import java.io.IOException;

public final class WebpAnimFrame extends Frame<WebPReader, WebPWriter> {
    public static final PorterDuffXfermode blendSrc;
    public static final PorterDuffXfermode blendSrcOver;
    public final boolean alphaBlend;
    public final boolean disposeBackground;
    public final int frameDataLength;
    public final int frameDataOffset;
    public final boolean hasAlphaChunk;

    static {
        blendSrcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        blendSrc = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    }

    public WebpAnimFrame(WebPReader chunkReader, AnmfChunk anmfChunk) {
        super(chunkReader);
        this.frameWidth = anmfChunk.frameWidth;
        this.frameHeight = anmfChunk.frameHeight;
        this.frameX = anmfChunk.frameX;
        this.frameY = anmfChunk.frameY;
        this.frameDuration = anmfChunk.frameDuration;
        if (this.frameDuration == 0) {
            this.frameDuration = 100;
        }
        byte flags = anmfChunk.frameFlags;
        // Bit 2 makes draw paint with SRC, replacing the pixels beneath; without it the frame is
        // blended with SRC_OVER.
        this.alphaBlend = (flags & 2) == 2;
        this.disposeBackground = (flags & 1) == 1;
        this.frameDataOffset = anmfChunk.offset + 24;
        int size = anmfChunk.size;
        // The 16 bytes removed match the frame fields AnmfChunk.read takes (five 3-byte values and
        // a flags byte); odd sizes gain a padding byte, so size 1001 gives 1001 - 16 + 1 = 986.
        this.frameDataLength = size - 16 + (size & 1);
        this.hasAlphaChunk = anmfChunk.alpha != null;
    }

    @Override
    public final Bitmap draw(Canvas canvas, Paint paint, int inSampleSize, Bitmap inBitmap, WebPWriter chunkWriter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inMutable = true;
        options.inBitmap = inBitmap;
        WebPReader source = this.reader;
        int dataLength = this.frameDataLength;
        // 30 header bytes (RIFF, WEBP and VP8X chunk) followed by the frame data
        int fileLength = 30 + dataLength;
        chunkWriter.reset(fileLength);
        chunkWriter.putFourCC("RIFF");
        // The RIFF size leaves out the RIFF mark and the size field: 986 data bytes make a
        // 1016-byte file and 1008 is written.
        chunkWriter.putUInt32(fileLength - 8);
        chunkWriter.putFourCC("WEBP");
        chunkWriter.putUInt32(Vp8xChunk.tag);
        // The 10-byte VP8X payload holds flags (16 only when an ALPH sub-chunk was found), three
        // zero bytes, then width and height minus one.
        chunkWriter.putUInt32(10);
        chunkWriter.putByte((byte) (this.hasAlphaChunk ? 16 : 0));
        chunkWriter.putUInt24(0);
        chunkWriter.putUInt24(this.frameWidth - 1);
        chunkWriter.putUInt24(this.frameHeight - 1);
        // Rewinds the shared reader to this frame's data and copies dataLength bytes right after
        // the header; on IOException the trace is printed and decoding uses whatever the buffer
        // holds.
        try {
            WebPReader chunkReader = source;
            chunkReader.reset();
            long offset = this.frameDataOffset;
            chunkReader.skip(offset);
            byte[] array = chunkWriter.toByteArray();
            int position = chunkWriter.position();
            chunkReader.read(array, position, dataLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = chunkWriter.toByteArray();
        Bitmap bitmap;
        // BitmapFactory throws IllegalArgumentException when inBitmap cannot be reused; the retry
        // decodes into a new bitmap.
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, fileLength, options);
        } catch (IllegalArgumentException e) {
            BitmapFactory.Options retryOptions = new BitmapFactory.Options();
            retryOptions.inJustDecodeBounds = false;
            retryOptions.inSampleSize = inSampleSize;
            retryOptions.inMutable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, fileLength, retryOptions);
        }
        if (bitmap != null) {
            paint.setXfermode(this.alphaBlend ? blendSrc : blendSrcOver);
            Rect srcRect = this.srcRect;
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();
            float sampleSize = inSampleSize;
            // Offsets are doubled, then divided by the sample size: frameX 10 at inSampleSize 4
            // gives left 5.
            float left = this.frameX * 2.0f / sampleSize;
            Rect dstRect = this.dstRect;
            dstRect.left = (int) left;
            dstRect.top = (int) (this.frameY * 2.0f / sampleSize);
            dstRect.right = (int) (left + bitmap.getWidth());
            dstRect.bottom = (int) (this.frameY * 2.0f / sampleSize + bitmap.getHeight());
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            inBitmap = bitmap;
        }
        // Returns the decoded bitmap for reuse as the next inBitmap, or the given inBitmap when
        // decoding yields null.
        return inBitmap;
    }
}
