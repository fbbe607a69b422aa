/*
 * Frame for a WebP file with no ANIM chunk: draw decodes the whole stream from the reader with
 * BitmapFactory and draws it at the canvas origin, with no per-frame rebuilding.
 */
package webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.penfeizhou.animation.decode.Frame;
import com.github.penfeizhou.animation.webp.io.WebPReader;
import com.github.penfeizhou.animation.webp.io.WebPWriter;

import java.io.IOException;

public final class WebpStillFrame extends Frame<WebPReader, WebPWriter> {
    public WebpStillFrame(WebPReader rewindableStream) {
        super(rewindableStream);
    }

    @Override
    public final Bitmap draw(Canvas canvas, Paint paint, int inSampleSize, Bitmap inBitmap, WebPWriter chunkWriter) {
        WebPReader source = this.reader;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inMutable = true;
        options.inBitmap = inBitmap;
        Bitmap bitmap = null;
        // BitmapFactory throws IllegalArgumentException when inBitmap cannot be reused for this
        // image; the retry reopens the stream and decodes into a newly allocated bitmap.
        try {
            try {
                bitmap = BitmapFactory.decodeStream(source.toInputStream(), null, options);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                BitmapFactory.Options retryOptions = new BitmapFactory.Options();
                retryOptions.inJustDecodeBounds = false;
                retryOptions.inSampleSize = inSampleSize;
                retryOptions.inMutable = true;
                bitmap = BitmapFactory.decodeStream(source.toInputStream(), null, retryOptions);
            }
            // Clearing any xfermode an earlier draw set on this paint gives default source-over
            // drawing.
            paint.setXfermode(null);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the decoded bitmap for the caller to reuse; it is null if opening the stream
        // throws.
        return bitmap;
    }
}
