package app.devicesearch;

import androidx.lifecycle.l1_2;
import androidx.lifecycle.m1_2;

public final class ViewModelOwnerProvider extends o9.i_2 implements n9.a_2 {
    public final int type;
    public final b9.c_2 $owner$delegate;

    public ViewModelOwnerProvider(b9.c_2 lazy, int i) {
        super(0);
        this.type = i;
        this.$owner$delegate = lazy;
    }

    /**
     * Every type gives the same result: getValue() on the delegate on each call, then its f().
     */
    public final l1_2 getStore() {
        switch (this.type) {
            case 0:
                return ((m1_2) this.$owner$delegate.getValue()).f();
            case 1:
                return ((m1_2) this.$owner$delegate.getValue()).f();
            default:
                return ((m1_2) this.$owner$delegate.getValue()).f();
        }
    }

    @Override
    public final Object c() {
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
