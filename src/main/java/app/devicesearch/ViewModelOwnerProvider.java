/*
 * A no-argument function that returns the ViewModelStore of a lazily resolved ViewModelStoreOwner.
 * The owner is resolved when the function is called, not when it is built, and getValue() creates
 * it on first use. The type field only chooses a switch branch, and invoke passes the store
 * through as Object.
 */
package app.devicesearch;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;


public final class ViewModelOwnerProvider extends Lambda implements Function0 {
    public final int type;
    /**
     * Cast to ViewModelStoreOwner on each read. A lazy that holds any other type throws
     * ClassCastException when the store is requested.
     */
    public final Lazy $owner$delegate;

    public ViewModelOwnerProvider(Lazy lazy, int i) {
        super(0);
        this.type = i;
        this.$owner$delegate = lazy;
    }

    /**
     * Every type gives the same result: getValue() on the delegate on each call, then its getViewModelStore().
     */
    public final ViewModelStore getStore() {
        switch (this.type) {
            case 0:
                return ((ViewModelStoreOwner) this.$owner$delegate.getValue()).getViewModelStore();
            case 1:
                return ((ViewModelStoreOwner) this.$owner$delegate.getValue()).getViewModelStore();
            default:
                return ((ViewModelStoreOwner) this.$owner$delegate.getValue()).getViewModelStore();
        }
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return getStore();
            case 1:
                return getStore();
            default:
                return getStore();
        }
    }
}
