/*
 * A value key pairing a hex address with a role, so maps keyed by it treat two keys with equal
 * fields as one.
 */
package stage;

import java.util.Objects;

/** A partition as the compare stages key it: its address in hex and the role it belongs to. */
public final class PartitionKey {
    /**
     * The fields are mutable; changing one after the key is put in a hash map leaves the entry
     * under its old hash.
     */
    public String address;
    public String role;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PartitionKey)) {
            return false;
        }
        PartitionKey key = (PartitionKey) other;
        return Objects.equals(address, key.address) && Objects.equals(role, key.role);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, role);
    }
}
