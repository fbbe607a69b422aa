package mmi;

/**
 * Listener of the AB1562 MmiManager for the link-device notifications its stages report: a linked
 * device's status change, the pairing mode state and an NV reload result.
 */
public interface StateListener {
    void notifyLinkDeviceStatus(byte oldStatus, byte newStatus, byte[] address, byte[] name);

    void notifyPairingModeState(byte state);

    void notifyReloadNv(byte role, boolean status);
}
