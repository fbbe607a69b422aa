/*
 * Scan callback that turns BLE advertisements into ScannedDevice entries and pushes the growing
 * list to a coroutine channel. onScanResult parses each result with parseScanResult and checks
 * that the BLE address equals one rebuilt from the CLS address. It then replaces any entry with
 * the same BLE address in the shared devices list and offers a copy of the list to deviceSink.
 * parseScanResult reads manufacturer data in one of two little-endian layouts chosen by
 * manufacturer ID, and returns null for unknown models or data that is too short. Failed scans are
 * only logged.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.NoSuchElementException;

import app.scan.ScanController;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.channels.ProducerScope;
import app.device.settings.ColorOption;

public final class ScanResultHandler extends ScanCallback {

    public static final int DEFAULT_FLAGS = 0;

    public final ScanController scanCoordinator;
    /**
     * Mutable list of accepted devices that persists across callbacks; onScanResult keeps at most
     * one entry per bleMacAddress.
     */
    public final ArrayList<ScannedDevice> devices;
    /**
     * Channel scope that receives a fresh copy of devices after every accepted result.
     */
    public final ProducerScope deviceSink;

    public ScanResultHandler(ScanController scanCoordinator,
                               ArrayList<ScannedDevice> devices, ProducerScope deviceSink) {
        super();
        this.scanCoordinator = scanCoordinator;
        this.devices = devices;
        this.deviceSink = deviceSink;
    }

    @Override
    public void onScanFailed(int errorCode) {
        Log.e("TAG", "onScanFailed: " + errorCode);
        super.onScanFailed(errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // A null result is ignored.
        if (result == null) return;

        BluetoothDevice device = result.getDevice();
        Log.i("TAG", "parseScanResultresult: " + (device != null ? device.getName() : null) + "     " + (device != null ? device.getAddress() : null) + "  " + result);
        // Null means there was no recognised manufacturer data, an unsupported PID, or a parse
        // error.
        ScannedDevice parsedDevice = parseScanResult(result);
        if (parsedDevice != null) {
            ScannedDevice scannedDevice = parsedDevice;
            String ble = scannedDevice.bleMacAddress;
            String cls =  scannedDevice.clsMacAddress;
            Log.i("TAG", "onScanResult: " + ble+"  "+cls);
                // Rebuild the expected BLE address from the CLS address, with bits 0xC0 set in the first octet
                String[] mac = scannedDevice.clsMacAddress.split(":", -1);
                int pid = 0x00C0;
                // split with -1 keeps empty groups, and mac[0] to mac[5] are read, so six
                // colon-separated groups are needed. The loop ORs each two-digit hex pair of the
                // first group into 0xC0; for a first group "1A" this gives 0xC0 | 0x1A = 0xDA.
                for (int i = 0; i < mac[0].length(); i += 2) {
                    pid = pid | Integer.parseInt(mac[0].substring(i, i + 2), 16);
                }
                // Pads the hex to an even length and uppercases it, so 0xDA becomes "DA"; the
                // rebuilt address is then matched against the BLE address as an exact,
                // case-sensitive string.
                String clsMac = Integer.toHexString(pid).length()%2!=0 ? "0"+Integer.toHexString(pid).toUpperCase() : Integer.toHexString(pid).toUpperCase();
                clsMac = clsMac + ":" + mac[1] + ":" + mac[2] + ":" + mac[3].toUpperCase(Locale.ROOT) + ":" + mac[4].toUpperCase(Locale.ROOT) + ":" + mac[5].toUpperCase(Locale.ROOT);
                // Results whose addresses don't match are dropped without logging.
                if (clsMac.equals(ble)){
                    // Removing then adding moves a re-seen device to the end and keeps one entry
                    // per BLE address; a new ArrayList is offered so the receiver does not share
                    // the list this callback keeps changing.
                    devices.removeIf(item -> item.bleMacAddress.equals(scannedDevice.bleMacAddress));
                    devices.add(scannedDevice);
                    deviceSink.offer(new ArrayList<>(devices));
                }
        }
    }


    /**
     * Returns a ScannedDevice or null. IDs 0x0502 and 0x0801 select the layout handled at the end
     * of this method; otherwise IDs 0x328F and 0x0E03 select the PID-first layout handled inside
     * the next block.
     */
    private ScannedDevice parseScanResult(ScanResult scanResult) {
        byte[] manufacturerData = null;

        // Manufacturer data ID 0x0502, else 0x0801
        if (scanResult.getScanRecord() != null && scanResult.getScanRecord().getManufacturerSpecificData() != null) {
            manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData().get(0x0502);

            if (manufacturerData == null) {
                manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData().get(0x0801);
            }
        }

        if (manufacturerData == null) {
            // Other layout: manufacturer data ID 0x328F, else 0x0E03
            if (scanResult.getScanRecord() != null && scanResult.getScanRecord().getManufacturerSpecificData() != null) {
                manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData().get(0x328F);

                if (manufacturerData == null) {
                    manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData().get(0x0E03);
                }
            }

            if (manufacturerData == null) {
                return null; // No manufacturer data available
            }

            try {
                // Little-endian order reads bytes 0x34 0x12 as PID 0x1234; masking with 0xFFFF
                // keeps the value unsigned.
                ByteBuffer buffer = ByteBuffer.wrap(manufacturerData).order(ByteOrder.LITTLE_ENDIAN);

                // Extract PID (device ID)
                int pid = buffer.getShort() & 0xFFFF;

                // This layout needs 2 PID bytes, 2 skipped bytes, 1 status byte and three 6-byte
                // addresses, 23 bytes in all; shorter data throws BufferUnderflowException, which
                // is caught below.
                if (pid == DeviceModel.AirFlow.getPid() || pid == DeviceModel.AirFlowZoom.getPid()
                        || pid == DeviceModel.AirFlowSpecial.getPid()) {
                    // Skip 2 bytes
                    buffer.get();
                    buffer.get();

                    int statusByte = buffer.get() & 0xFF;

                    byte[] macBytes = new byte[6];
                    buffer.get(macBytes);
                    // Each 6-byte address is joined with ":" using a HexByteFormatter instance to
                    // render each byte.
                    String bleMacAddress = CollectionsKt.joinToString(ArraysKt.asList(macBytes), ":", "", "", -1, "...", HexByteFormatter.FOUR);

                    byte[] clsMacBytes = new byte[6];
                    buffer.get(clsMacBytes);
                    String clsMacAddress = CollectionsKt.joinToString(ArraysKt.asList(clsMacBytes), ":", "", "", -1, "...", HexByteFormatter.SIX);

                    byte[] clsPaMacBytes = new byte[6];
                    buffer.get(clsPaMacBytes);
                    String clsPaMacAddress = CollectionsKt.joinToString(ArraysKt.asList(clsPaMacBytes), ":", "", "", -1, "...", HexByteFormatter.ONE);

                    // Color bits 3-4 of the status byte
                    int colorBits = (statusByte >> 3) & 0x03;
                    ColorOption color;
                    // Example: status 0x08 gives (0x08 >> 3) & 3 = 1, White; 2 is Beige, and 0 or
                    // 3 fall back to Black.
                    if (colorBits == 0b00000001) {
                        color = ColorOption.White;
                    } else if (colorBits == 0b00000010) {
                        color = ColorOption.Beige;
                    } else {
                        color = ColorOption.Black;
                    }

                    DeviceModel pidRsp = null;
                    // Picks the first model whose PID matches; if none does, the thrown
                    // NoSuchElementException is caught below and null is returned.
                    for (DeviceModel model : DeviceModel.getEntries()) {
                        if (model.getPid() == pid) {
                            pidRsp = model;
                            break;
                        }
                    }
                    if (pidRsp == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    // Falls back to "Unknown Device" when the platform reports no name; the
                    // address passed on is the one from getDevice().getAddress(), with the third
                    // parsed address after it.
                    String deviceName = scanResult.getDevice().getName() != null ? scanResult.getDevice().getName() : "Unknown Device";

                    return new ScannedDevice(deviceName, scanResult.getDevice(), scanResult, pidRsp, scanResult.getDevice().getAddress(), clsPaMacAddress, color);
                }

                DeviceModel airComm = DeviceModel.AirComm;
                // AirComm layout: PID, one skipped byte, one 6-byte address and one more skipped
                // byte, 10 bytes in all; its color is always Black.
                if (pid == airComm.getPid()) {
                    buffer.get();

                    byte[] clsPaMacBytes = new byte[6];
                    buffer.get(clsPaMacBytes);
                    String clsPaMacAddress = CollectionsKt.joinToString(ArraysKt.asList(clsPaMacBytes), ":", "", "", -1, "...", HexByteFormatter.TWO);

                    buffer.get();

                    String deviceName = scanResult.getDevice().getName() != null ? scanResult.getDevice().getName() : "Unknown Device";

                    return new ScannedDevice(deviceName, scanResult.getDevice(), scanResult, airComm, scanResult.getDevice().getAddress(), clsPaMacAddress, ColorOption.Black);
                }

                return null; // Unsupported or unknown device type
            } catch (BufferUnderflowException e) {
                Log.e("ParseError", "Buffer underflow while parsing scan result: " + e.getMessage());
            } catch (NoSuchElementException e) {
                Log.e("ParseError", "No matching device type found: " + e.getMessage());
            } catch (Exception e) {
                Log.e("ParseError", "Unexpected error while parsing scan result: " + e.getMessage());
            }

            return null; // Return null if parsing fails
        }

        try {
            // This layout has 2 leading bytes before the PID, then a status byte and three 6-byte
            // addresses, 23 bytes in all.
            ByteBuffer buffer = ByteBuffer.wrap(manufacturerData).order(ByteOrder.LITTLE_ENDIAN);

            // Skip the first 2 bytes
            buffer.get();
            buffer.get();

            // Extract PID (device ID)
            int pid = buffer.getShort() & 0xFFFF;

            DeviceModel pidRsp = null;

            // Determine the device type based on the PID
            if (pid == DeviceModel.OldAirFlow.getPid()) {
                pidRsp = DeviceModel.OldAirFlow;
            } else if ((pid == DeviceModel.AirFlow.getPid())) {
                pidRsp = DeviceModel.AirFlow;
            }
            else {
                Log.i("TAG", "parseScanResultpid: " + pidRsp);
                return null; // Unsupported or unknown device type
            }


            int statusByte = buffer.get() & 0xFF;

            // Color bits 4-6 of the status byte
            int colorBits = (statusByte >> 4) & 0x07;
            ColorOption color = null;

                // Example: status 0x20 gives (0x20 >> 4) & 7 = 2, Beige; 1 is White, and every
                // other value, including 0, is Black.
                if (colorBits == 0b00000000) {
                color = ColorOption.Black;
            } else if (colorBits == 0b00000001) {
                color = ColorOption.White;
            } else if (colorBits == 0b00000010) {
                color = ColorOption.Beige;
            } else {
                color = ColorOption.Black;
            }

            byte[] macBytes = new byte[6];
            buffer.get(macBytes);
            String bleMacAddress = CollectionsKt.joinToString(ArraysKt.asList(macBytes), ":", "", "", -1, "...", HexByteFormatter.THREE);

            byte[] clsMacBytes = new byte[6];
            buffer.get(clsMacBytes);
            String clsMacAddress = CollectionsKt.joinToString(ArraysKt.asList(clsMacBytes), ":", "", "", -1, "...", HexByteFormatter.FIVE);

            byte[] clsPaMacBytes = new byte[6];
            buffer.get(clsPaMacBytes);
            String clsPaMacAddress = CollectionsKt.joinToString(ArraysKt.asList(clsPaMacBytes), ":", "", "", -1, "...", HexByteFormatter.ZERO);

            String deviceName = scanResult.getDevice().getName() != null ? scanResult.getDevice().getName() : "Unknown Device";

            // As in the other layout, the platform-reported address and the third parsed address
            // are the ones handed to ScannedDevice.
            return new ScannedDevice(deviceName, scanResult.getDevice(), scanResult, pidRsp, scanResult.getDevice().getAddress(), clsPaMacAddress, color);
        } catch (BufferUnderflowException e) {
            Log.e("ParseError", "Buffer underflow while parsing scan result: " + e.getMessage());
        } catch (Exception e) {
            Log.e("ParseError", "Unexpected error while parsing scan result: " + e.getMessage());
        }

        return null; // Return null if parsing fails
    }


}
