/*
 * Keeps one host object per Bluetooth address and drives its connection. connect2 checks the
 * address, fetches the system BluetoothManager once and the adapter each time, requests an LE
 * Audio profile proxy on Android 13 and later, then reuses or creates a GeneralHost, attaches the
 * caller's listeners and a per-address logger, and opens the host's bus. disconnect clears the
 * host's enabled flag and closes its bus, but the host stays in the map so a later connect2 reuses
 * it. connect2 and disconnect hold the shared lock while they read or change the map and the
 * Bluetooth fields.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.liblogger.LorvevelLoggerMgr;

import lorvevel.host.AbstractHost;
import lorvevel.host.GeneralHost;
import lorvevel.host.HostStateListener;

import link.ConnectParams;

import java.util.HashMap;
import java.util.Map;

public final class LorvevelLinker {
    /**
     * Used for the system service lookup, and passed to each new host and to the profile proxy
     * request.
     */
    public final Context context;
    /**
     * Both stay null until the first connect2 that gets far enough; the manager is cached once
     * found, while the adapter is read again from it on every connect2.
     */
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Keys are the address strings as callers pass them, and checkBluetoothAddress accepts only
     * the uppercase colon form such as 00:11:22:AA:BB:CC. connect2 adds entries and nothing here
     * removes them.
     */
    public final HashMap<String, AbstractHost> hosts;
    /**
     * While this is still null, each connect2 on Android 13 and later requests the LE Audio proxy
     * again.
     */
    public Object leAudio = null;
    public Object profileListener;

    public final LorvevelLogger logger;
    /**
     * Monitor taken by connect2 and disconnect; getHost and isConnected read the map without it.
     */
    public final Object lock;

    public LorvevelLinker (Context context) {
        lock = new Object();

        LorvevelLogger instance = LorvevelLogger.getInstance();
        logger = instance;
        instance.d("LorvevelLinker", "variable = Ver:3.10.0.5");

        this.context = context;

        hosts = new HashMap<>();
    }

    /**
     * Plain map lookup with no address check; an address that has never been connected gives null.
     */
    public final AbstractHost getHost(String bdAddr) {
        return (AbstractHost) ((HashMap) hosts).get(bdAddr);
    }

    /**
     * Gives false for a malformed address or for an address with no host; otherwise the host's own
     * connection state decides.
     */
    public final boolean isConnected(String bdAddr) {
        if (!BluetoothAdapter.checkBluetoothAddress(bdAddr)) {
            ((LorvevelLogger) logger).e("LorvevelLinker", "error = not a valid Bluetooth address: " + bdAddr);
            return false;
        }
        if ((((HashMap) hosts).containsKey(bdAddr))) {
            return ((AbstractHost) ((HashMap) hosts).get(bdAddr)).isConnected();
        }
        else {
            ((LorvevelLogger) logger).e("LorvevelLinker", "error = not a connected device: " + bdAddr);
        }
        return false;
    }

    /**
     * A malformed or unknown address is only logged. enabled is cleared before the bus closes, and
     * connect2 sets it again after reopening.
     */
    public final void disconnect(String bdAddr) {
        synchronized (lock) {
            if (!BluetoothAdapter.checkBluetoothAddress(bdAddr))  {
                ((LorvevelLogger) logger).e("LorvevelLinker", "error = not a valid Bluetooth address: " + bdAddr);
                return;
            }
            if (!((HashMap) hosts).containsKey(bdAddr)) {
                ((LorvevelLogger) logger).e("LorvevelLinker", "error = not a connected device: " + bdAddr);
                return;
            }
            ((AbstractHost) ((HashMap) hosts).get(bdAddr)).enabled = false;
            ((AbstractHost) ((HashMap) hosts).get(bdAddr)).closeBus2();
        }
    }

    /**
     * Returns the host after opening its bus. Returns null if the address is malformed, the
     * Bluetooth service or adapter is missing, no device object is returned, or the stored host
     * already reports connected.
     */
    public final GeneralHost connect2(ConnectParams connectParams, HashMap<String, HostStateListener> listeners) {
        ((LorvevelLogger) logger).d("LorvevelLinker", "function = connect(), variable = bdAddr: "+ connectParams.targetAddress+"; linkType: "+connectParams.linkType);
        synchronized(this.lock) {
            String bdAddr = connectParams.targetAddress;
            if (!BluetoothAdapter.checkBluetoothAddress(bdAddr))  {
                ((LorvevelLogger) logger).e("LorvevelLinker", "error = not a valid Bluetooth address: " + bdAddr);
                return null;
            }
            // A failed lookup returns without caching, so the next call tries again.
            if (bluetoothManager == null) {
                bluetoothManager = (BluetoothManager)((Context) context).getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    ((LorvevelLogger) logger).e("LorvevelLinker", "error = cannot obtain BluetoothManager.");
                    return null;
                }
            }
            bluetoothAdapter = ((BluetoothManager) bluetoothManager).getAdapter();
            if (bluetoothAdapter == null) {
                ((LorvevelLogger) logger).e("LorvevelLinker", "error = cannot obtain a BluetoothAdapter.");
                return null;
            }
            // TIRAMISU is API level 33, where BluetoothProfile.LE_AUDIO becomes available to apps.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (leAudio == null)) {
                profileListener = new ProfileServiceListener(this);
                ((BluetoothAdapter) bluetoothAdapter).getProfileProxy((Context) context,
                        (ProfileServiceListener) profileListener, BluetoothProfile.LE_AUDIO);
            }
            BluetoothDevice device = ((BluetoothAdapter) bluetoothAdapter).getRemoteDevice(bdAddr);
            if (device == null) {
                ((LorvevelLogger) logger).e("LorvevelLinker", "error = device not found.");
                return null;
            }
            // An existing host is reused only when it is not connected, so it keeps the listeners
            // that earlier calls added.
            AbstractHost host = (AbstractHost) ((HashMap) hosts).get(bdAddr);
            if (host == null) {
                ((LorvevelLogger) logger).d("LorvevelLinker", "state = create a new host");
                host = new GeneralHost((Context) context, connectParams);
                ((HashMap) hosts).put(bdAddr, host);
            }
            else {
                if (host.isConnected()) {
                    ((LorvevelLogger) logger).d("LorvevelLinker", "state = device is already connected: " + bdAddr);
                    return null;
                }
            }

            // Listeners are added again on every call, under the caller's keys, including for a
            // reused host.
            for (Map.Entry<String, HostStateListener> entry : listeners.entrySet()) {
                host.addStateListener(entry.getKey(), entry.getValue());
            }

            // The new parameters replace those the host was created with, so a reused host
            // connects with the latest ones.
            host.connectParams = connectParams;
            // A logger taken per address from the logger manager, shared below by the host, its
            // physical layer and both listener holders.
            LorvevelLogger hostLogger = LorvevelLoggerMgr.getInstance().getLogger(connectParams.targetAddress);
            host.logger = hostLogger;

            // Any exception from these assignments, such as a null holder, is swallowed so the bus
            // still opens.
            try {
                host.physical.value = hostLogger;
                host.stateListeners.logger = hostLogger;
                host.dataListeners.logger = hostLogger;
            } catch (Exception e) {
                // A failure here does not stop the connection.
            }
            // enabled is set only after openBus2 returns, mirroring disconnect.
            host.openBus2();
            ((AbstractHost) ((HashMap) hosts).get(bdAddr)).enabled = true;

            return (GeneralHost) host;
        }
    }
}
