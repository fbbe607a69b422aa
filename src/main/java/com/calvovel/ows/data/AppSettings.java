/*
 * Immutable settings value with one flag, which Gson reads and writes under the JSON key
 * isFirstEnterApp. Equality, hashing and toString all depend on that flag alone.
 */
package com.calvovel.ows.data;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppSettings {
    @SerializedName("isFirstEnterApp")
    private final boolean isFirstEnterApp;

    public AppSettings() {
        // Mask 1 selects the default for the only argument, so a no-argument instance has
        // isFirstEnterApp true, not the false passed here. When Gson builds the object through
        // this constructor, a JSON object without the key keeps true.
        this(false, 1, null);
    }

    @Override
    public final String toString() {
        return "AppSettings(isFirstEnterApp=" + this.isFirstEnterApp + ')';
    }

    @Override
    public final int hashCode() {
        // The result is 1 for true and 0 for false, so equal instances hash equally.
        boolean value = this.isFirstEnterApp;
        if (value) {
            return 1;
        }
        return value ? 1 : 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppSettings)) {
            return false;
        }
        AppSettings that = (AppSettings) other;
        return this.isFirstEnterApp == that.isFirstEnterApp;
    }

    public AppSettings(boolean isFirstEnterApp) {
        this.isFirstEnterApp = isFirstEnterApp;
    }

    // Arguments whose bit is set in mask take their default value.
    public AppSettings(boolean isFirstEnterApp, int mask, DefaultConstructorMarker marker) {
        // Only bit 1 of mask is read, and the marker is ignored.
        this((mask & 1) != 0 ? true : isFirstEnterApp);
    }

    public final boolean isFirstEnterApp() {
        return this.isFirstEnterApp;
    }
}
