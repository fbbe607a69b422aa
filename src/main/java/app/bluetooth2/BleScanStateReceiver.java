/*
 * Starts and stops a BLE scan as the Bluetooth adapter turns on and off. When the state extra
 * reads STATE_ON (12), onReceive fetches the adapter's LE scanner, stores it in a shared holder
 * and starts scanning with the stored filters and callback. On STATE_OFF (10) it clears the shared
 * found-device list and stops the scan through the held scanner.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

public final class BleScanStateReceiver extends BroadcastReceiver {
    public final BluetoothAdapter bluetoothAdapter;
    public final ScanResultHandler scanCallback;
    public final List scanFilters;
    /**
     * Shared with the creator; the stop path uses whatever scanner the last STATE_ON stored here.
     */
    public final Ref.ObjectRef scannerHolder;
    public final ArrayList foundDevices;

    public BleScanStateReceiver(Ref.ObjectRef scannerHolder, List list, ScanResultHandler scanCall, ArrayList arrayList, BluetoothAdapter bluetoothAdapter) {
        super();
        this.scannerHolder = scannerHolder;
        this.scanFilters = list;
        this.scanCallback = scanCall;
        this.foundDevices = arrayList;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object obj = null;
        // A missing extra defaults to 10, so it is handled like STATE_OFF; intermediate states and
        // a null intent do nothing.
        Integer valueOf = intent != null ? Integer.valueOf(intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10)) : null;
        ScanResultHandler scanCallback = this.scanCallback;
        Ref.ObjectRef scannerRef = this.scannerHolder;
        if (valueOf == null || valueOf.intValue() != 12) {
            if (valueOf != null && valueOf.intValue() == 10) {
                this.foundDevices.clear();
                try {
                    BluetoothLeScanner scanner = (BluetoothLeScanner) scannerRef.element;
                    if (scanner != null) {
                        scanner.stopScan(scanCallback);
                    }
                } catch (Throwable th) {
                    // An error from stopScan is wrapped as a failure value and discarded, so
                    // onReceive does not throw on this path.
                    ResultKt.createFailure(th);
                }
            }
        } else {
            BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
            Object bluetoothLeScanner = null;
            if (bluetoothAdapter != null) {
                try {
                    bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                } catch (Throwable th2) {
                    bluetoothLeScanner = ResultKt.createFailure(th2);
                }
            }
            // a failed lookup leaves no scanner
            if (!(bluetoothLeScanner instanceof Result.Failure)) {
                obj = bluetoothLeScanner;
            }
            // Overwritten on every STATE_ON, with null when the adapter itself is null as well as
            // when the lookup threw.
            scannerRef.element = obj;
            if (scannerRef.element != null) {
                // Default scan settings are used; the filter list is the only thing narrowing the
                // results.
                ScanSettings m2 = new ScanSettings.Builder().build();
                ((BluetoothLeScanner) scannerRef.element).startScan(this.scanFilters, m2, scanCallback);
            }
        }
    }
}
