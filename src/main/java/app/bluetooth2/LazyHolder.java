/*
 * Keeps one process-wide ViewModelStore, created by LazyFactory.storeFactory on the first
 * getValue() and returned on every call after that.
 */
package app.bluetooth2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public abstract class LazyHolder {
    public static final Lazy storeLazy;

    static {
        Lazy lazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, LazyFactory.storeFactory);
        storeLazy = lazy;
    }
}
