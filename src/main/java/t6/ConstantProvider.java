/*
 * Zero-argument function with two shared instances that are chosen by index. Index 0 returns the
 * shared SettingsViewModel.HELPER factory on every call; any other index builds a new
 * ViewModelFactory(7) on every call.
 */
package t6;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.bluetooth2.ViewModelFactory;

import app.feedback.viewmodel.SettingsViewModel;

public final class ConstantProvider extends Lambda implements Function0 {
    public static final ConstantProvider SHARED_FACTORY = new ConstantProvider(0);
    public static final ConstantProvider NEW_FACTORY = new ConstantProvider(1);

    public final int index;

    public ConstantProvider(int index) {
        // Arity 0 for the Kotlin Lambda base, which matches Function0.
        super(0);
        this.index = index;
    }

    @Override
    public final Object invoke() {
        ViewModelFactory factory;
        switch (this.index) {
            case 0:
                factory = SettingsViewModel.HELPER;
                return factory;

            // Reached for every index other than 0, not only for 1.
            default:
                factory = new ViewModelFactory(7);
                return factory;
        }
    }
}
