package app.audioeffect;

import b9.j_2;
import b9.n_2;

import n9.l_2;

import o9.i_2;

/**
 * Both kinds behave the same way. The argument must be a j_2, or the cast throws
 * ClassCastException, and n_2.a is always returned.
 */
public final class ConstantFunction extends i_2 implements l_2 {
    public static final ConstantFunction zero = new ConstantFunction(0);
    public static final ConstantFunction one = new ConstantFunction(1);
    public final int kind;

    public ConstantFunction(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object n(Object obj) {
        switch (this.kind) {
            case 0:
                obj = ((j_2) obj).a;
                return n_2.a;
            default:
                obj = ((j_2) obj).a;
                return n_2.a;
        }
    }
}
