package app.imagecache;

import java.util.ArrayDeque;

import engine.CachedResource;
import engine.ResourceEngine;
import engine.ScreenDimensions;
import keys.CacheKey;
import model.PooledKey;
import util.SizedLruCache;

/**
 * Mode 0 sizes resources and recycles evictions; mode 1 counts entries and returns evicted keys to
 * the shared pool.
 */
public final class BitmapLruCache extends SizedLruCache {
  public final int mode;
  public Object target;

  public BitmapLruCache(long maxSize) {
    super(maxSize);
    this.mode = 0;
  }

  @Override
  public final int sizeOf(Object value) {
    switch (mode) {
      case 0 -> {
        CachedResource resource = (CachedResource) value;
        // A null value still counts as one unit.
        return resource != null ? resource.getSize() : 1;
      }
      default -> {
        return 1;
      }
    }
  }

  @Override
  public final void onEvicted(Object key, Object value) {
    switch (mode) {
      case 0 -> {
        CacheKey cacheKey = (CacheKey) key;
        final CachedResource resource = (CachedResource) value;
        Ab155xFotaControl listener = (Ab155xFotaControl) this.target;
        // Without a listener, evicted resources are dropped unrecycled.
        if (listener != null && resource != null) {
          ((ResourceEngine) listener).recycler.recycle(resource, true);
        }
      }
      default -> {
        PooledKey preFillKey = (PooledKey) key;
        ArrayDeque keyPool = PooledKey.keyPool;
        // The key pool is static and shared, so offers lock on it.
        synchronized (keyPool) {
          keyPool.offer(preFillKey);
        }
      }
    }
  }

  public BitmapLruCache(ScreenDimensions owner) {
    // Each entry counts as size 1, so this holds at most 500 keys.
    super(500L);
    this.mode = 1;
    this.target = owner;
  }
}
