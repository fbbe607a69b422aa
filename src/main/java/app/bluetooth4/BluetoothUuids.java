/*
 * Fixed Bluetooth UUIDs, all built once when the class loads, exposing the client configuration
 * descriptor, one extra ID and a service with its write and read characteristics.
 */
package app.bluetooth4;

import java.util.UUID;

public abstract class BluetoothUuids {

    /**
     * The standard Client Characteristic Configuration descriptor (0x2902), written to turn on
     * notifications or indications for a characteristic.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public static final UUID EXTRA_UUID = UUID.fromString("00000000-0000-0000-0099-AABBCCDDEEFF");

    public static final UUID SERVICE_PRIMARY;

    public static final UUID CHARACTERISTIC_WRITE;
    public static final UUID CHARACTERISTIC_READ;

    static {
        // Parsed without keeping the result
        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        // UUID.fromString throws IllegalArgumentException on a malformed literal, so a bad value
        // here fails class initialization and every later use of this class.
        SERVICE_PRIMARY = UUID.fromString("5052494D-2DAB-0341-6972-6F6861424C45");
        CHARACTERISTIC_WRITE = UUID.fromString("43484152-2DAB-3241-6972-6F6861424C45");
        CHARACTERISTIC_READ = UUID.fromString("43484152-2DAB-3141-6972-6F6861424C45");
        UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
        UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
        UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    }
}
