/*
 * Builds a Glide disk cache capped at 250 MiB in the app's cache directory, or in
 * config.subdirectory inside it when that is set. createCache returns null when there is no cache
 * directory or the directory cannot be created.
 */
package app.imagecache;

import android.content.Context;

import app.runner.Ab1568RelayFotaControl;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

public abstract class CacheDirectoryFactory {
  public final Ab1568RelayFotaControl config;
  public final long maxSize;

  public CacheDirectoryFactory(Ab1568RelayFotaControl config) {
    // 250 × 1024 × 1024 = 262,144,000 bytes.
    this.maxSize = 250L * 1024L * 1024L;
    this.config = config;
  }

  public final DiskCache createCache() {
    Ab1568RelayFotaControl config = this.config;
    File cacheDirectory = ((Context) config.context).getCacheDir();
    if (cacheDirectory == null) {
      cacheDirectory = null;
    } else if ((String) config.subdirectory != null) {
      cacheDirectory = new File(cacheDirectory, (String) config.subdirectory);
    }
    if (cacheDirectory == null) {
      return null;
    }
    // isDirectory is checked first, so an existing directory skips mkdirs, which returns false
    // when it creates nothing.
    if (cacheDirectory.isDirectory() || cacheDirectory.mkdirs()) {
      return DiskLruCacheWrapper.create(cacheDirectory, this.maxSize);
    }
    return null;
  }
}
