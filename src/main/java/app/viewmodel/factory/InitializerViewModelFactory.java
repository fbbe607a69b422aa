package app.viewmodel.factory;

import androidx.lifecycle.e1_2;
import androidx.lifecycle.i1_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns the view model from initializers registered for exactly modelClass. Subclasses do not
 * match.
 */
public final class InitializerViewModelFactory implements i1_2 {

    public final ViewModelInitializer[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer... initializers) {
        this.initializers = initializers;
    }

    @Override
    public final e1_2 b(Class modelClass, MutableCreationExtras extras) {
        e1_2 viewModel = null;
        // Every initializer is checked; the last one registered for the class decides.
        for (ViewModelInitializer initializer : initializers) {
            if (Intrinsics.areEqual(initializer.viewModelClass, modelClass)) {
                Object invoke = initializer.initializer.invoke(extras);
                // A later match replaces an earlier one. If the last match returns something other
                // than e1_2, the result is null and the call throws.
                if (invoke instanceof e1_2) {
                    viewModel = (e1_2) invoke;
                } else {
                    viewModel = null;
                }
            }
        }
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return viewModel;
    }
}
