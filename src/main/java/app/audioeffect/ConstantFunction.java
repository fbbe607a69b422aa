package app.audioeffect;

import kotlin.Result;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Both kinds behave the same way. The argument must be a Result, or the cast throws
 * ClassCastException, and Unit.INSTANCE is always returned.
 */
public final class ConstantFunction extends Lambda implements Function1 {
    public static final ConstantFunction zero = new ConstantFunction(0);
    public static final ConstantFunction one = new ConstantFunction(1);
    public final int kind;

    public ConstantFunction(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                obj = (Result) obj;
                return Unit.INSTANCE;
            default:
                obj = (Result) obj;
                return Unit.INSTANCE;
        }
    }
}
