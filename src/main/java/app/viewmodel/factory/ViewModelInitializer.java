package app.viewmodel.factory;

import androidx.lifecycle.SavedStateHandlesVM;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer {
    public final Function1 initializer;
    public final Class viewModelClass;

    /**
     * Every instance built here creates a SavedStateHandlesVM. Only the class differs.
     */
    public ViewModelInitializer(Class viewModelClass) {
        Function1 defaultInitializer = extras -> new SavedStateHandlesVM();
        this.viewModelClass = viewModelClass;
        this.initializer = defaultInitializer;
    }
}
