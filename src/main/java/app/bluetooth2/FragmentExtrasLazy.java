package app.bluetooth2;

/**
 * Supplies creation extras for a fragment. Kind 0 reads the fragment's own, and every other kind
 * reads those of fragment.O().
 */
public final class FragmentExtrasLazy extends o9.i_2 implements n9.a_2 {
    public final int kind;
    public final androidx.fragment.app.z_2 fragment;

    @Override
    public final java.lang.Object c() {
        // Every branch forwards to getExtras(), where the kind takes effect.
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
            default:
                return getExtras();
        }
    }

    public FragmentExtrasLazy(androidx.fragment.app.z_2 fragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    public final c1.b_2 getExtras() {
        int kind = this.kind;
        androidx.fragment.app.z_2 fragment = this.fragment;
        // Only kind 0 differs. Every other kind, known or not, goes through O(), so kind 5 behaves
        // like kind 1.
        switch (kind) {
            case 0:
                c1.b_2 creationExtras = fragment.a();
                return creationExtras;
            case 1:
                c1.b_2 creationExtras2 = fragment.O().a();
                return creationExtras2;
            case 2:
                c1.b_2 creationExtras3 = fragment.O().a();
                return creationExtras3;
            case 3:
                c1.b_2 creationExtras4 = fragment.O().a();
                return creationExtras4;
            case 4:
                c1.b_2 creationExtras5 = fragment.O().a();
                return creationExtras5;
            default:
                c1.b_2 creationExtras6 = fragment.O().a();
                return creationExtras6;
        }
    }
}
