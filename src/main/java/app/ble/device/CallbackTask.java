package app.ble.device;

import n5.ReaderAction;

/**
 * Posted by ResultHandler2 to client.handler. It reports one finished command first to the
 * client's commandListener, then to the per-call callback.
 */
public final class CallbackTask implements Runnable {
    public final int mode;
    public final GattClient client;
    public final n9.l_2 callback;
    public final ReaderAction command;
    public final Object result;

    public CallbackTask(GattClient client, ReaderAction command, Object result, n9.l_2 callback, int mode) {
        this.mode = mode;
        this.client = client;
        this.command = command;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object result = this.result;
        n9.l_2 callback = this.callback;
        ReaderAction command = this.command;
        GattClient client = this.client;
        // Both modes behave the same.
        switch (mode) {
            case 0: {
                f9.h_2.v(client, "this$0");
                f9.h_2.v(command, "$command");
                f9.h_2.v(callback, "$callback");
                // Read when the task runs, not when it was queued, so a listener set or cleared in
                // between decides. Null skips it.
                n9.p_2 commandListener = client.commandListener;
                if (commandListener != null) {
                    commandListener.l(command, new b9.j_2(result));
                }
                // The callback always runs, after the listener. Each receives its own b9.j_2 built
                // from the same result.
                callback.n(new b9.j_2(result));
                break;
            }
            default: {
                f9.h_2.v(client, "this$0");
                f9.h_2.v(command, "$command");
                f9.h_2.v(callback, "$callback");
                n9.p_2 commandListener = client.commandListener;
                if (commandListener != null) {
                    commandListener.l(command, new b9.j_2(result));
                }
                callback.n(new b9.j_2(result));
                break;
            }
        }
    }
}
