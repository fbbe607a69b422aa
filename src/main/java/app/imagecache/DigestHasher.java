package app.imagecache;

import java.security.MessageDigest;

import pool.EntryState;
import pool.PooledEntry;

/**
 * Pairs a message digest with the pool state that getBuffer exposes.
 */
public final class DigestHasher implements PooledEntry {

  public final MessageDigest digest;
  public final EntryState buffer = new EntryState();

  public DigestHasher(MessageDigest digest) {
    this.digest = digest;
  }

  @Override
  public final EntryState getBuffer() {
    return buffer;
  }

}
