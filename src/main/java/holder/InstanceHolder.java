/*
 * Holds one static instance field that starts null; the class itself keeps no state.
 */
package holder;

/**
 * Process-wide instance shared by every buffer table; created by the first table.
 */
public final class InstanceHolder {
    public static InstanceHolder instance;

    public InstanceHolder() {
    }
}
