/*
 * Holds an integer connection state that counts as success only when it is neither 0 nor 1. The
 * no-argument and Unit constructors store 2, so they start out successful.
 */
package app.ble.gatt2;

import kotlin.Unit;

public final class ConnectionState implements StatusCheck {
    public int state;

    public ConnectionState() {
        this(Unit.INSTANCE);
        this.state = 2;
    }

    public ConnectionState(Unit data) {
        this.state = 2;
    }

    // Any value other than 1 is stored as 0.
    public ConnectionState(int state) {
        this(state != 1 ? 0 : 1, 0);
    }

    /**
     * The second argument is unused, and the state is stored exactly as given, so values other
     * than 0 and 1 can only come in through here.
     */
    public ConnectionState(int state, int ignored) {
        this.state = state;
    }

    @Override
    public boolean isSuccess() {
        switch (this.state) {
            case 0:
            case 1:
                return false;
            default:
                return true;
        }
    }
}
