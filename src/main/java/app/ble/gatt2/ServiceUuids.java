/*
 * Holds a service UUID and a characteristic UUID as static constants, parsed once at class
 * initialization.
 */
package app.ble.gatt2;

import java.util.UUID;

public abstract class ServiceUuids {
    public static final UUID serviceUuid;
    public static final UUID characteristicUuid;

    static {
        UUID p0 = UUID.fromString("0000fdb3-0000-1000-8000-00805f9b34fb");
        serviceUuid = p0;
        // UUID.fromString accepts upper-case hex digits, so this parses like its lower-case form.
        UUID p1 = UUID.fromString("0000FF20-0000-1000-8000-00805f9b34fb");
        characteristicUuid = p1;
    }
}
