/*
 * Delivers one finished command result on the main thread, where ResultHandler2 posts it through
 * GattClient's Handler. It wraps the raw value again, which is either a success value or a
 * Result.Failure, into a Result for GattClient.commandListener and then for the caller's callback.
 */
package app.ble.device;

import action.ReaderAction;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackTask implements Runnable {
    /**
     * Set by ResultHandler2: 0 for byte-array replies and 1 for list replies. run does the same
     * work for both.
     */
    public final int mode;
    public final GattClient client;
    public final Function1 callback;
    public final ReaderAction command;
    public final Object result;

    public CallbackTask(GattClient client, ReaderAction command, Object result, Function1 callback, int mode) {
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
        Function1 callback = this.callback;
        ReaderAction command = this.command;
        GattClient client = this.client;
        switch (mode) {
            case 0: {
                // A null client, command or callback is rejected before either function sees the
                // result.
                Intrinsics.checkNotNullParameter(client, "this$0");
                Intrinsics.checkNotNullParameter(command, "$command");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                // Read when the task runs, not when it was posted, so a listener set or cleared in
                // between already applies.
                Function2 commandListener = client.commandListener;
                if (commandListener != null) {
                    commandListener.invoke(command, ResultBox.box(result));
                }
                // The callback always runs, after the listener. Each receives its own Result built
                // from the same result.
                callback.invoke(ResultBox.box(result));
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(client, "this$0");
                Intrinsics.checkNotNullParameter(command, "$command");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Function2 commandListener = client.commandListener;
                if (commandListener != null) {
                    commandListener.invoke(command, ResultBox.box(result));
                }
                callback.invoke(ResultBox.box(result));
                break;
            }
        }
    }
}
