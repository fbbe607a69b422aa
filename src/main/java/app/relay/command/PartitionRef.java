/*
 * Wraps the single partition byte sent in a query.
 */
package app.relay.command;

/** A partition the AB1562 query asks for (0x1C00): 0 the firmware, 1 the file system. */
public final class PartitionRef {
    public final byte id;

    public PartitionRef(byte id) {
        this.id = id;
    }
}
