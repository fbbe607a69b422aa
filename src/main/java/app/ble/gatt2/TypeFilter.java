/*
 * Shared predicates over events that test only the event's type: isVersionEvent accepts
 * GattErrorResult, isTypeEvent accepts GattCodeResult, the event that onMtuChanged produces.
 */
package app.ble.gatt2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TypeFilter extends Lambda implements Function1 {
    public static final TypeFilter isVersionEvent;
    public static final TypeFilter isTypeEvent;
    public final int kind;

    static {
        // Created once in the static initializer, so callers can reuse these two instances.
        isVersionEvent = new TypeFilter(0);
        isTypeEvent = new TypeFilter(1);
    }

    public TypeFilter(int i) {
        super(1);
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Boolean bool;
        switch (this.kind) {
            case 0:
                // A null argument throws before the type test; a non-StatusCheck argument fails
                // the cast.
                StatusCheck event = (StatusCheck) obj;
                Intrinsics.checkNotNullParameter(event, "it");
                bool = event instanceof GattErrorResult;
                break;
            default:
                StatusCheck event2 = (StatusCheck) obj;
                Intrinsics.checkNotNullParameter(event2, "it");
                bool = event2 instanceof GattCodeResult;
                break;
        }
        return bool;
    }
}
