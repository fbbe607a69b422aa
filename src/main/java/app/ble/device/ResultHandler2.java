package app.ble.device;

import android.os.Handler;

import n5.ReaderAction;

import java.util.List;

/**
 * Turns a command outcome into the value given to the caller and posts it to the main thread
 * through CallbackTask.
 */
public final class ResultHandler2 extends o9.i_2 implements n9.l_2 {
    public final int mode;
    public final GattClient client;
    public final n9.l_2 callback;
    public final ReaderAction command;
    public final n9.l_2 fallback;

    public ResultHandler2(GattClient client, n9.l_2 callback, ReaderAction command, n9.l_2 fallback, int mode) {
        super(1);
        this.mode = mode;
        this.client = client;
        this.callback = callback;
        this.command = command;
        this.fallback = fallback;
    }

    @Override
    public final Object n(Object obj) {
        b9.n_2 unit = b9.n_2.a;
        switch (this.mode) {
            case 0:
                onResult(((b9.j_2) obj).a);
                return unit;
            default:
                onResult(((b9.j_2) obj).a);
                return unit;
        }
    }

    /**
     * Mode 0 expects a byte[] payload, any other mode a List. A wrong payload type throws
     * ClassCastException inside the try, so it is handled like any other error.
     */
    public final void onResult(Object obj) {
        int mode = this.mode;
        GattClient client = this.client;
        n9.l_2 callback = this.callback;
        switch (mode) {
            case 0: {
                // A b9.i_2 value skips callback and is posted unchanged.
                if (!(obj instanceof b9.i_2)) {
                    try {
                        obj = callback.n((byte[]) obj);
                    } catch (Throwable error) {
                        // Any Throwable from the callback, including casting, is handed to
                        // g1.s_2.j and that return value is posted instead, so nothing propagates
                        // to the executor thread.
                        obj = g1.s_2.j(error);
                    }
                }
                Handler handler = client.handler;
                ReaderAction command = this.command;
                n9.l_2 fallback = this.fallback;
                // Posting through client.handler, which uses the main looper, means fallback and
                // the commandListener run on that thread, whatever thread produced the result.
                handler.post(new CallbackTask(client, command, obj, fallback, 0));
                break;
            }
            default: {
                if (!(obj instanceof b9.i_2)) {
                    try {
                        obj = callback.n((List) obj);
                    } catch (Throwable error) {
                        obj = g1.s_2.j(error);
                    }
                }
                Handler handler = client.handler;
                ReaderAction command = this.command;
                n9.l_2 fallback = this.fallback;
                handler.post(new CallbackTask(client, command, obj, fallback, 1));
                break;
            }
        }
    }
}
