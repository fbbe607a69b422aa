/*
 * Keeps one RFCOMM link to a single device. open stores the target and starts a worker thread. The
 * worker loops through connectOnce and a timed wait on lock until a socket connects, the retries
 * run out, or close sets closing. A connected socket goes to receive, which reads until the stream
 * ends. The worker, callers of close and writeData, and the A2DP hooks that cut a retry wait short
 * all share lock and the volatile socket field; results reach eventListeners.
 */
package spp;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import link.ConnectParams;
import lorvevel.host.HostReceiver;
import physical.OperationBase;
import util.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * An SPP (RFCOMM) link. open connects on a worker thread, retrying every retryIntervalMs up to
 * retryLimit times (the listeners hear "waiting connectable" after the first failure); a connect
 * that has not finished after connectTimeoutMs is abandoned and retried. Once connected, the same
 * thread reads the socket and reports every chunk until the socket closes.
 */
public final class SppConnection extends OperationBase {
    /** The A2DP profile proxy, shared by every SPP link; null until the profile service connects. */
    public static BluetoothA2dp mA2dpProfile;

    public Context context;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothDevice bluetoothDevice;
    public volatile BluetoothSocket bluetoothSocket;
    public OutputStream outputStream;
    public Handler mainHandler;
    /**
     * Guards worker, linkParams and retryCount and is the monitor the retry wait sleeps on; it
     * must be set before open, which synchronizes on it.
     */
    public Object lock;
    public int connectTimeoutMs;
    /**
     * With retryLimit 3, run makes four attempts in all: the first connect plus three retries.
     */
    public int retryLimit;
    public int retryIntervalMs;
    public int retryCount;
    public ErrorReporter eventListeners;
    public HostReceiver receiver;
    public ConnectParams linkParams;
    /**
     * Volatile because the worker reads it outside lock in its loop condition while close sets it
     * from another thread.
     */
    private volatile boolean closing;
    private Thread worker;

    @Override
    public int open(ConnectParams params) {
        value.d("LorvevelSPP", "function = open()");
        // checkBluetoothAddress accepts only the upper-case colon-separated form, so a lower-case
        // address also gets 3001.
        if (params == null || bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(params.targetAddress)) {
            value.e("LorvevelSPP", "error = BluetoothAdapter not initialized or invalid parameter.");
            return 3001;
        }
        synchronized (lock) {
            // A second open while the worker lives returns 3003 and leaves the running link and
            // its parameters untouched.
            if (worker != null && worker.isAlive()) {
                value.d("LorvevelSPP", "state = " + params.targetAddress + " is already connecting or connected");
                return 3003;
            }
            linkParams = params;
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(params.targetAddress);
            // Reset before the thread starts, so a reopen after close begins with a fresh retry
            // count and does not stop at once.
            retryCount = 0;
            closing = false;
            worker = new Thread(this::run, "LorvevelSPP-" + params.targetAddress);
            worker.start();
        }
        return 0;
    }

