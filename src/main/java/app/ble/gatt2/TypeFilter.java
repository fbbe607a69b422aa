package app.ble.gatt2;

import f9.h_2;
import n9.l_2;
import o9.i_2;

/**
 * Shared event predicates. isVersionEvent matches GattErrorResult and isTypeEvent matches
 * GattCodeResult. Any other kind value behaves like isTypeEvent.
 */
public final class TypeFilter extends i_2 implements l_2 {
    public static final TypeFilter isVersionEvent;
    public static final TypeFilter isTypeEvent;
    public final int kind;

    static {
        isVersionEvent = new TypeFilter(0);
        isTypeEvent = new TypeFilter(1);
    }

    public TypeFilter(int i) {
        super(1);
        this.kind = i;
    }

    @Override
    public final Object n(Object obj) {
        Boolean bool;
        switch (this.kind) {
            case 0:
                StatusCheck event = (StatusCheck) obj;
                h_2.v(event, "it");
                bool = event instanceof GattErrorResult;
                break;
            default:
                StatusCheck event2 = (StatusCheck) obj;
                h_2.v(event2, "it");
                bool = event2 instanceof GattCodeResult;
                break;
        }
        return bool;
    }
}
