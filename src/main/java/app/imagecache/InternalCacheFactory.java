/*
 * A concrete CacheDirectoryFactory that uses the inherited createCache logic unchanged.
 */
package app.imagecache;

import app.runner.Ab1568RelayFotaControl;

public final class InternalCacheFactory extends CacheDirectoryFactory {
  public InternalCacheFactory(Ab1568RelayFotaControl config) {
    super(config);
  }
}
