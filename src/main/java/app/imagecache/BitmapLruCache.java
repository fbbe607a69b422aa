/*
 * A Glide LruCache whose behavior is fixed by mode at construction. In mode 0, set by the size
 * constructor, it weighs entries by Resource size and reports each eviction to the
 * ResourceRemovedListener held in target, which must be set for those callbacks to fire. In mode
 * 1, set by the ModelCache constructor with room for 500 entries, it counts every entry as 1 and
 * puts each evicted PooledKey back in the shared keyPool.
 */
package app.imagecache;

import java.util.ArrayDeque;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.util.LruCache;

import model.PooledKey;

public final class BitmapLruCache extends LruCache {
  public final int mode;
  public Object target;

  public BitmapLruCache(long maxSize) {
    super(maxSize);
    this.mode = 0;
  }

  @Override
  public final int getSize(Object value) {
    switch (mode) {
      case 0 -> {
        Resource resource = (Resource) value;
        // A null resource counts as 1, so the cache total still grows by one.
        return resource != null ? resource.getSize() : 1;
      }
      default -> {
        return 1;
      }
    }
  }

  @Override
  public final void onItemEvicted(Object key, Object value) {
    switch (mode) {
      case 0 -> {
        Key cacheKey = (Key) key;
        final Resource resource = (Resource) value;
        MemoryCache.ResourceRemovedListener listener = (MemoryCache.ResourceRemovedListener) this.target;
        if (listener != null && resource != null) {
          listener.onResourceRemoved(resource);
        }
      }
      default -> {
        PooledKey preFillKey = (PooledKey) key;
        ArrayDeque keyPool = PooledKey.keyPool;
        // The lock covers offer because keyPool is a static queue reached through the PooledKey
        // class.
        synchronized (keyPool) {
          keyPool.offer(preFillKey);
        }
      }
    }
  }

  public BitmapLruCache(ModelCache owner) {
    super(500L);
    this.mode = 1;
    this.target = owner;
  }
}
