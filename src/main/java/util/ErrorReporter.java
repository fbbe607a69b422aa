/*
 * Passes link events on to every registered LinkEventListener. Each notifying method loops over
 * the listeners map and calls the matching callback, while onServicesDiscovered and
 * reportTaskFailure only log under the state machine's tag. All of these methods are synchronized
 * on the reporter, so one event reaches every listener before the next event starts, and clear()
 * cannot run in the middle of a notification.
 */
package util;

import android.bluetooth.BluetoothGattCharacteristic;

import statemachine.LinkEventListener;
import statemachine.StateMachine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of one physical link (the host's state machine registers here) and the events the
 * link reports to them. kind 1 is a GATT link, kind 2 an SPP link.
 */
public final class ErrorReporter {
    public final int kind;
    /**
     * Values are cast to LinkEventListener only when an event goes out. Anything else stored here
     * fails with a ClassCastException at the next event.
     */
    public final ConcurrentHashMap listeners = new ConcurrentHashMap<String, LinkEventListener>();

    public ErrorReporter(int kind) {
        this.kind = kind;
    }

    public synchronized void onConnected() {
        for (Object listener : listeners.values()) {
            ((LinkEventListener) listener).onConnected();
        }
    }

    public synchronized void onDisconnected() {
        for (Object listener : listeners.values()) {
            ((LinkEventListener) listener).onDisconnected();
        }
    }

    /** The link is ready for data: GATT notifications are on, or the SPP streams are open. */
    public synchronized void onTxRxInitialized() {
        for (Object listener : listeners.values()) {
            ((LinkEventListener) listener).onInitialized();
        }
    }

    /** The link waits for the device to become connectable (scanning or retrying). */
    public synchronized void onScanStarted() {
        for (Object listener : listeners.values()) {
            ((LinkEventListener) listener).onWaitingConnectable();
        }
    }

    /**
     * Logs the listener count and calls no listener.
     */
    public synchronized void onServicesDiscovered() {
        StateMachine.logger.d("LorvevelStateMachine", "state = services discovered; listeners: " + listeners.size());
    }

    public synchronized void reportError(int code) {
        for (Object listener : listeners.values()) {
            ((LinkEventListener) listener).onError(code);
        }
    }

    /** A link task that could not be started or timed out, named by its type. */
    public synchronized void reportTaskFailure(String taskType) {
        StateMachine.logger.e("LorvevelStateMachine", "error = task failed: " + taskType + "; listeners: " + listeners.size());
    }

    /**
     * Hands off to reportTaskFailure, so it only writes an error log.
     */
    public void reportState(String taskType) {
        reportTaskFailure(taskType);
    }

    public synchronized void reportData(byte[] data) {
        for (Object listener : listeners.values()) {
            ((LinkEventListener) listener).onDataReceived(data);
        }
    }

    /**
     * Sends the value the characteristic holds to every listener through reportData.
     */
    public void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
        reportData(characteristic.getValue());
    }

    /**
     * After this, events reach no one until listeners are put back into the map.
     */
    public synchronized void clear() {
        listeners.clear();
    }
}
