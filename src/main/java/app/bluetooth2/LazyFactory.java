package app.bluetooth2;

import androidx.lifecycle.l1_2;

/**
 * Kind 0 makes a new l1_2 on each call, and any other kind returns b9.n_2.a. storeFactory and
 * unitFactory are the shared instances for kinds 0 and 1.
 */
public final class LazyFactory extends o9.i_2 implements n9.a_2 {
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
    public final java.lang.Object c() {
        // Each call creates a fresh store. LazyHolder keeps just one of them.
        switch (this.kind) {
            case 0:
                return new l1_2();
            default:
                return b9.n_2.a;
        }
    }

    public LazyFactory(int kind) {
        super(0);
        this.kind = kind;
    }
}
