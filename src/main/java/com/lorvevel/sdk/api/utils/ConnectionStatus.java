/*
 * Connection lifecycle states, each carrying a numeric code and a display description. The codes
 * fall into groups: 1001 for waiting, 1011 and 1012 for connecting and connected, 1021 and 1022
 * for disconnecting and disconnected, and 1031 and 1032 for errors. The static getDescription(int)
 * turns a raw code back into its text.
 */
package com.lorvevel.sdk.api.utils;

public enum ConnectionStatus {

    // Basic Connection Status
    WAITING_CONNECTABLE(1001, "Waiting Connectable"),


    CONNECTING(1011, "Connecting"),
    CONNECTED(1012, "Connected"),

    DISCONNECTING(1021, "Disconnecting"),
    DISCONNECTED(1022, "Disconnected"),

    // Error Handling
    CONNECTION_ERROR(1031, "Connection Error"),
    INITIALIZATION_FAILED(1032, "Initialization Failed"),
    ;

    private String mDescription;
    private int mValue;

    ConnectionStatus(int value, String description) {
        mValue = value;
        mDescription = description;
    }

    public int getValue() {
        return mValue;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * The switch repeats each constant's code, so a new constant needs a matching case; for
     * example 1012 gives "Connected", and an unlisted code such as 1000 gives "Unknown".
     */
    public static String getDescription(int v) {

        switch (v) {

            case 1001:
                return WAITING_CONNECTABLE.getDescription();

            case 1011:
                return CONNECTING.getDescription();

            case 1012:
                return CONNECTED.getDescription();

            case 1021:
                return DISCONNECTING.getDescription();

            case 1022:
                return DISCONNECTED.getDescription();

            case 1031:
                return CONNECTION_ERROR.getDescription();

            case 1032:
                return INITIALIZATION_FAILED.getDescription();

            default:
                return "Unknown";
        }
    }
}
