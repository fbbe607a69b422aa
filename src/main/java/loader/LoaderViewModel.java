package loader;

import androidx.activity.h_2;
import androidx.lifecycle.e1_2;

import collection.SparseObjectArray;

public final class LoaderViewModel extends e1_2 {
    public static final LoaderViewModelFactory FACTORY = new LoaderViewModelFactory();
    public final SparseObjectArray loaders = new SparseObjectArray();

    @Override  // androidx.lifecycle.e1_2
    public final void b() {
        SparseObjectArray loaders = this.loaders;
        int size = loaders.size;
        if (size > 0) {
            h_2.C(loaders.values[0]);
            throw null;
        }
        // Drop all stored loader references.
        Object[] values = loaders.values;
        // Nulls each occupied slot so the backing array no longer references the cleared loaders,
        // then marks the table empty.
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        loaders.size = 0;
    }
}
