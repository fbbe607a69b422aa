/*
 * Bundles three unrelated queued actions behind untyped fields whose meaning depends on kind. Kind
 * 0 enables notifications on a characteristic of a GattClient and writes a descriptor value; kind
 * 1 unregisters an A2DP receiver and closes its profile proxy; any other kind stops a BLE scan and
 * unregisters the scan-state receiver. Kinds other than 0 return Unit.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Build;
import app.bluetooth2.A2dpConnectionReceiver;
import app.bluetooth2.BleScanStateReceiver;
import app.bluetooth2.ScanResultHandler;
import kotlin.ResultKt;
import app.scan.ScanController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class GattSetupTask extends Lambda implements Function0 {
    public final int kind;
    /**
     * Kind 0: GattClient, characteristic, descriptor, byte[]; kind 1: ScanController,
     * A2dpConnectionReceiver, BluetoothAdapter, Ref holding the proxy; other kinds:
     * ScanController, BleScanStateReceiver, Ref holding the scanner, ScanResultHandler. A wrong
     * type for the kind fails with ClassCastException.
     */
    public final Object client;
    public final Object receiver;
    public final Object adapter;
    public final Object payload;

    public GattSetupTask(Object client, Object receiver, Object adapter, Object payload, int kind) {
        super(0);
        this.kind = kind;
        this.client = client;
        this.receiver = receiver;
        this.adapter = adapter;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                GattClient cb = (GattClient) this.client;

                BluetoothGatt bluetoothGatt = cb.gatt;
                if (bluetoothGatt != null) {
                    // Its return value does not enter ok; only the descriptor write decides the
                    // result.
                    bluetoothGatt.setCharacteristicNotification((BluetoothGattCharacteristic) this.receiver, true);
                }

                boolean ok;
                if (Build.VERSION.SDK_INT >= 33) {
                    BluetoothGatt gatt = cb.gatt;
                    // On API 33 and later writeDescriptor returns a status code, and 0 means the
                    // request was accepted.
                    ok = gatt != null
                            && gatt.writeDescriptor((BluetoothGattDescriptor) this.adapter, (byte[]) this.payload) == 0;
                } else {
                    // Fallback to the older writeDescriptor
                    BluetoothGattDescriptor d = (BluetoothGattDescriptor)this.adapter;
                    d.setValue((byte[])this.payload);
                    BluetoothGatt gatt = cb.gatt;
                    ok = gatt != null && gatt.writeDescriptor(d);
                }
                return ok;
            case 1:
                cleanup();
                return unit;
            default:
                cleanup();
                return unit;
        }
    }

    /**
     * Shared by kind 1 and all higher kinds; kind 0 never reaches it through invoke.
     */
    public final void cleanup() {
        switch (this.kind) {
            case 1:
                ScanController scanController = (ScanController) this.client;
                A2dpConnectionReceiver a2dpConnectionReceiver = (A2dpConnectionReceiver) this.receiver;
                scanController.context.unregisterReceiver(a2dpConnectionReceiver);
                Ref.ObjectRef proxyHolder = (Ref.ObjectRef)this.payload;
                ((BluetoothAdapter)this.adapter).closeProfileProxy(2, (BluetoothProfile)proxyHolder.element);
                return;
            default:
                Ref.ObjectRef scannerHolder = (Ref.ObjectRef) this.adapter;
                ScanResultHandler scanResultHandler = (ScanResultHandler) this.payload;
                try {
                    BluetoothLeScanner bluetoothLeScanner = (BluetoothLeScanner) scannerHolder.element;
                    if (bluetoothLeScanner != null) {
                        bluetoothLeScanner.stopScan(scanResultHandler);
                    }
                } catch (Throwable error) {
                    // A failure from stopScan is wrapped and discarded, so the receiver below is
                    // still unregistered.
                    ResultKt.createFailure(error);
                }
                ((ScanController) this.client).context.unregisterReceiver((BleScanStateReceiver) this.receiver);

                return;
        }
    }
}
