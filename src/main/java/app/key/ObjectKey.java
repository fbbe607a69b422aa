/*
 * Glide cache key wrapping any non-null object. Equality and hash come from the object, and the
 * disk cache digest comes from the bytes of its toString in Key.CHARSET.
 */
package app.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        // Rejected up front, so equals, hashCode and toString never reach a null object.
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.object = object;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two objects with the same toString give the same disk key even when equals says they
        // differ.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return object.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
