/*
 * Builds a lookup from each AirflowType ordinal to a 1-based case number for switch statements.
 * With the current four constants the table is {1, 2, 3, 4}.
 */
package app.fota5;

public abstract class AirflowOrdinalMap {
    // Usado para mapear valores OrdinalMap
    public static final int[] $SwitchMap$app$fota5$AirflowType;

    static {
        int[] mapping = new int[AirflowType.values().length];
        // A NoSuchFieldError here leaves that slot at 0.
        try {
            mapping[AirflowType.AirFlow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AirflowType.AirComm.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AirflowType.AirFlowZoom.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AirflowType.AirFlowSpecial.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$fota5$AirflowType = mapping;
    }
}
