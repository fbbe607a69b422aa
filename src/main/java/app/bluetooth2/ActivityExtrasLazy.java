package app.bluetooth2;

/**
 * Supplies the activity's creation extras. Every kind, including unknown ones, returns the same
 * activity.a() result.
 */
public final class ActivityExtrasLazy extends o9.i_2 implements n9.a_2 {
    public final int kind;
    public final androidx.activity.o_2 activity;

    @Override
    public final java.lang.Object c() {
        // c() only forwards to getExtras(), so a new kind needs a branch only there.
        switch (this.kind) {
            case 0:
                return getExtras();
            case 1:
                return getExtras();
            case 2:
                return getExtras();
            case 3:
                return getExtras();
            case 4:
                return getExtras();
            case 5:
                return getExtras();
            case 6:
                return getExtras();
            case 7:
                return getExtras();
            case 8:
                return getExtras();
            default:
                return getExtras();
        }
    }

    public ActivityExtrasLazy(androidx.activity.o_2 activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    public final c1.b_2 getExtras() {
        int kind = this.kind;
        androidx.activity.o_2 activity = this.activity;
        // All branches are identical. The kind has no effect on the result.
        switch (kind) {
            case 0:
                c1.b_2 creationExtras = activity.a();
                return creationExtras;
            case 1:
                c1.b_2 creationExtras2 = activity.a();
                return creationExtras2;
            case 2:
                c1.b_2 creationExtras3 = activity.a();
                return creationExtras3;
            case 3:
                c1.b_2 creationExtras4 = activity.a();
                return creationExtras4;
            case 4:
                c1.b_2 creationExtras5 = activity.a();
                return creationExtras5;
            case 5:
                c1.b_2 creationExtras6 = activity.a();
                return creationExtras6;
            case 6:
                c1.b_2 creationExtras7 = activity.a();
                return creationExtras7;
            case 7:
                c1.b_2 creationExtras8 = activity.a();
                return creationExtras8;
            case 8:
                c1.b_2 creationExtras9 = activity.a();
                return creationExtras9;
            default:
                c1.b_2 creationExtras10 = activity.a();
                return creationExtras10;
        }
    }
}
