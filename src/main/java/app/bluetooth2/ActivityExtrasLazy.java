/*
 * Wraps a ComponentActivity as a Kotlin no-argument function whose invoke() returns that
 * activity's default view model creation extras. invoke() passes straight to getExtras(), which
 * calls activity.getDefaultViewModelCreationExtras() each time it runs. Nothing is cached here, so
 * the lookup happens only when the function is invoked, not when it is constructed.
 */
package app.bluetooth2;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the activity's creation extras. Every kind, including unknown ones, returns the same
 * activity.getDefaultViewModelCreationExtras() result.
 */
public final class ActivityExtrasLazy extends Lambda implements Function0 {
    /**
     * Set once by the constructor. Any int is accepted, because both switches end in a default
     * branch that handles values outside 0 to 8.
     */
    public final int kind;
    /**
     * Held by a strong reference, so this function object keeps the activity reachable for as long
     * as the object itself is reachable.
     */
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return getExtras();
            case 1:
                return getExtras();
            case 2:
                return getExtras();
            case 3:
                return getExtras();
            case 4:
                return getExtras();
            case 5:
                return getExtras();
            case 6:
                return getExtras();
            case 7:
                return getExtras();
            case 8:
                return getExtras();
            default:
                return getExtras();
        }
    }

    public ActivityExtrasLazy(ComponentActivity activity, int kind) {
        // super(0) gives Kotlin's Lambda base class the function's arity, which is zero arguments
        // here.
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Copies both fields into locals before the switch. It returns the extras typed as
     * CreationExtras, while invoke() returns the same value as Object to satisfy Function0.
     */
    public final CreationExtras getExtras() {
        int kind = this.kind;
        ComponentActivity activity = this.activity;
        switch (kind) {
            case 0:
                CreationExtras creationExtras = activity.getDefaultViewModelCreationExtras();
                return creationExtras;
            case 1:
                CreationExtras creationExtras2 = activity.getDefaultViewModelCreationExtras();
                return creationExtras2;
            case 2:
                CreationExtras creationExtras3 = activity.getDefaultViewModelCreationExtras();
                return creationExtras3;
            case 3:
                CreationExtras creationExtras4 = activity.getDefaultViewModelCreationExtras();
                return creationExtras4;
            case 4:
                CreationExtras creationExtras5 = activity.getDefaultViewModelCreationExtras();
                return creationExtras5;
            case 5:
                CreationExtras creationExtras6 = activity.getDefaultViewModelCreationExtras();
                return creationExtras6;
            case 6:
                CreationExtras creationExtras7 = activity.getDefaultViewModelCreationExtras();
                return creationExtras7;
            case 7:
                CreationExtras creationExtras8 = activity.getDefaultViewModelCreationExtras();
                return creationExtras8;
            case 8:
                CreationExtras creationExtras9 = activity.getDefaultViewModelCreationExtras();
                return creationExtras9;
            default:
                CreationExtras creationExtras10 = activity.getDefaultViewModelCreationExtras();
                return creationExtras10;
        }
    }
}
