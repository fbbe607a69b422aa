/*
 * Holds two fixed descriptor UUIDs as static constants, each parsed once with UUID.fromString when
 * the class is initialized.
 */
package app.ble.gatt2;

import java.util.UUID;

public abstract class DescriptorUuids {
    public static final UUID descriptorUuid;
    public static final UUID clientConfigUuid;

    static {
        UUID p0 = UUID.fromString("00050000-0000-1000-8000-0080328f0000");
        descriptorUuid = p0;

        UUID p1 = UUID.fromString("00000001-0000-1000-8000-0080328f0000");
        clientConfigUuid = p1;
    }
}
