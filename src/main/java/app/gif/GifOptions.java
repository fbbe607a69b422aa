/*
 * Defines two memory-only Glide options: the decode format, which defaults to
 * DecodeFormat.DEFAULT, and a switch that disables animation, which defaults to false and is
 * checked by StreamGifDecoder.
 */
package app.gif;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

/** Options that control how GIFs are decoded. */
public abstract class GifOptions {
    public static final Option<DecodeFormat> DECODE_FORMAT =
            Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    public static final Option<Boolean> DISABLE_ANIMATION =
            Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.FALSE);
}
