/*
 * Stores entries by Key through a DiskCache.Writer and finds each Key's File.
 */
package app.imagecache;

import java.io.File;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;

public interface FileStore {
  void store(Key key, DiskCache.Writer buff);

  File getFile(Key key);
}
