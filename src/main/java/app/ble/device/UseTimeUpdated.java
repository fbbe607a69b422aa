/*
 * Device event that carries a use time as an int count of minutes. Equality and hash depend only
 * on that number.
 */
package app.ble.device;

public final class UseTimeUpdated implements DeviceEvent {
    public final int useTimeInMinute;

    public UseTimeUpdated(int useTimeInMinute) {
        this.useTimeInMinute = useTimeInMinute;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UseTimeUpdated)) {
            return false;
        }
        return this.useTimeInMinute == ((UseTimeUpdated) other).useTimeInMinute;
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so 90 minutes hashes to 90.
        return Integer.hashCode(this.useTimeInMinute);
    }

    public final String toString() {
        return "UseTimeUpdated(useTimeInMinute=" + this.useTimeInMinute + ")";
    }
}
