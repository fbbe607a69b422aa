package physical;

import com.lorvevel.liblogger.LorvevelLogger;

import link.ConnectParams;

/**
 * A physical link (SPP socket or GATT). Calls return 0 when the request was accepted; the outcome
 * reaches the host's state machine through the link's event reporter.
 */
public abstract class OperationBase {
    public LorvevelLogger value = LorvevelLogger.getInstance();

    public abstract int open(ConnectParams params);

    public abstract int close();

    /** Readies a connected link for data (GATT: services, MTU, notifications). */
    public abstract int init();

    public abstract int writeData(byte[] data);

    public abstract void destroy();

    /** Watches for the device to become connectable again. */
    public abstract void startCheckConnectable();

    public abstract void stopCheckConnectable();
}
