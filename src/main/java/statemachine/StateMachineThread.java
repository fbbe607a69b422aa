package statemachine;

import link.ConnectParams;
import lorvevel.host.HostLinkCallback;
import physical.OperationBase;

/**
 * The connection state machine of one host. Requests from the host: 1 connect, 2 disconnect,
 * 3 init, 4 send (obj = bytes), 5 reconnect. Events from the physical link: 11 connected,
 * 12 disconnected, 13 initialized, 14 waiting until connectable, 15 error (arg1 = code).
 */
public final class StateMachineThread extends StateMachine {
    public static final int CONNECT = 1;
    public static final int DISCONNECT = 2;
    public static final int INIT = 3;
    public static final int SEND = 4;
    public static final int RECONNECT = 5;
    public static final int LINK_CONNECTED = 11;
    public static final int LINK_DISCONNECTED = 12;
    public static final int LINK_INITIALIZED = 13;
    public static final int LINK_WAITING_CONNECTABLE = 14;
    public static final int LINK_ERROR = 15;

    public StateNode initState;
    public StateNode disconnectedState;
    public StateNode connectingState;
    public StateNode disconnectingState;
    public StateNode connectedState;
    public StateNode reconnectingState;
    public OperationBase physical;
    public HostLinkCallback hostCallback;
    public ConnectParams connectParams;
    public volatile boolean connected;
    /** Reconnect attempts allowed before giving up; retryCount counts the current run. */
    public int retryLimit;
    public int retryCount;
}
