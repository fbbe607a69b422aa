/*
 * Turns a LorvevelDevice and a ConnectionUUID into a link request on a LorvevelLinker. BLE or LEA
 * devices get a GATT LE description and every other protocol gets a classic SPP one. Each step is
 * reported to StatusListener objects as an int code. checkDeviceRole reads the device that
 * connect3 stores without a null check, so connect3 must run first, while disconnect2 only logs
 * when no device is set. The role request goes into the DeviceManager's flow queue, and its reply
 * goes to one of six ReadResponseHandler instances built here.
 */
package app.lorvevel.control;

import android.content.Context;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.ConnectionUUID;
import com.lorvevel.sdk.api.utils.DeviceType;

import app.bluetooth.LorvevelLinker;
import lorvevel.host.AbstractHost;
import link.AddressType;
import link.BleDeviceInfo;
import link.ClassicLink;
import app.bluetooth4.LinkType;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Opens and closes one link for the current LorvevelDevice and broadcasts connection status codes.
 * Connect, disconnect and broadcast all lock the listeners queue, so they run one at a time.
 * connect3 calls notifyConnectionStatus while already holding that lock, which Java monitors allow
 * because they are re-entrant.
 */
public final class DeviceConnector {

    public final DeviceManager host;
    public final LorvevelLinker transport;
    public final HostStateListener messageHandler;
    public final LorvevelLogger logger;
    /**
     * Set by connect3 before its UUID checks, so it changes even when that call returns early
     * without opening a link.
     */
    public LorvevelDevice device;
    public StatusListener statusListener;
    /**
     * Holds the last code passed to notifyConnectionStatus, and stays 1022 until the first
     * broadcast.
     */
    public int connectionState = 1022;
    /**
     * Each of the six handlers pairs this connector with an index from 0 to 5, and the index does
     * not follow the field name: fourthCallback gets 3, secondCallback 1, fifthCallback 4 and
     * thirdCallback 2.
     */
    public final ReadResponseHandler zeroCallback;
    public final ReadResponseHandler fourthCallback;
    public final ReadResponseHandler secondCallback;
    public final ReadResponseHandler fifthCallback;
    public final ReadResponseHandler deviceRoleCallback;
    public final ReadResponseHandler thirdCallback;
    /**
     * This raw queue both stores StatusListener objects and is the lock for connect3, disconnect2
     * and notifyConnectionStatus. Anything added must be a StatusListener, or the cast in
     * notifyConnectionStatus throws ClassCastException.
     */
    public final ConcurrentLinkedQueue listeners;

    public DeviceConnector(DeviceManager deviceManager, Context context) {
        this.logger = LorvevelLogger.getInstance();
        this.messageHandler = new HostStateListener(this);
        this.zeroCallback = new ReadResponseHandler(this, 0);
        this.fourthCallback = new ReadResponseHandler(this, 3);
        this.secondCallback = new ReadResponseHandler(this, 1);
        this.fifthCallback = new ReadResponseHandler(this, 4);
        this.deviceRoleCallback = new ReadResponseHandler(this, 5);
        this.thirdCallback = new ReadResponseHandler(this, 2);
        this.host = deviceManager;
        this.transport = new LorvevelLinker(context);

        ConnectionProtocol.PROTOCOL_BLE.getValue();
        ConnectionProtocol.PROTOCOL_SPP.getValue();
        ConnectionProtocol.PROTOCOL_LEA.getValue();

        this.listeners = new ConcurrentLinkedQueue();
    }

    public final void checkDeviceRole() {
        LorvevelLogger lorvevelLogger = this.logger;
        lorvevelLogger.e("LorvevelConnector", "function = checkDeviceRole");
        // Goes on only when the preferred protocol is LEA or BLE, so SPP devices return here with
        // nothing queued.
        if (this.device.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_LEA) {
            ConnectionProtocol preferredProtocol = this.device.getPreferredProtocol();
            ConnectionProtocol connectionProtocol = ConnectionProtocol.PROTOCOL_BLE;
            if (preferredProtocol != connectionProtocol) {
                return;
            }
        }
        DeviceManager deviceManager = this.host;
        DeviceType deviceType = deviceManager.deviceType;
        // Only earbuds are asked for their role; any other device type ends the call without a
        // request.
        if (deviceType == DeviceType.EARBUDS) {
            lorvevelLogger.d("LorvevelConnector", "state = check device role");
            deviceManager.getCommonControl();
            FlowRequest request = new FlowRequest(DeviceCommand.GET_DEVICE_ROLE, LorvevelMessageID.DEVICE_ROLE, this.deviceRoleCallback);
            // The request joins the manager's flow queue; the answer goes to deviceRoleCallback.
            deviceManager.addFlow(request);
        }
    }

