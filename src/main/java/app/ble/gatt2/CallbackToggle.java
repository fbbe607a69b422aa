/*
 * Adds or removes a listener in GattClient.callbacks as a task queued on the client's executor,
 * then hands the boolean outcome to a waiting CompletableFuture; kind 0 adds, any other kind
 * removes.
 */
package app.ble.gatt2;

import java.util.concurrent.CompletableFuture;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CallbackToggle extends Lambda implements Function0 {
    public final int kind;
    public final GattClient client;    // this$0 of GattClient.addCallback / removeCallback
    public final Function1 callback;
    public final CompletableFuture future;

    public CallbackToggle(GattClient cb, Function1 callback, CompletableFuture future, int i) {
        super(0);
        this.kind = i;
        this.client = cb;
        this.callback = callback;
        this.future = future;
    }

    public final Boolean toggle() {
        Boolean result;
        Function1 it;
        CompletableFuture future;
        GattClient cb;
        switch (this.kind) {
            case 0:
                cb = this.client;
                it = this.callback;
                future = this.future;
                // ArrayList.add always returns true, so adding the same listener twice keeps two
                // entries and that listener then receives each event twice.
                result = Boolean.valueOf(cb.callbacks.add(it));
                // Completed before returning so that addCallback or removeCallback, blocked in
                // get(), resumes with the same value.
                future.complete(result.booleanValue());
                return result;
            default:
                cb = this.client;
                it = this.callback;
                future = this.future;
                // Removes only the first matching entry and yields false when the listener is
                // absent, e.g. a second remove after a single add.
                result = Boolean.valueOf(cb.callbacks.remove(it));
                future.complete(result.booleanValue());
                return result;
        }
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return toggle();
            default:
                return toggle();
        }
    }
}
