/*
 * Runnable that LorvevelGattCallback posts to the controller's main handler after a GATT operation
 * completes, so the next queued task starts on that handler's thread and not inside the Bluetooth
 * callback.
 */
package app.ble.gatt;

public final class GattCallbackTask implements Runnable {
    public final int opcode;
    public final LorvevelGattCallback owner;

    public GattCallbackTask(LorvevelGattCallback owner, int opcode) {
        this.opcode = opcode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Every opcode, including 6 from onReadRemoteRssi, which falls to default, does the same
        // thing and resumes the queue through runNextTask2.
        switch (this.opcode) {
            case 0:
                owner.manager.runNextTask2();
                break;
            case 1:
                owner.manager.runNextTask2();
                break;
            case 2:
                owner.manager.runNextTask2();
                break;
            case 3:
                owner.manager.runNextTask2();
                break;
            case 4:
                owner.manager.runNextTask2();
                break;
            case 5:
                owner.manager.runNextTask2();
                break;
            default:
                owner.manager.runNextTask2();
                break;
        }
    }
}
