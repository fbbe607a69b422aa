/*
 * Common success test shared by the GATT result classes and ConnectionState.
 */
package app.ble.gatt2;

public interface StatusCheck {
    boolean isSuccess();
}
