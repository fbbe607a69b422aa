/*
 * Race command carrying a 10-byte control payload. The destination array is kept as targetAddress,
 * and the source goes into the inherited sourceAddress after the payload is set.
 */
package protocol.message;

import race.RaceCommand;

public final class ControlPacket extends RaceCommand {
    public final byte[] targetAddress;

    public ControlPacket(byte control, byte subControl, byte[] source, byte[] destination, int extMode) {
        super((byte) 0x5a, (extMode == 1) ? 1075 : 1073, null);
        this.targetAddress = destination;

        // Layout: sub-control, control, 4-byte source, 4-byte destination
        byte[] payload = new byte[10];
        payload[0] = subControl;
        payload[1] = control;
        // source and destination each need at least 4 bytes. Only their first 4 bytes are copied.
        System.arraycopy(source, 0, payload, 2, 4);
        System.arraycopy(targetAddress, 0, payload, 6, 4);

        setPayload(payload);
        this.sourceAddress = source;
    }
}
