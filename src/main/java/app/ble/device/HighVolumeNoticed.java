/*
 * A stateless DeviceEvent with one shared instance, INSTANCE.
 */
package app.ble.device;

public final class HighVolumeNoticed implements DeviceEvent {
    public static final HighVolumeNoticed INSTANCE = new HighVolumeNoticed();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof HighVolumeNoticed;
    }

    @Override
    public final int hashCode() {
        // A fixed constant that agrees with equals, since every instance of this class equals
        // every other.
        return 320742443;
    }

    @Override
    public final String toString() {
        return "HighVolumeNoticed";
    }
}
