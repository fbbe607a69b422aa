/*
 * Sends a captured device name over the shared BleSession client when run as a suspend lambda on a
 * flow collector. Each start, through invoke or create, copies bleName into a new instance, so
 * every run sends the same name. The reply is handled by the callback built in invokeSuspend,
 * which issues a second command only when the first one succeeds.
 */
package app.connectmgr.handlers;

import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.ble.device.HeaderDecoder;
import app.ble.device.IndexedFunction;
import app.ble.device.ResponseMapper;
import app.ble.device.ResponseParserRef;
import app.ble.device.ResultBox;
import app.device.command.SetBleName;

import query.GetAddress;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public final class ConnectBleDeviceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set once at construction and passed unchanged into SetBleName on every run.
     */
    public final String bleName;

    public ConnectBleDeviceCoroutine(String bleName, Continuation continuation) {
        super(2, continuation);
        this.bleName = bleName;
    }

    @Override
    public final Object invoke(Object collector, Object completion) {
        FlowCollector flowCollector = (FlowCollector) collector;
        Continuation continuation = (Continuation) completion;
        // The new copy runs immediately, and Unit is returned in place of whatever its body
        // yields.
        ConnectBleDeviceCoroutine coroutine = new ConnectBleDeviceCoroutine(this.bleName, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ConnectBleDeviceCoroutine(this.bleName, continuation);
    }

    /**
     * Sends SetBleName with the name captured at construction. The response is handed to a callback,
     * not to this coroutine, which completes with Unit without suspending: once the earbuds take the
     * name, it is read back (GetAddress, whose reply the session stores as the device name).
     */
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        GattClient client = BleSession.client;
        Function1 instance = reply -> {
            // ResultBox.unbox exposes the kotlin.Result inside the reply; a failure skips the
            // follow-up command, and nothing here reports it.
            if (!(ResultBox.unbox(reply) instanceof kotlin.Result.Failure)) {
                // The follow-up's own outcome is passed to IndexedFunction.IGNORE_RESULT_17 and is
                // not handled in this class.
                BleSession.requireClient().execute(GetAddress.INSTANCE, new ResponseParserRef(5, HeaderDecoder.INSTANCE), IndexedFunction.IGNORE_RESULT_17);
            }
            return Unit.INSTANCE;
        };
        // The callback has to exist before this call because execute takes it together with the
        // command and ResponseMapper(1); the client is fetched through requireClient at send time.
        BleSession.requireClient().execute(new SetBleName(this.bleName), new ResponseMapper(1), instance);
        return Unit.INSTANCE;
    }
}
