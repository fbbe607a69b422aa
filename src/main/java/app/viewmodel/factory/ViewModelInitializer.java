package app.viewmodel.factory;

import androidx.lifecycle.y0_2;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer {
    public final Function1 initializer;
    public final Class viewModelClass;

    /**
     * Every instance built here shares the default y0_2.b function. Only the class differs.
     */
    public ViewModelInitializer(Class viewModelClass) {
        y0_2 defaultInitializer = y0_2.b;
        this.viewModelClass = viewModelClass;
        this.initializer = defaultInitializer;
    }
}
