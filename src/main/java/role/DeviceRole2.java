package role;

/**
 * Which earbud of a pair a request is for: the agent (the one linked to the phone), the partner
 * (reached through the agent's relay), or both. getId is the role byte on the wire.
 */
public enum DeviceRole2 {
    AGENT((byte) 0x00),
    PARTNER((byte) 0x01),
    BOTH((byte) 0x02);

    private final byte id;

    DeviceRole2(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }
}
