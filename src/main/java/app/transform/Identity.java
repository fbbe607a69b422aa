package app.transform;

import m4.o_2;

import o4.i0_2;

/**
 * Transformer that changes nothing; share INSTANCE instead of creating new ones.
 */
public final class Identity implements Transformer {
    public static final Identity INSTANCE = new Identity();

    @Override
    public final i0_2 apply(i0_2 src, o_2 part) {
        // Returns the same reference, not a copy.
        return src;
    }
}
