package app.fota5;

import org.jetbrains.annotations.NotNull;

public enum AirflowType {
    AirFlow,
    AirComm,
    AirFlowZoom,
    AirFlowSpecial;

    /**
     * Built once from values() when the enum loads, so it follows declaration order.
     */
    private static final i9.a_2 ENTRIES = b9.e_2.p(values());

    @NotNull
    public static i9.a_2 getEntries() {
        return ENTRIES;
    }
}
