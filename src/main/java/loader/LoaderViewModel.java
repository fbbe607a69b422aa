package loader;

import androidx.activity.h_2;
import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.ViewModel;

public final class LoaderViewModel extends ViewModel {
    public static final LoaderViewModelFactory FACTORY = new LoaderViewModelFactory();
    public final SparseArrayCompat loaders = new SparseArrayCompat();

    @Override  // androidx.lifecycle.ViewModel
    public final void onCleared() {
        SparseArrayCompat loaders = this.loaders;
        int size = loaders.size();
        if (size > 0) {
            h_2.C(loaders.valueAt(0));
            throw null;
        }
        // Drop all stored loader references.
        // Nulls each occupied slot so the backing array no longer references the cleared loaders,
        // then marks the table empty.
        loaders.clear();
    }
}
