/*
 * Immutable snapshot of scan state: whether a scan is running, whether a connection is in
 * progress, and the BLE MAC being connected to. The no-argument constructor gives false, false and
 * an empty MAC. copy derives a changed instance, and equals, hashCode and toString each use all
 * three fields.
 */
package app.bluetooth2;

import java.util.Objects;

public final class ScanDeviceState {
    public final boolean scanning;
    public final boolean connecting;
    public final String connectingBleMac;

    public ScanDeviceState() {
        this(false, false, "");
    }

    public ScanDeviceState(boolean scanning, boolean connecting, String connectingBleMac) {
        this.scanning = scanning;
        this.connecting = connecting;
        this.connectingBleMac = connectingBleMac;
    }

    // Creates a modified copy; each set bit of mask (1, 2, 4) keeps the state's own value instead of the given one
    public static ScanDeviceState copy(ScanDeviceState state, boolean scanning, boolean connecting, String connectingBleMac, int mask) {
        // Example: mask 5 (1|4) keeps the state's scanning and MAC but takes connecting from the
        // argument; mask 0 uses all three arguments as given.
        if ((mask & 1) != 0) {
            scanning = state.scanning;
        }
        if ((mask & 2) != 0) {
            connecting = state.connecting;
        }
        if ((mask & 4) != 0) {
            connectingBleMac = state.connectingBleMac;
        }
        return new ScanDeviceState(scanning, connecting, connectingBleMac);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScanDeviceState)) {
            return false;
        }
        ScanDeviceState other = (ScanDeviceState) o;
        if (scanning != other.scanning) {
            return false;
        }
        if (connecting != other.connecting) {
            return false;
        }
        return Objects.equals(connectingBleMac, other.connectingBleMac);
    }

    @Override
    public int hashCode() {
        // For scanning=true and connecting=false this gives (31 + 0) * 31 = 961 before the MAC's
        // hash is added; connectingBleMac.hashCode() is called directly, so the MAC must be
        // non-null to hash.
        int result = (scanning ? 1 : 0) * 31;
        result = (result + (connecting ? 1 : 0)) * 31;
        return connectingBleMac.hashCode() + result;
    }

    @Override
    public String toString() {
        return "ScanDeviceState(scanning=" + scanning + ", connecting=" + connecting + ", connectingBleMac=" + connectingBleMac + ")";
    }
}
