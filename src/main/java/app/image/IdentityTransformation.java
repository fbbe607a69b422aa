package app.image;

import com.bumptech.glide.f_2;

import java.security.MessageDigest;

import resource.LoadedResource;
import transform.ResourceTransformation;

/**
 * Returns its input unchanged. One shared instance serves all callers.
 */
public final class IdentityTransformation implements ResourceTransformation {
    public static final IdentityTransformation instance;

    static {
        instance = new IdentityTransformation();
    }

    /**
     * Nothing is added to the cache key because the output always equals the input.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDig) {
    }

    /**
     * The requested width and height are ignored.
     */
    @Override
    public LoadedResource transform(f_2 context, LoadedResource resource, int outWidth, int outHeight) {
        return resource;
    }
}
