package app.imagecache;

import java.io.File;

import engine.CacheWriter;
import keys.CacheKey;

/**
 * Stores cache entries on disk by key and resolves their files.
 */
public interface FileStore {
  void store(CacheKey key, CacheWriter buff);

  File getFile(CacheKey key);
}
