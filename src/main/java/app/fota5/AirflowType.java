/*
 * Lists the four airflow kinds. ENTRIES is built once from values(), and getEntries returns that
 * same object each time.
 */
package app.fota5;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AirflowType {
    AirFlow,
    AirComm,
    AirFlowZoom,
    AirFlowSpecial;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
