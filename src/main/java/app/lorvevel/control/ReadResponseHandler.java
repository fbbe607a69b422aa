/*
 * Handles the connection handshake as a chain of reads. Each instance handles one step, chosen by
 * requestType, stores what it learned on the connector's device manager, and then either queues
 * the next flow or ends the connection. Type 0 parses the chip name and queues either an NVDM
 * version read or a device type read. Type 2 refines the chip type from the NVDM version and then
 * queues the device type read. Type 1 sets the device type and then either queues a role read or
 * finishes setup. Type 4 finishes setup only for role 64. Type 3 records a scanning flag. Failures
 * report 1032 or 1033 and disconnect.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ChipType;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;

public final class ReadResponseHandler implements LorvevelDeviceListener
{
    /**
     * Chooses which step onRead performs, and is fixed at construction; onChanged does nothing for
     * any type.
     */
    public final int requestType;
    public final DeviceConnector connector;

    public ReadResponseHandler(DeviceConnector connector, int type)
    {
        requestType = type;
        this.connector = connector;
    }

    @Override
    public void onChanged(LorvevelStatusCode code, LorvevelBaseMsg msg)
    {
    }

    @Override
    public void onRead(LorvevelStatusCode code, LorvevelBaseMsg msg)
    {
        switch (requestType)
        {
            case 0:
                if (code == LorvevelStatusCode.STATUS_SUCCESS)
                {
                    // The name is upper-cased before matching and stored in host.chipName.
                    // Case 1 later searches that same field for SPEAKER and DONGLE.
                    String chipName = ((String) msg.getMsgContent()).toUpperCase();
                    connector.host.chipName = chipName;
                    connector.logger.d("LorvevelConnector",String.format("variable = ChipName = %s", connector.host.chipName));

                    // Order matters here: AB1562E is tested before AB1562, because every AB1562E
                    // name also contains AB1562.
                    if (chipName.contains("AB1562E"))
                    {
                        connector.host.chipType = ChipType.AB1562E;
                    }
                    else if (chipName.contains("AB1562"))
                    {
                        connector.host.chipType = ChipType.AB1562;
                    }
                    else if (chipName.startsWith("AB158") || chipName.startsWith("MT283"))
                    {
                        // Names starting with AB158 or MT283 are caught before the broader MT test
                        // below, so e.g. MT283X becomes AB158x and not AB1568. DUAL_CHIP picks the
                        // dual variant.
                        connector.host.chipType = chipName.contains("DUAL_CHIP") ?
                                ChipType.AB158x_DUAL : ChipType.AB158x;
                    }
                    else if (chipName.contains("AB1565") ||
                            chipName.contains("AB1568") ||
                            chipName.startsWith("MT"))
                    {
                        // DUAL_CHIP picks the dual variant of each family. Any other name in this
                        // branch becomes plain AB1568; e.g. AB1565 without DUAL_CHIP, or any other
                        // MT name, gives AB1568.
                        connector.host.chipType =
                                (chipName.contains("AB1565") &&
                                chipName.contains("DUAL_CHIP")) ?
                                ChipType.AB1565_DUAL :
                                (chipName.contains("AB1568") &&
                                        chipName.contains("DUAL_CHIP")) ?
                                        ChipType.AB1568_DUAL : ChipType.AB1568;

                        // the NVDM version decides whether this is a V3 chip
                        connector.host.getCommonControl();
                        // The version reply goes to thirdCallback, and the device type read is
                        // queued only after the chip type has been refined from that reply.
                        FlowRequest flow = new FlowRequest(DeviceCommand.GET_NVDM_VERSION, LorvevelMessageID.NVDM_VERSION, connector.thirdCallback);
                        DeviceManager.INSTANCE.addFlow(flow);
                        // Returns early so that the device type read below is not queued twice for
                        // these families.
                        return;
                    }
                    else if(chipName.startsWith("AB157"))
                    {
                        connector.host.chipType = chipName.contains("DUAL_CHIP") ?
                                ChipType.AB157x_DUAL : ChipType.AB157x;
                    }
                    else
                    {
                        // Any name that matches none of the tests above is treated as AB155x.
                        connector.host.chipType = ChipType.AB155x;
                    }

                    connector.host.getCommonControl();
                    FlowRequest flow = new FlowRequest(DeviceCommand.GET_DEVICE_TYPE, LorvevelMessageID.DEVICE_TYPE, connector.secondCallback);
                    DeviceManager.INSTANCE.addFlow(flow);
                }
                else
                {
                    // A failed name read reports status 1032 and drops the connection.
                    connector.notifyConnectionStatus(1032);
                    connector.disconnect2();
                }
                break;
            case 1:
                if (code == LorvevelStatusCode.STATUS_SUCCESS)
                {
                    // SPEAKER or DONGLE in the chip name overrides the type the device reported;
                    // otherwise the message content must be a DeviceType.
                    connector.host.deviceType = connector.host.chipName.toUpperCase().contains("SPEAKER")?
                            DeviceType.SPEAKER : connector.host.chipName.toUpperCase().contains("DONGLE")?
                            DeviceType.DONGLE : (DeviceType) msg.getMsgContent();
                    connector.logger.d("LorvevelConnector",String.format("variable = ChipType = %s; DeviceType = %s", connector.host.chipType.getName(), connector.host.deviceType.getName()));
                    // Earbuds over LEA or BLE still need a role check before setup completes;
                    // everything else finishes here.
                    if ((connector.device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA
                            || connector.device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE)
                                && connector.host.deviceType == DeviceType.EARBUDS)
                    {
                        connector.host.getCommonControl();
                        FlowRequest flow = new FlowRequest(DeviceCommand.GET_DEVICE_ROLE, LorvevelMessageID.DEVICE_ROLE, connector.fifthCallback);
                        DeviceManager.INSTANCE.addFlow(flow);
                    }
                    else
                    {
                        // chipInitialized is set before status 1012 is reported.
                        connector.host.chipInitialized = true;

                        connector.notifyConnectionStatus(1012);

                        if (connector.host.getDeviceControl() != null)
                        {
                            // Audio feature capability is requested only for the six chip types
                            // listed; every type then goes on to the TWS status read.
                            switch (connector.host.chipType)
                            {
                                case AB157x:
                                case AB158x:
                                case AB1568_V3:
                                case AB1565_DUAL_V3:
                                case AB1568_DUAL_V3:
                                case AB158x_DUAL:
                                    connector.host.getDeviceControl().getAudioFeatureCapability(null);
                                    break;
                            }

                            connector.host.getDeviceControl().getTwsConnectStatus(connector.fourthCallback);
                        }
                    }
                }
                else
                {
                    connector.notifyConnectionStatus(1032);
                    connector.disconnect2();
                }
                break;

            case 2:
                if (code == LorvevelStatusCode.STATUS_SUCCESS)
                {
                    // The content must be a Byte; any other type makes the cast throw.
                    byte version = (byte)msg.getMsgContent();
                    connector.logger.d("LorvevelConnector",String.format("variable = NvdmVersion: %s", version));

                    // A version above 1 moves the three families to their V3 types; e.g. AB1568
                    // with version 2 becomes AB1568_V3. Because byte is signed, values from 0x80
                    // upward are negative and leave the type unchanged, as does any other chip
                    // type.
                    if (version > 0x01)
                    {
                        connector.host.chipType =
                                connector.host.chipType == ChipType.AB1568 ? ChipType.AB1568_V3 :
                                connector.host.chipType == ChipType.AB1565_DUAL ? ChipType.AB1565_DUAL_V3 :
                                connector.host.chipType == ChipType.AB1568_DUAL ? ChipType.AB1568_DUAL_V3 : connector.host.chipType;
                    }

                    connector.host.getCommonControl();
                    FlowRequest flow = new FlowRequest(DeviceCommand.GET_DEVICE_TYPE, LorvevelMessageID.DEVICE_TYPE, connector.secondCallback);
                    DeviceManager.INSTANCE.addFlow(flow);
                }
                else
                {
                    connector.notifyConnectionStatus(1032);
                    connector.disconnect2();
                }
                break;

            case 3:
                if (code == LorvevelStatusCode.STATUS_SUCCESS)
                {
                    // Only records the scanning flag; a failure is ignored and the connection is
                    // kept.
                    connector.host.isScanning = (boolean)msg.getMsgContent();
                }
                break;

            case 4:
                if (code == LorvevelStatusCode.STATUS_SUCCESS)
                {
                    byte role = (byte)msg.getMsgContent();
                    connector.logger.d("LorvevelConnector",String.format("variable = Role (%d)", role));

                    // only role 64 lets the connection proceed
                    if (role == 64)
                    {
                        // Role 64 completes setup exactly as the non-role path of type 1 does.
                        connector.host.chipInitialized = true;

                        connector.notifyConnectionStatus(1012);

                        if (connector.host.getDeviceControl() != null)
                        {
                            switch (connector.host.chipType)
                            {
                                case AB157x:
                                case AB158x:
                                case AB1568_V3:
                                case AB1565_DUAL_V3:
                                case AB1568_DUAL_V3:
                                case AB158x_DUAL:
                                    connector.host.getDeviceControl().getAudioFeatureCapability(null);
                                    break;
                            }

                            connector.host.getDeviceControl().getTwsConnectStatus(connector.fourthCallback);
                        }
                        return;
                    }
                }
                // Reached when the read fails or the role is not 64: status 1033 is reported and
                // the connection is dropped.
                connector.notifyConnectionStatus(1033);
                connector.disconnect2();
                break;

            // Any other type checks the role as type 4 does, but does nothing more when the role
            // is 64; only a failure or another role ends the connection.
            default:
                if (code == LorvevelStatusCode.STATUS_SUCCESS)
                {
                    byte role = (byte)msg.getMsgContent();
                    connector.logger.d("LorvevelConnector",String.format("variable = Role (%d)", role));

                    if (role == 64)
                    {
                        return;
                    }
                }
                connector.notifyConnectionStatus(1033);
                connector.disconnect2();
                break;
        }
    }
}
