/*
 * Provides eight shared callbacks that accept a send result, discard it and return Unit.
 * TouchGestureCallback gives noOp0 to noOp7 to the BLE client so each gesture send has a
 * completion handler that does nothing.
 */
package ui.touchpanel;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpLambda extends Lambda implements Function1 {
    /**
     * One instance per index is built at class load and reused; invoke keeps no state, so reuse
     * carries nothing from one call to the next.
     */
    public static final NoOpLambda noOp0 = new NoOpLambda(0);
    public static final NoOpLambda noOp1 = new NoOpLambda(1);
    public static final NoOpLambda noOp2 = new NoOpLambda(2);
    public static final NoOpLambda noOp3 = new NoOpLambda(3);
    public static final NoOpLambda noOp4 = new NoOpLambda(4);
    public static final NoOpLambda noOp5 = new NoOpLambda(5);
    public static final NoOpLambda noOp6 = new NoOpLambda(6);
    public static final NoOpLambda noOp7 = new NoOpLambda(7);
    /**
     * Selects a switch branch, but every branch does the same cast, so the index only tells
     * instances apart.
     */
    public final int index;

    public NoOpLambda(int index) {
        super(1);
        this.index = index;
    }

    @Override
    public final Object invoke(Object result) {
        Unit unit = Unit.INSTANCE;
        // All branches behave alike. A result that is not a Result throws ClassCastException, and a
        // null result throws NullPointerException.
        switch (index) {
            case 0: {
                Object value = (Result) result;
                break;
            }
            case 1: {
                Object value = (Result) result;
                break;
            }
            case 2: {
                Object value = (Result) result;
                break;
            }
            case 3: {
                Object value = (Result) result;
                break;
            }
            case 4: {
                Object value = (Result) result;
                break;
            }
            case 5: {
                Object value = (Result) result;
                break;
            }
            case 6: {
                Object value = (Result) result;
                break;
            }
            default: {
                Object value = (Result) result;
                break;
            }
        }
        return unit;
    }
}
