/*
 * Supplies, through one shared zero-argument function instance, a new ViewModelFactory built with
 * the argument 8 each time it is invoked.
 */
package app.feedback.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.bluetooth2.ViewModelFactory;

public final class ClientFactory extends Lambda implements Function0 {
    public static final ClientFactory INSTANCE = new ClientFactory(0);

    @Override
    public final Object invoke() {
        return new ViewModelFactory(8);
    }

    public ClientFactory(int i) {
        super(i);
    }
}
