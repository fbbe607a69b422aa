/*
 * A Glide transformation that returns the resource it receives unchanged and adds nothing to the
 * disk cache key; the static instance is one shared object.
 */
package app.image;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {
    public static final IdentityTransformation instance;

    static {
        instance = new IdentityTransformation();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDig) {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
