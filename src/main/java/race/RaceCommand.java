package race;

import packet.CommandPacket;

/**
 * A FOTA packet: a CommandPacket that remembers whether its answer came, and the flash or
 * device addresses it is about.
 */
public class RaceCommand extends CommandPacket {
    /** FOTA flow flags shared by every manager, cleared when a flow stops. */
    public static boolean isActive;
    public static boolean pending;
    public static boolean running;
    public static boolean resumeFlag;
    public static boolean relayMode;
    public static boolean queryEnabled;
    /** When set, a partition is only taken as answered if its state byte has bit 0x10. */
    public static boolean checkResponseBit;

    public byte[] flashAddress;
    public byte[] sourceAddress;
    public byte[] targetAddress;
    private boolean respReceived;

    public RaceCommand(byte type, int raceId, byte[] payload) {
        super(type, raceId, payload);
    }

    public boolean isRespReceived() {
        return respReceived;
    }

    public void setRespReceived() {
        respReceived = true;
    }

    /** The same flag under the names the 1568 compare, erase-status and state steps use. */
    public boolean isResponded() {
        return isRespReceived();
    }

    public void markResponded() {
        setRespReceived();
    }
}
