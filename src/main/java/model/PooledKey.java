package model;

import java.util.ArrayDeque;

/**
 * Pooled cache-lookup key: keys evicted from a model cache go back to the shared keyPool.
 */
public final class PooledKey {
    public static final ArrayDeque keyPool = new ArrayDeque(0);
}
