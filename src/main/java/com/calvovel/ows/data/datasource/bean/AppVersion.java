/*
 * Gson bean describing an app release: a checksum, a download URL, a version string and a type,
 * each mapped from a snake_case JSON key. All four fields are non-null strings that default to
 * empty. Equality, hashing and toString cover every field, while only the URL and the version have
 * getters.
 */
package com.calvovel.ows.data.datasource.bean;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppVersion {
    @SerializedName("app_md5")
    @NotNull
    private final String appMd5;
    @SerializedName("app_url")
    @NotNull
    private final String appUrl;
    @SerializedName("app_version")
    @NotNull
    private final String appVersion;
    @SerializedName("type")
    @NotNull
    private final String type;

    public AppVersion() {
        // Mask 15 sets bits 1, 2, 4 and 8, so all four arguments default to empty strings. Gson
        // overwrites only the keys present in the JSON, so an absent key reads as an empty string.
        this(null, null, null, null, 15, null);
    }

    @Override
    public final String toString() {
        return "AppVersion(appMd5=" + this.appMd5 + ", appUrl=" + this.appUrl + ", appVersion=" + this.appVersion + ", type=" + this.type + ')';
    }

    @Override
    public final int hashCode() {
        // Fields are combined in declaration order with multiplier 31. Each field's hashCode is
        // called directly, so a null field would throw NullPointerException.
        return (((((this.appMd5.hashCode() * 31) + this.appUrl.hashCode()) * 31) + this.appVersion.hashCode()) * 31) + this.type.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppVersion)) {
            return false;
        }
        AppVersion that = (AppVersion) other;
        // Intrinsics.areEqual compares values and also accepts nulls. The first mismatch returns
        // false.
        if (!Intrinsics.areEqual(this.appMd5, that.appMd5)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appUrl, that.appUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersion, that.appVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, that.type)) {
            return false;
        }
        return true;
    }

    public AppVersion(@NotNull String appMd5, @NotNull String appUrl, @NotNull String appVersion, @NotNull String type) {
        this.appMd5 = appMd5;
        this.appUrl = appUrl;
        this.appVersion = appVersion;
        this.type = type;
    }

    // Arguments whose bit is set in mask take their default value.
    public AppVersion(String appMd5, String appUrl, String appVersion, String type, int mask, DefaultConstructorMarker marker) {
        // Each bit selects one argument in order: 1 appMd5, 2 appUrl, 4 appVersion, 8 type. For
        // example, mask 6 keeps appMd5 and type as passed and sets appUrl and appVersion to empty
        // strings.
        this((mask & 1) != 0 ? "" : appMd5, (mask & 2) != 0 ? "" : appUrl, (mask & 4) != 0 ? "" : appVersion, (mask & 8) != 0 ? "" : type);
    }

    public final String getAppUrl() {
        return this.appUrl;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }
}
