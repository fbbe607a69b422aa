/*
 * Runs on the executor thread as the last step of one command before the main thread. It takes the
 * raw value out of a Result and parses a success value with the command's callback: bytes in mode
 * 0, a List in other modes. It then posts the parsed value, or the failure, to the main Handler
 * inside a CallbackTask for the caller's fallback.
 */
package app.ble.device;

import android.os.Handler;

import action.ReaderAction;

import java.util.List;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResultHandler2 extends Lambda implements Function1 {
    public final int mode;
    public final GattClient client;
    /**
     * The parser, for example a ResponseMapper; it never sees a failure.
     */
    public final Function1 callback;
    public final ReaderAction command;
    /**
     * The caller's function, which CallbackTask calls with every final Result, whether it
     * succeeded or not.
     */
    public final Function1 fallback;

    public ResultHandler2(GattClient client, Function1 callback, ReaderAction command, Function1 fallback, int mode) {
        super(1);
        this.mode = mode;
        this.client = client;
        this.callback = callback;
        this.command = command;
        this.fallback = fallback;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                // Unboxing yields either the success value or a Result.Failure, and onResult tells
                // the two apart.
                onResult(ResultBox.unbox(obj));
                return unit;
            default:
                onResult(ResultBox.unbox(obj));
                return unit;
        }
    }

    public final void onResult(Object obj) {
        int mode = this.mode;
        GattClient client = this.client;
        Function1 callback = this.callback;
        switch (mode) {
            case 0: {
                // A Result.Failure value skips callback and is posted unchanged.
                if (!(obj instanceof Result.Failure)) {
                    try {
                        obj = callback.invoke((byte[]) obj);
                    } catch (Throwable error) {
                        // Any Throwable from the callback, including casting, is handed to
                        // ResultKt.createFailure and that failure is posted instead, so nothing propagates
                        // to the executor thread.
                        obj = ResultKt.createFailure(error);
                    }
                }
                Handler handler = client.handler;
                ReaderAction command = this.command;
                Function1 fallback = this.fallback;
                // Posted rather than called, so the caller's function and commandListener run
                // later on the main thread; the CallbackTask keeps mode 0.
                handler.post(new CallbackTask(client, command, obj, fallback, 0));
                break;
            }
            default: {
                if (!(obj instanceof Result.Failure)) {
                    try {
                        obj = callback.invoke((List) obj);
                    } catch (Throwable error) {
                        obj = ResultKt.createFailure(error);
                    }
                }
                Handler handler = client.handler;
                ReaderAction command = this.command;
                Function1 fallback = this.fallback;
                // Every non-zero mode posts a CallbackTask in mode 1.
                handler.post(new CallbackTask(client, command, obj, fallback, 1));
                break;
            }
        }
    }
}
