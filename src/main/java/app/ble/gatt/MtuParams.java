package app.ble.gatt;

import core.OperationBase;

/**
 * Payload of a SET_MTU task; init clamps mtu to 23..517.
 */
public final class MtuParams extends OperationBase {
    public int mtu;

    public MtuParams(int saved) {
        super(saved);
    }
}
