/*
 * Builds a lookup from Side ordinal to case number: Dual 1, Right 2, Left 3. DualInSingle and any
 * other side stay 0, and a constant missing at runtime is skipped.
 */
package app.fota4;

import app.fota.model.Side;

public abstract class SideMap {
    public static final int[] $SwitchMap$app$fota$model$Side;

    static {
        int[] mapping = new int[Side.values().length];
        try {
            mapping[Side.Dual.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[Side.Right.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[Side.Left.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$fota$model$Side = mapping;
    }
}
