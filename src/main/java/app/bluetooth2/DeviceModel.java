/*
 * Enumerates the supported product models. Each carries a numeric pid, a short display name and a
 * full display name, and several constants share the same names, so they differ only in pid.
 * ENTRIES is built once from values(), so getEntries() returns the same list on every call without
 * cloning the array again.
 */
package app.bluetooth2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DeviceModel {

    OldAirFlow(22016,"AirFlow", "Acme AirFlow"),
    AirFlow(86,"AirFlow", "Acme AirFlow"),
    AirFlowSpecial(208,"AirFlow", "Acme AirFlow"),
    AirFlowZoom(194,"AirFlow Zoom", "Acme AirFlow"), // 0xC2
    AirComm(188,"AirComm", "Acme AirComm");

    @NotNull
    private static final EnumEntries<DeviceModel> ENTRIES;

    static {
        DeviceModel[] entries = values();
        EnumEntries<DeviceModel> enumEntries = EnumEntriesKt.enumEntries(entries);
        ENTRIES = enumEntries;
    }

    /**
     * The only per-constant value that tells OldAirFlow, AirFlow and AirFlowSpecial apart.
     */
    private final int pid;

    @NotNull
    private final String simpleName;

    @NotNull
    private final String fullName;

    @NotNull
    public static EnumEntries<DeviceModel> getEntries() {
        return ENTRIES;
    }

    DeviceModel(int pid, String simpleName, String fullName) {
        this.pid = pid;
        this.simpleName = simpleName;
        this.fullName = fullName;
    }

    @NotNull
    public final String getFullName() {
        return this.fullName;
    }

    public final int getPid() {
        return this.pid;
    }

    @NotNull
    public final String getSimpleName() {
        return this.simpleName;
    }

}
