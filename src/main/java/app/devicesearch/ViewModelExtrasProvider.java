package app.devicesearch;

import androidx.lifecycle.m1_2;

public final class ViewModelExtrasProvider extends o9.i_2 implements n9.a_2 {
    public final int type;
    public final b9.c_2 $owner$delegate;

    public ViewModelExtrasProvider(b9.c_2 lazy, int i) {
        super(0);
        this.type = i;
        this.$owner$delegate = lazy;
    }

    /**
     * Every type acts the same. An owner that is an androidx.lifecycle.m_2 supplies its own a();
     * any other owner gets c1.a_2.b.
     */
    public final c1.b_2 getExtras() {
        switch (this.type) {
            case 0:
                m1_2 owner = (m1_2) this.$owner$delegate.getValue();
                return owner instanceof androidx.lifecycle.m_2 ? ((androidx.lifecycle.m_2) owner).a() : c1.a_2.b;
            case 1:
                m1_2 owner2 = (m1_2) this.$owner$delegate.getValue();
                return owner2 instanceof androidx.lifecycle.m_2 ? ((androidx.lifecycle.m_2) owner2).a() : c1.a_2.b;
            default:
                m1_2 owner3 = (m1_2) this.$owner$delegate.getValue();
                return owner3 instanceof androidx.lifecycle.m_2 ? ((androidx.lifecycle.m_2) owner3).a() : c1.a_2.b;
        }
    }

    @Override
    public final Object c() {
        switch (this.type) {
            case 0:
                return getExtras();
            case 1:
                return getExtras();
            default:
                return getExtras();
        }
    }
}
