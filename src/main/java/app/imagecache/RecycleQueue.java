package app.imagecache;

import util.CharTable;

import java.util.ArrayDeque;

public final class RecycleQueue {
  public final ArrayDeque pool;

  public RecycleQueue(int mode) {
    // Mode 1 starts with a zero-capacity deque; other modes use the default capacity.
    switch (mode) {
      case 1 -> {
        // Reading the table makes sure its class is initialised.
        char[] tableChars = CharTable.chars;
        pool = new ArrayDeque<>(0);
      }
      default -> {
        pool = new ArrayDeque();
      }
    }
  }

}
