package app.bluetooth2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import androidx.lifecycle.ViewModelStore;


/**
 * Kind 0 makes a new ViewModelStore on each call, and any other kind returns Unit.INSTANCE. storeFactory and
 * unitFactory are the shared instances for kinds 0 and 1.
 */
public final class LazyFactory extends Lambda implements Function0 {
    public final int kind;

    public static final LazyFactory storeFactory;

    static {
        LazyFactory lazyFactory = new LazyFactory(0);
        storeFactory = lazyFactory;
    }

    public static final LazyFactory unitFactory;

    static {
        LazyFactory lazyFactory2 = new LazyFactory(1);
        unitFactory = lazyFactory2;
    }

    @Override
    public final Object invoke() {
        // Each call creates a fresh store. LazyHolder keeps just one of them.
        switch (this.kind) {
            case 0:
                return new ViewModelStore();
            default:
                return Unit.INSTANCE;
        }
    }

    public LazyFactory(int kind) {
        super(0);
        this.kind = kind;
    }
}
