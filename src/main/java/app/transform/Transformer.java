package app.transform;

import m4.o_2;

import o4.i0_2;

/**
 * Produces a value from src for the given part; implementations may return src itself.
 */
public interface Transformer {
    i0_2 apply(i0_2 src, o_2 part);
}
