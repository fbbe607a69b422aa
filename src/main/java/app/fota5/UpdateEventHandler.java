package app.fota5;

import z9.g2_2;

/**
 * Maps commands to states: reset gives progress 0, progress its own value, complete progress 100,
 * failure an error. Other commands leave state untouched.
 */
public final class UpdateEventHandler extends h9.i_2 implements n9.p_2 {
    public final FirmwareUpdateViewModel store;
    public Object event;

    public UpdateEventHandler(FirmwareUpdateViewModel store, f9.e_2 completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Object l(Object any, Object continuation) {
        UpdateEventHandler loop = (UpdateEventHandler) p((app.firmware.UpdateCommand) any, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;

        
        loop.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object event, f9.e_2 completion) {
        UpdateEventHandler loop = new UpdateEventHandler(store, completion);

        loop.event = event;
        return loop;
    }

    @Override
    public final Object r(Object result) {
        g9.a_2 singletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(result);

        app.firmware.UpdateCommand updateCommand = (app.firmware.UpdateCommand) this.event;
        boolean isReset = f9.h_2.h(updateCommand, app.firmware.ResetCommand.INSTANCE);
        g2_2 mutableStateFlow;
        Object value;
        
        if (isReset) {
            mutableStateFlow = this.store.state;

            do {
                value = mutableStateFlow.getValue();

            } while (!mutableStateFlow.k(value, new ProgressState(0)));
        } else if (updateCommand instanceof app.firmware.ProgressCommand) {
            mutableStateFlow = this.store.state;

            int i = ((app.firmware.ProgressCommand) updateCommand).progress;
            do {
                value = mutableStateFlow.getValue();

            } while (!mutableStateFlow.k(value, new ProgressState(i)));
        } else if (f9.h_2.h(updateCommand, app.firmware.CompleteCommand.INSTANCE)) {
            // Completion yields ProgressState(100), not UpdateSuccessState.
            mutableStateFlow = this.store.state;

            do {
                value = mutableStateFlow.getValue();

            } while (!mutableStateFlow.k(value, new ProgressState(100)));
        } else if (updateCommand instanceof app.firmware.FailureCommand) {
            // The error keeps the code of the state it replaces, reread on each retry, and carries
            // the command's cause.
            mutableStateFlow = this.store.state;

            do {
                value = mutableStateFlow.getValue();

            } while (!mutableStateFlow.k(value, new ErrorState(((UpdateState) value).code, ((app.firmware.FailureCommand) updateCommand).cause)));
        }
        return b9.n_2.a;
    }
}
