/*
 * Creates a new LoaderViewModel whenever ViewModelProvider needs one for a store that lacks it.
 */
package loader;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class LoaderViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public final ViewModel create(Class cls) {
        return new LoaderViewModel();
    }
}
