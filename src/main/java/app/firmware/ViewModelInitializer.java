/*
 * Zero-argument function that builds a ViewModelProvider factory on each call, taking the
 * ViewModelFactory argument from variant. The three shared instances cover the variants:
 * defaultFactory passes 0, sharedFactory 5 and stateFactory 6. Each invoke returns a new factory
 * object.
 */
package app.firmware;

import androidx.lifecycle.ViewModelProvider.Factory;

import app.bluetooth2.ViewModelFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelInitializer extends Lambda implements Function0 {
    public static final ViewModelInitializer defaultFactory = new ViewModelInitializer(0);
    public static final ViewModelInitializer sharedFactory = new ViewModelInitializer(1);
    public static final ViewModelInitializer stateFactory = new ViewModelInitializer(2);
    public final int variant;

    public ViewModelInitializer(int i) {
        super(0);
        this.variant = i;
    }

    public final Factory createViewModel() {
        switch (this.variant) {
            case 0:
                return new ViewModelFactory(0);
            case 1:
                return new ViewModelFactory(5);
            default:
                // Any variant other than 0 or 1 lands here, so variant 2 and any unexpected value
                // both give 6.
                return new ViewModelFactory(6);
        }
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return createViewModel();
            case 1:
                return createViewModel();
            default:
                return createViewModel();
        }
    }
}
