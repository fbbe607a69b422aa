/*
 * Stateless DeviceEvent reached through the shared INSTANCE. Any NoneEvent equals any other, and
 * all share one fixed hash.
 */
package app.ble.device;

public final class NoneEvent implements DeviceEvent {
    public static final NoneEvent INSTANCE = new NoneEvent();

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof NoneEvent;
    }

    public final int hashCode() {
        return -1117268003;
    }

    public final String toString() {
        return "NoneEvent";
    }
}
