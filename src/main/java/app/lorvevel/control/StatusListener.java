/*
 * Single-method callback that takes the connector's status as a plain int code rather than a typed
 * value.
 */
package app.lorvevel.control;

/**
 * Hears the connector's connection status codes: 1001 waiting until connectable, 1011 connect
 * started, 1012 ready, 1021 disconnect requested, 1022 disconnected, 1031 host error, 1032 chip
 * detection failed, 1033 role rejected.
 */
public interface StatusListener {
    void onStatus(int status);
}
