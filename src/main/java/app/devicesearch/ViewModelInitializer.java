/*
 * Seven shared no-argument function instances, indexed 0 to 6. Calling one yields a
 * ViewModelProvider.Factory for some indices and Unit for others. createFactory maps the index to
 * a ViewModelFactory constructor argument, and invoke decides whether that factory is built and
 * returned. Each call builds a new factory, so no two callers share one.
 */
package app.devicesearch;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import androidx.lifecycle.ViewModelProvider;


import app.bluetooth2.ViewModelFactory;

public final class ViewModelInitializer extends Lambda implements Function0 {
    /**
     * Each instance holds only its index and no other state, so these constants can be shared
     * freely.
     */
    public static final ViewModelInitializer factoryIndex0 = new ViewModelInitializer(0);
    public static final ViewModelInitializer factoryIndex1 = new ViewModelInitializer(1);
    public static final ViewModelInitializer factoryIndex2 = new ViewModelInitializer(2);
    public static final ViewModelInitializer factoryIndex3 = new ViewModelInitializer(3);
    public static final ViewModelInitializer factoryIndex4 = new ViewModelInitializer(4);
    public static final ViewModelInitializer factoryIndex5 = new ViewModelInitializer(5);
    public static final ViewModelInitializer factoryIndex6 = new ViewModelInitializer(6);
    public final int index;

    public ViewModelInitializer(int i) {
        super(0);
        this.index = i;
    }

    public final ViewModelProvider.Factory createFactory() {
        // Example: index 0 gives ViewModelFactory(7) and index 5 gives ViewModelFactory(3). Every
        // other index gives ViewModelFactory(0), including indices 2 to 4 when createFactory is
        // called directly.
        switch (this.index) {
            case 0:
                return new ViewModelFactory(7);
            case 1:
                return new ViewModelFactory(0);
            case 5:
                return new ViewModelFactory(3);
            default:
                return new ViewModelFactory(0);
        }
    }

    @Override
    public final Object invoke() {
        Object unit = Unit.INSTANCE;
        // Indices 2 to 4 return Unit, not a factory, so callers must not cast their result to
        // ViewModelProvider.Factory. Index 5 builds one and returns through the shared exit.
        switch (this.index) {
            case 0:
                return createFactory();
            case 1:
                return createFactory();
            case 2:
            case 3:
            case 4:
                // These variants do nothing
                break;
            case 5:
                unit = createFactory();
                break;
            // Index 6, and any index outside 0 to 5, returns ViewModelFactory(0).
            default:
                return createFactory();
        }
        return unit;
    }
}
