/*
 * Packs 27 small Kotlin function objects into one class, each picked by a fixed index. The
 * result-sink indexes unwrap their argument through ResultBox and return Unit, so each acts as a
 * callback that takes a result without acting on it. The state indexes map a DeviceState to a new
 * one. invoke and transform branch on the same index, and each constant is immutable, so it can be
 * shared freely.
 */
package app.ble.device;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shared functions chosen by index. Indexes 0 to 24 take a Result, discard its value and return unit.
 * Index 25 copies a DeviceState with the session address. 26 and above replace it with a new
 * DeviceState.
 */
public final class IndexedFunction extends Lambda implements Function1 {
    /**
     * Each constant holds only its final index, so one instance serves all callers and threads.
     */
    public static final IndexedFunction IGNORE_RESULT_0 = new IndexedFunction(0);
    public static final IndexedFunction IGNORE_RESULT_1 = new IndexedFunction(1);
    public static final IndexedFunction IGNORE_RESULT_2 = new IndexedFunction(2);
    public static final IndexedFunction IGNORE_RESULT_3 = new IndexedFunction(3);
    public static final IndexedFunction IGNORE_RESULT_4 = new IndexedFunction(4);
    public static final IndexedFunction IGNORE_RESULT_5 = new IndexedFunction(5);
    public static final IndexedFunction IGNORE_RESULT_6 = new IndexedFunction(6);
    public static final IndexedFunction IGNORE_RESULT_7 = new IndexedFunction(7);
    public static final IndexedFunction IGNORE_RESULT_8 = new IndexedFunction(8);
    public static final IndexedFunction IGNORE_RESULT_9 = new IndexedFunction(9);
    public static final IndexedFunction IGNORE_RESULT_10 = new IndexedFunction(10);
    public static final IndexedFunction IGNORE_RESULT_11 = new IndexedFunction(11);
    public static final IndexedFunction IGNORE_RESULT_12 = new IndexedFunction(12);
    public static final IndexedFunction IGNORE_RESULT_13 = new IndexedFunction(13);
    public static final IndexedFunction IGNORE_RESULT_14 = new IndexedFunction(14);
    public static final IndexedFunction IGNORE_RESULT_15 = new IndexedFunction(15);
    public static final IndexedFunction IGNORE_RESULT_16 = new IndexedFunction(16);
    public static final IndexedFunction IGNORE_RESULT_17 = new IndexedFunction(17);
    public static final IndexedFunction IGNORE_RESULT_18 = new IndexedFunction(18);
    public static final IndexedFunction IGNORE_RESULT_19 = new IndexedFunction(19);
    public static final IndexedFunction IGNORE_RESULT_20 = new IndexedFunction(20);
    public static final IndexedFunction IGNORE_RESULT_21 = new IndexedFunction(21);
    public static final IndexedFunction IGNORE_RESULT_22 = new IndexedFunction(22);
    public static final IndexedFunction IGNORE_RESULT_23 = new IndexedFunction(23);
    public static final IndexedFunction IGNORE_RESULT_24 = new IndexedFunction(24);
    /**
     * COPY_WITH_ADDRESS and RESET_STATE expect a DeviceState, not a Result. Passing the wrong type
     * to either group throws ClassCastException.
     */
    public static final IndexedFunction COPY_WITH_ADDRESS = new IndexedFunction(25);
    public static final IndexedFunction RESET_STATE = new IndexedFunction(26);
    /**
     * Fixed at construction. Any value above 25, and any negative value, takes the reset branch in
     * both invoke and transform.
     */
    public final int index;

    public IndexedFunction(int index) {
        // Arity 1 for Kotlin's Lambda base.
        super(1);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        // Indexes 0 to 24 return this Unit; 25 and above return the DeviceState from transform.
        Unit unit = Unit.INSTANCE;
        switch (index) {
            case 0:
                // The cast makes a non-Result argument throw ClassCastException, and null throws
                // NullPointerException when the value is read. The value itself is dropped.
                Object value0 = ResultBox.unbox(obj);
                return unit;
            case 1:
                // Indexes 1 to 24 repeat index 0's steps exactly.
                Object value1 = ResultBox.unbox(obj);
                return unit;
            case 2:
                Object value2 = ResultBox.unbox(obj);
                return unit;
            case 3:
                Object value3 = ResultBox.unbox(obj);
                return unit;
            case 4:
                Object value4 = ResultBox.unbox(obj);
                return unit;
            case 5:
                Object value5 = ResultBox.unbox(obj);
                return unit;
            case 6:
                Object value6 = ResultBox.unbox(obj);
                return unit;
            case 7:
                Object value7 = ResultBox.unbox(obj);
                return unit;
            case 8:
                Object value8 = ResultBox.unbox(obj);
                return unit;
            case 9:
                Object value9 = ResultBox.unbox(obj);
                return unit;
            case 10:
                Object value10 = ResultBox.unbox(obj);
                return unit;
            case 11:
                Object value11 = ResultBox.unbox(obj);
                return unit;
            case 12:
                Object value12 = ResultBox.unbox(obj);
                return unit;
            case 13:
                Object value13 = ResultBox.unbox(obj);
                return unit;
            case 14:
                Object value14 = ResultBox.unbox(obj);
                return unit;
            case 15:
                Object value15 = ResultBox.unbox(obj);
                return unit;
            case 16:
                Object value16 = ResultBox.unbox(obj);
                return unit;
            case 17:
                Object value17 = ResultBox.unbox(obj);
                return unit;
            case 18:
                Object value18 = ResultBox.unbox(obj);
                return unit;
            case 19:
                Object value19 = ResultBox.unbox(obj);
                return unit;
            case 20:
                Object value20 = ResultBox.unbox(obj);
                return unit;
            case 21:
                Object value21 = ResultBox.unbox(obj);
                return unit;
            case 22:
                Object value22 = ResultBox.unbox(obj);
                return unit;
            case 23:
                Object value23 = ResultBox.unbox(obj);
                return unit;
            case 24:
                Object value24 = ResultBox.unbox(obj);
                return unit;
            case 25:
                // A null argument passes this cast and is then rejected by the parameter check in
                // transform.
                return transform((DeviceState) obj);
            default:
                // Reached by 26 and by every other index not matched above.
                return transform((DeviceState) obj);
        }
    }

    /**
     * Can also be called directly with a DeviceState, which skips invoke's cast; the index still
     * picks between copy and reset.
     */
    public final DeviceState transform(DeviceState deviceState) {
        switch (index) {
            case 25:
                Intrinsics.checkNotNullParameter(deviceState, "it");
                // BleSession.address is read each time this runs, so the copy takes the address
                // current at call time, not the one present when the constant was created. The
                // other arguments and the final mask go to DeviceState.copy$default as given.
                return DeviceState.copy$default(deviceState, BleSession.address, null, null, null, null, null, null, null, null, 0, 0, 0, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, 67108862);
            default:
                Intrinsics.checkNotNullParameter(deviceState, "it");
                // The input is only null-checked; none of its fields carry over to the fresh
                // DeviceState.
                return new DeviceState();
        }
    }
}
