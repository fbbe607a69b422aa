/*
 * Holds an ArrayDeque pool whose initial capacity depends on mode: 0 for mode 1, and the
 * ArrayDeque default otherwise.
 */
package app.imagecache;

import java.util.ArrayDeque;

public final class RecycleQueue {
  public final ArrayDeque pool;

  public RecycleQueue(int mode) {
    switch (mode) {
      case 1 -> {
        pool = new ArrayDeque<>(0);
      }
      default -> {
        pool = new ArrayDeque();
      }
    }
  }

}
