package app.gif;

import m4.b_2;
import m4.n_2;

/** Options that control how GIFs are decoded. */
public abstract class GifOptions {
    public static final n_2 DECODE_FORMAT =
            n_2.a(b_2.DEFAULT, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");

    /**
     * Defaults to false. When it is true, StreamGifDecoder rejects every stream before reading it.
     */
    public static final n_2 DISABLE_ANIMATION =
            n_2.a(Boolean.FALSE, "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
}
