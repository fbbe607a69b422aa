package app.imagecache;

import java.security.MessageDigest;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

/**
 * Pairs a message digest with the pool state that getVerifier exposes.
 */
public final class DigestHasher implements FactoryPools.Poolable {

  public final MessageDigest digest;
  public final StateVerifier buffer = StateVerifier.newInstance();

  public DigestHasher(MessageDigest digest) {
    this.digest = digest;
  }

  @Override
  public final StateVerifier getVerifier() {
    return buffer;
  }

}
