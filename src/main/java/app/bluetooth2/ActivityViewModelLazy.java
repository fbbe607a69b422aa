/*
 * Supplies a ViewModelStore as a Kotlin Function0. invoke() delegates to getStore(). Kind 0
 * returns the single store held in LazyHolder's static lazy, which every kind-0 instance shares.
 * Every other kind returns the wrapped activity's own store. The shared store sits in a static
 * field and is not tied to any one activity, whereas the other kinds follow whichever activity was
 * passed in.
 */
package app.bluetooth2;

import androidx.activity.ComponentActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelStore;


public final class ActivityViewModelLazy extends Lambda implements Function0 {
    /**
     * Only 0 takes a different path. The odd values 3 to 17 listed in the switches, and any other
     * value, all return the activity's store.
     */
    public final int kind;
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return getStore();
            case 3:
                return getStore();
            case 5:
                return getStore();
            case 7:
                return getStore();
            case 9:
                return getStore();
            case 11:
                return getStore();
            case 13:
                return getStore();
            case 15:
                return getStore();
            case 17:
                return getStore();
            default:
                return getStore();
        }
    }

    public ActivityViewModelLazy(ComponentActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    public final ViewModelStore getStore() {
        int kind = this.kind;
        ComponentActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Kind 0 passes getApplication() to checkNotNullExpressionValue before taking the shared store. The
                // application itself is not used after that.
                Intrinsics.checkNotNullExpressionValue(activity.getApplication(), "getApplication(...)");
                // storeLazy uses PUBLICATION mode. Concurrent first calls may each run the
                // factory, but all callers receive the one value that was published first.
                ViewModelStore store = (ViewModelStore) LazyHolder.storeLazy.getValue();
                return store;
            case 3:
                // The activity is asked on every call, and the store is not kept by this object.
                ViewModelStore store2 = activity.getViewModelStore();
                return store2;
            case 5:
                ViewModelStore store3 = activity.getViewModelStore();
                return store3;
            case 7:
                ViewModelStore store4 = activity.getViewModelStore();
                return store4;
            case 9:
                ViewModelStore store5 = activity.getViewModelStore();
                return store5;
            case 11:
                ViewModelStore store6 = activity.getViewModelStore();
                return store6;
            case 13:
                ViewModelStore store7 = activity.getViewModelStore();
                return store7;
            case 15:
                ViewModelStore store8 = activity.getViewModelStore();
                return store8;
            case 17:
                ViewModelStore store9 = activity.getViewModelStore();
                return store9;
            default:
                ViewModelStore store10 = activity.getViewModelStore();
                return store10;
        }
    }
}