    public final void connect3(LorvevelDevice device, ConnectionUUID connectionUUID) {
        this.logger.d("LorvevelConnector", "function = connect(): " + device.getTargetAddr());
        synchronized (this.listeners) {
            // Code 1011 goes out before the device is stored and before any UUID check, so
            // listeners see it even when a missing UUID ends the call; no later code is sent from
            // this method in that case.
            notifyConnectionStatus(1011);
            this.device = device;

            HashMap hashMap = new HashMap();
            // The link receives messageHandler under the key LorvevelConnector.
            hashMap.put("LorvevelConnector", this.messageHandler);
            AbstractHost linkHost;
            if (device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
                this.logger.d("LorvevelConnector", "state = " + device.getPreferredProtocol().getName());
                // The service, Tx and Rx UUIDs are checked in that order, and the first null one
                // ends the call after logging, with no link attempted.
                if (connectionUUID.getBleServiceUUID() == null) {
                    this.logger.d("LorvevelConnector", "error = BLE Service UUID is null");
                    return;
                }
                if (connectionUUID.getBleTxUUID() == null) {
                    this.logger.d("LorvevelConnector", "error = BLE Tx UUID is null");
                    return;
                }
                if (connectionUUID.getBleRxUUID() == null) {
                    this.logger.d("LorvevelConnector", "error = BLE Rx UUID is null");
                    return;
                }
                String targetAddr = this.device.getTargetAddr();
                UUID bleServiceUUID = connectionUUID.getBleServiceUUID();
                UUID bleTxUUID = connectionUUID.getBleTxUUID();
                UUID bleRxUUID = connectionUUID.getBleRxUUID();
                LinkType linkType = LinkType.GATT_LE;
                BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(targetAddr, linkType, 512);
                bleDeviceInfo.linkOption = 0;
                bleDeviceInfo.addressType = AddressType.LE;
                bleDeviceInfo.uuid = bleServiceUUID;
                bleDeviceInfo.txUUID = bleTxUUID;
                bleDeviceInfo.rxUUID = bleRxUUID;
                bleDeviceInfo.relatedMac = this.device.getRelatedDeviceMAC();
                linkHost = this.transport.connect2(bleDeviceInfo, hashMap);
            } else {
                this.logger.d("LorvevelConnector", "state = PROTOCOL_SPP");
                if (connectionUUID.getSppUUID() == null) {
                    this.logger.d("LorvevelConnector", "error = SPP UUID is null");
                    return;
                }
                String targetAddr = this.device.getTargetAddr();
                UUID sppUUID = connectionUUID.getSppUUID();
                ClassicLink classicLink = new ClassicLink(targetAddr, LinkType.SPP, 1100);
                classicLink.uuid = sppUUID;
                linkHost = this.transport.connect2(classicLink, hashMap);
            }
            // connect2 returns null when it opened nothing (invalid address, no adapter, already
            // connected).
            if (linkHost != null) {
                linkHost.enabled = false;
            }
        }
    }

    public final void disconnect2() {
        this.logger.d("LorvevelConnector", "function = disconnect()");
        synchronized (this.listeners) {
            if (this.device != null) {
                // Code 1021 is broadcast before the transport is asked to disconnect, so listeners
                // hear it even if disconnect throws; the stored device is kept afterwards.
                notifyConnectionStatus(1021);
                this.transport.disconnect(this.device.getTargetAddr());
            } else {
                // With no device, nothing is broadcast and connectionState keeps its value.
                this.logger.d("LorvevelConnector", "state = mLorvevelDevice is null");
            }
        }
    }

    /**
     * connectionState is written before the lock is taken, so a reader may see the new code before
     * listeners are told. Queue listeners are told before statusListener.
     */
    public final void notifyConnectionStatus(int i) {
        androidx.activity.h_2.y("function = notifyConnectionStatus: ", i, this.logger, "LorvevelConnector");
        this.connectionState = i;
        synchronized (this.listeners) {
            // The queue's iterator is weakly consistent, so a listener added or removed during the
            // loop may or may not be called, and no ConcurrentModificationException is thrown. A
            // listener that throws stops the rest, statusListener included.
            for (StatusListener listener : (ConcurrentLinkedQueue<StatusListener>) this.listeners) {
                listener.onStatus(i);
            }
            // Read once into a local, so a concurrent null assignment between the check and the
            // call cannot cause a NullPointerException.
            StatusListener statusCallback = this.statusListener;
            if (statusCallback != null) {
                statusCallback.onStatus(i);
            }
        }
    }
}
