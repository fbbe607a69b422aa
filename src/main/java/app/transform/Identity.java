/*
 * Provides a Transformer that returns the given Glide resource unchanged, through one shared
 * INSTANCE.
 */
package app.transform;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public final class Identity implements Transformer {
    public static final Identity INSTANCE = new Identity();

    @Override
    public final Resource apply(Resource src, Options part) {
        return src;
    }
}
