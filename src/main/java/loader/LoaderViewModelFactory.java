package loader;

import androidx.lifecycle.e1_2;
import androidx.lifecycle.i1_2;

public final class LoaderViewModelFactory implements i1_2 {
    @Override
    public final e1_2 a(Class cls) {
        // Ignores the requested class; every request yields a new LoaderViewModel.
        return new LoaderViewModel();
    }
}
