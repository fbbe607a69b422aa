package app.bluetooth2;

import androidx.lifecycle.l1_2;

/**
 * Supplies a view model store for an activity. Kind 0 gives a store shared by every caller, and
 * any other kind, including unknown ones, gives the activity's own store.
 */
public final class ActivityViewModelLazy extends o9.i_2 implements n9.a_2 {
    public final int kind;
    public final androidx.activity.o_2 activity;

    @Override
    public final java.lang.Object c() {
        // Every branch returns the same call. The kind only matters inside getStore(), so a new
        // kind needs a branch only there.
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

    public ActivityViewModelLazy(androidx.activity.o_2 activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    public final l1_2 getStore() {
        int kind = this.kind;
        androidx.activity.o_2 activity = this.activity;
        switch (kind) {
            case 0:
                // Kind 0 passes getApplication() to f9.h_2.u before taking the shared store. The
                // application itself is not used after that.
                f9.h_2.u(activity.getApplication(), "getApplication(...)");
                // This store is created once through LazyHolder and returned to every kind-0
                // caller.
                l1_2 store = (l1_2) LazyHolder.storeLazy.getValue();
                return store;
            case 3:
                l1_2 store2 = activity.f();
                return store2;
            case 5:
                l1_2 store3 = activity.f();
                return store3;
            case 7:
                l1_2 store4 = activity.f();
                return store4;
            case 9:
                l1_2 store5 = activity.f();
                return store5;
            case 11:
                l1_2 store6 = activity.f();
                return store6;
            case 13:
                l1_2 store7 = activity.f();
                return store7;
            case 15:
                l1_2 store8 = activity.f();
                return store8;
            case 17:
                l1_2 store9 = activity.f();
                return store9;
            default:
                l1_2 store10 = activity.f();
                return store10;
        }
    }
}
