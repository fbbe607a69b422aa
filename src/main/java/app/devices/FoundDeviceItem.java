/*
 * Holds one device as shown in the device list. DeviceListAdapter reads the two flags to choose
 * the card state, and the left and right states to choose which earbuds the image shows. It reads
 * color and type to choose the image set, and firmwareType goes to the settings screen.
 */
package app.devices;

import app.bluetooth2.DeviceModel;
import app.device.settings.ColorOption;
import app.device.settings.ConnectionState;
import app.fota5.AirflowType;

public final class FoundDeviceItem {
    public final boolean connected;
    /**
     * When both flags are true, the adapter draws the card as connecting.
     */
    public final boolean connecting;
    public final ConnectionState leftState;
    public final ConnectionState rightState;
    public final String name;
    public final ColorOption color;
    public final String bleMacAddress;
    public final DeviceModel type;
    final public AirflowType firmwareType;

    public FoundDeviceItem(String deviceName, DeviceModel deviceType, ColorOption deviceColor, AirflowType firmwareType, boolean connected, boolean connecting, ConnectionState leftConnectState, ConnectionState rightConnectState, String bleMacAddress, String clsMacAddress) {
        this.name = deviceName;
        this.type = deviceType;
        this.color = deviceColor;
        this.firmwareType = firmwareType;
        this.connected = connected;
        this.connecting = connecting;
        this.leftState = leftConnectState;
        this.rightState = rightConnectState;
        this.bleMacAddress = bleMacAddress;
    }
}