    /**
     * Ends in one of three ways: connected and handed to receive, retries exhausted with
     * reportError, or closing or an interrupt followed by onDisconnected.
     */
    private void run() {
        while (!closing) {
            BluetoothSocket socket = connectOnce();
            if (socket != null) {
                // receive reports onDisconnected itself, so returning here skips the report at the
                // end of the loop.
                receive(socket);
                return;
            }
            synchronized (lock) {
                // Checked again under lock because close may have set closing while connectOnce
                // ran; without it the wait below would sleep a full interval.
                if (closing) {
                    break;
                }
                // Post-increment: with retryLimit 3 the counts 0, 1 and 2 pass and the fourth
                // failure, seeing 3, gives up.
                if (retryCount++ >= retryLimit) {
                    value.e("LorvevelSPP", "error = connect failed after " + retryLimit + " retries");
                    eventListeners.reportError(3001);
                    return;
                }
                // Only the first failure announces the wait for the device to become connectable.
                if (retryCount == 1) {
                    eventListeners.onScanStarted();
                }
                try {
                    // wait releases lock and returns early on notifyAll from close or
                    // _handlePendingA2dpConnect, which starts the next attempt sooner.
                    lock.wait(retryIntervalMs);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        eventListeners.onDisconnected();
    }

    private BluetoothSocket connectOnce() {
        BluetoothSocket socket = null;
        Runnable abandon = null;
        try {
            socket = bluetoothDevice.createRfcommSocketToServiceRecord(linkParams.uuid);
            // Published so close can close a socket blocked in connect, which makes connect throw
            // and the attempt fail.
            bluetoothSocket = socket;
            final BluetoothSocket pending = socket;
            // After connectTimeoutMs the main handler closes a still-unconnected socket so the
            // blocked connect throws; pending exists because socket is reassigned and cannot be
            // captured.
            abandon = () -> {
                if (!pending.isConnected()) {
                    closeQuietly(pending);
                }
            };
            mainHandler.postDelayed(abandon, connectTimeoutMs);
            socket.connect();
            // Set only on success; writeData sends through this stream.
            outputStream = socket.getOutputStream();
            return socket;
        } catch (IOException | SecurityException e) {
            value.d("LorvevelSPP", "state = connect failed: " + e.getMessage());
            if (socket != null) {
                closeQuietly(socket);
            }
            bluetoothSocket = null;
            return null;
        } finally {
            // Removed in every case, so a late timeout never runs after connect has returned.
            if (abandon != null) {
                mainHandler.removeCallbacks(abandon);
            }
        }
    }

    private void receive(BluetoothSocket socket) {
        value.d("LorvevelSPP", "state = connected");
        eventListeners.onConnected();
        // The buffer is reused, so each chunk is copied to its exact size: a 37-byte read yields a
        // 37-byte array.
        byte[] chunk = new byte[1024];
        try {
            InputStream input = socket.getInputStream();
            int count;
            while ((count = input.read(chunk)) > 0) {
                eventListeners.reportData(Arrays.copyOf(chunk, count));
            }
        } catch (IOException e) {
            value.d("LorvevelSPP", "state = read ended: " + e.getMessage());
        }
        // Reached when the remote side closes, close() closes the socket, or a read fails;
        // clearing the fields makes init and writeData return 3002.
        closeQuietly(socket);
        bluetoothSocket = null;
        outputStream = null;
        eventListeners.onDisconnected();
    }

    private void closeQuietly(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            value.e(e);
        }
    }

    /** Ends the link; the listeners hear disconnected once the worker stops. */
    @Override
    public int close() {
        value.d("LorvevelSPP", "function = close()");
        // Setting closing and notifying under lock wakes a retry wait at once instead of after
        // retryIntervalMs.
        synchronized (lock) {
            closing = true;
            lock.notifyAll();
        }
        // A local copy, since the worker may clear the volatile field meanwhile.
        BluetoothSocket socket = bluetoothSocket;
        if (socket != null) {
            closeQuietly(socket);
        }
        // With no live worker nobody else will report, so close reports disconnected itself.
        Thread running = worker;
        if (running == null || !running.isAlive()) {
            eventListeners.onDisconnected();
        } else {
            // A read blocked in a stream that closing the socket does not end (a piped stream)
            // ends on the interrupt.
            running.interrupt();
        }
        return 0;
    }

    /** The streams are ready as soon as the socket is, so init reports ready at once. */
    @Override
    public int init() {
        BluetoothSocket socket = bluetoothSocket;
        if (socket == null || !socket.isConnected()) {
            value.e("LorvevelSPP", "error = not connected");
            return 3002;
        }
        eventListeners.onTxRxInitialized();
        return 0;
    }

    @Override
    public int writeData(byte[] data) {
        // Runs on the caller's thread; a missing stream or a failed write both give 3002.
        OutputStream output = outputStream;
        if (output == null) {
            value.e("LorvevelSPP", "error = not connected");
            return 3002;
        }
        try {
            output.write(data);
            output.flush();
            return 0;
        } catch (IOException e) {
            value.e(e);
            return 3002;
        }
    }

    @Override
    public void destroy() {
        // The receiver is unregistered after closing; the exception Android throws for a receiver
        // that was never registered is only logged.
        close();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            value.e(e);
        }
    }

    @Override
    public void startCheckConnectable() {
        // Starts no scan: it only wakes a pending retry wait for the current target.
        _handlePendingA2dpConnect(linkParams == null ? null : linkParams.targetAddress);
    }

    @Override
    public void stopCheckConnectable() {
        // Closes the whole link, not just the wait.
        close();
    }

    public void onA2dpConnected(BluetoothDevice device) {
        _handlePendingA2dpConnect(device.getAddress());
    }

    /** A connect waiting to retry for this address retries now. */
    public void _handlePendingA2dpConnect(String address) {
        synchronized (lock) {
            // String.valueOf turns a null address into "null", which never matches; the compare
            // ignores case.
            if (linkParams != null && linkParams.targetAddress.equalsIgnoreCase(String.valueOf(address))) {
                // If the worker is not waiting, the notify is lost and the retry happens when its
                // interval ends.
                lock.notifyAll();
            }
        }
    }
}
