/*
 * Stateless producer: every invoke on the one shared VIEW_MODEL instance builds a new
 * ViewModelFactory of kind 4, so callers share the producer but not the factory.
 */
package app.idle;

import app.bluetooth2.ViewModelFactory;

import kotlin.jvm.functions.Function0;

/**
 * Factory producer of the ear-protection page's view model (SterilizationViewModel, built by
 * ViewModelFactory kind 4 from the application).
 */
public final class LorviRioFactory implements Function0 {
    public static final LorviRioFactory VIEW_MODEL = new LorviRioFactory();

    @Override
    public final Object invoke() {
        return new ViewModelFactory(4);
    }
}
