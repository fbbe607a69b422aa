/*
 * Turns one update command into a new value of the view model's shared state. invoke builds a
 * fresh instance through create, which stores the command, then runs invokeSuspend once and drops
 * its result. Each branch replaces the state with a compare-and-set retry loop, so a concurrent
 * writer makes it read the state again and retry.
 */
package app.fota5;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class UpdateEventHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirmwareUpdateViewModel store;
    public Object event;

    public UpdateEventHandler(FirmwareUpdateViewModel store, Continuation completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Object invoke(Object any, Object continuation) {
        UpdateEventHandler loop = (UpdateEventHandler) create((app.firmware.UpdateCommand) any, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;

        
        loop.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object event, Continuation completion) {
        UpdateEventHandler loop = new UpdateEventHandler(store, completion);

        loop.event = event;
        return loop;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        app.firmware.UpdateCommand updateCommand = (app.firmware.UpdateCommand) this.event;
        // Reset and complete are matched by equality with their single instances; progress and
        // failure are matched by type.
        boolean isReset = Intrinsics.areEqual(updateCommand, app.firmware.ResetCommand.INSTANCE);
        MutableStateFlow mutableStateFlow;
        Object value;
        
        if (isReset) {
            mutableStateFlow = this.store.state;

            do {
                value = mutableStateFlow.getValue();

            } while (!mutableStateFlow.compareAndSet(value, new ProgressState(0)));
        } else if (updateCommand instanceof app.firmware.ProgressCommand) {
            mutableStateFlow = this.store.state;

            // The progress number is stored as given, so a command carrying 150 stores
            // ProgressState(150).
            int i = ((app.firmware.ProgressCommand) updateCommand).progress;
            do {
                value = mutableStateFlow.getValue();

            } while (!mutableStateFlow.compareAndSet(value, new ProgressState(i)));
        } else if (Intrinsics.areEqual(updateCommand, app.firmware.CompleteCommand.INSTANCE)) {
            // Completion is stored as ProgressState(100), not as the UpdateSuccessState singleton.
            mutableStateFlow = this.store.state;

            do {
                value = mutableStateFlow.getValue();

            } while (!mutableStateFlow.compareAndSet(value, new ProgressState(100)));
        } else if (updateCommand instanceof app.firmware.FailureCommand) {
            // The code is read from the value seen on each try, so the error keeps the latest
            // code. For example, ProgressState(42) with a failure becomes ErrorState(42, cause).
            mutableStateFlow = this.store.state;

            do {
                value = mutableStateFlow.getValue();

            } while (!mutableStateFlow.compareAndSet(value, new ErrorState(((UpdateState) value).code, ((app.firmware.FailureCommand) updateCommand).cause)));
        }
        // Any other command falls through and leaves the state untouched.
        return Unit.INSTANCE;
    }
}
