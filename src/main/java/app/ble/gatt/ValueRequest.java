package app.ble.gatt;

import common.OperationBase;

// 继承
public final class ValueRequest extends OperationBase {
    public int count;
    /**
     * The count goes to OperationBase; this constructor leaves the count field here at 0.
     */
    public ValueRequest(int count){
        super(count);
    }
}
