/*
 * Holds a Vector of items with a capacity of 20 and two counters, all guarded by the instance
 * monitor. Every constructor leaves the same starting values: an empty Vector, capacity 20, and
 * count and cursor at 0. Mode only picks among branches that do the same work, and each nested
 * synchronized block re-enters the lock already held, so it adds no extra blocking.
 */
package anc.trigger;

import java.util.Vector;

import app.lorvevel.anc.MessageUtils;

public final class PacketQueue {
    public final Vector items;
    public final int capacity;
    public int count;

    public int cursor;

    public int mode;

    /**
     * Empties the items for every mode; count and cursor are left unchanged.
     */
    public final void clear() {
        synchronized (this) {
            switch (mode) {
                case 0:
                    synchronized (this) {
                        items.clear();
                    }
                    break;
                case 1:
                    synchronized (this) {
                        items.clear();
                    }
                    break;
                default:
                    synchronized (this) {
                        items.clear();
                    }
                    break;
            }
        }
    }

    public final int getCursor() {
        synchronized (this) {
            switch (mode) {
                case 0:
                    synchronized (this) {
                        return cursor;
                    }
                default:
                    synchronized (this) {
                        return cursor;
                    }
            }
        }
    }

    /**
     * Enters and leaves the monitor without waiting or reading any state, so it returns at once
     * for every mode.
     */
    public final void awaitIdle() {
        synchronized (this) {
            switch (mode) {
                case 0:
                    synchronized (this) {

                    }
                    break;
                case 1:
                    synchronized (this) {

                    }
                    break;
                case 2:
                    synchronized (this) {

                    }
                    break;
            }
        }
    }

    public final int size() {
        synchronized (this) {
            switch (mode) {
                case 0:
                    synchronized (this) {
                        return items.size();
                    }
                default:
                    synchronized (this) {
                        return items.size();
                    }
            }
        }
    }

    public PacketQueue() {
        this(0);
    }

    /**
     * The mode branches are identical, so the argument affects only the stored mode value.
     */
    public PacketQueue(int initMode) {
        this.mode = initMode;

        switch (mode) {
            case 0:
                items = new Vector();
                capacity = 20;
                count = 0;
                cursor = 0;
                break;
            case 1:
                items = new Vector();
                capacity = 20;
                count = 0;
                cursor = 0;
                break;
            default:
                items = new Vector();
                capacity = 20;
                count = 0;
                cursor = 0;
                break;
        }
    }

    /**
     * The argument is not read; this(1) already sets mode 1, so the assignment repeats it.
     */
    public PacketQueue(Object obj1) {
        this(1);
        this.mode = 1;
    }

    /**
     * The argument is not read; mode ends as 2, the same value this(2) set.
     */
    public PacketQueue(MessageUtils msgUtils) {
        this(2);
        mode = 2;
    }
}
