/*
 * A suspend block tied to a SplashActivity. It waits SPLASH_DELAY_MS, then starts
 * DeviceConnectActivity and finishes the splash. It keeps its own state machine: label 0 is the
 * first run, which starts the delay, and label 1 is the resume after the delay. create ignores its
 * value argument and copies only the activity, because the block needs no receiver.
 */
package app.devicesearch;

import android.content.Intent;

import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.deviceconnect.SplashActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.DelayKt;

/**
 * Started when the splash animation starts: lets it play for a while, then opens the device-connect
 * screen and closes the splash.
 */
public final class SplashDelayNavigator extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * At 1500 ms the splash stays up for one and a half seconds before the connect screen opens.
     */
    public static final long SPLASH_DELAY_MS = 1500L;
    public int label;
    public final SplashActivity activity;

    public SplashDelayNavigator(SplashActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SplashDelayNavigator) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SplashDelayNavigator(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                this.label = 1;
                // delay returns COROUTINE_SUSPENDED when it suspends, and the coroutine is later
                // resumed with label 1. If delay completes at once instead, the break goes
                // straight on to navigation.
                if (DelayKt.delay(SPLASH_DELAY_MS, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                // Any other label means the block was resumed without first being started through
                // invoke.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        this.activity.startActivity(new Intent(this.activity, DeviceConnectActivity.class));
        // Finishing the splash takes it off the back stack, so Back from the connect screen does
        // not return to it.
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
