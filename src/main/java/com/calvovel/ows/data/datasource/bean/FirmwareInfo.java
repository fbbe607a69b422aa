/*
 * Gson bean for the firmware descriptor that FirmwareService.getFirmwareInfo decodes: a kernel
 * checksum, a download URL, a version and a type, taken from snake_case JSON keys. Every field is
 * a non-null string that starts out empty when the object is built without arguments. Value
 * equality, hashing and toString span all four fields. No getters are declared, so the fields are
 * read through toString, equals or reflection.
 */
package com.calvovel.ows.data.datasource.bean;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FirmwareInfo {
    @SerializedName("kernel_md5")
    @NotNull
    private final String kernelMd5;
    @SerializedName("kernel_url")
    @NotNull
    private final String kernelUrl;
    @SerializedName("kernel_version")
    @NotNull
    private final String kernelVersion;
    @SerializedName("type")
    @NotNull
    private final String type;

    public FirmwareInfo() {
        // Mask 15 marks all four arguments as defaulted, giving four empty strings. Gson replaces
        // only the keys that appear in the JSON.
        this(null, null, null, null, 15, null);
    }

    @Override
    public final String toString() {
        return "FirmwareInfo(kernelMd5=" + this.kernelMd5 + ", kernelUrl=" + this.kernelUrl + ", kernelVersion=" + this.kernelVersion + ", type=" + this.type + ')';
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-based combination over kernelMd5, kernelUrl, kernelVersion and type in
        // that order. Any null field would make this throw NullPointerException.
        return (((((this.kernelMd5.hashCode() * 31) + this.kernelUrl.hashCode()) * 31) + this.kernelVersion.hashCode()) * 31) + this.type.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FirmwareInfo)) {
            return false;
        }
        FirmwareInfo that = (FirmwareInfo) other;
        // Comparison goes field by field with a null-tolerant check and stops at the first
        // difference.
        if (!Intrinsics.areEqual(this.kernelMd5, that.kernelMd5)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.kernelUrl, that.kernelUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.kernelVersion, that.kernelVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, that.type)) {
            return false;
        }
        return true;
    }

    public FirmwareInfo(@NotNull String kernelMd5, @NotNull String kernelUrl, @NotNull String kernelVersion, @NotNull String type) {
        this.kernelMd5 = kernelMd5;
        this.kernelUrl = kernelUrl;
        this.kernelVersion = kernelVersion;
        this.type = type;
    }

    // Arguments whose bit is set in mask take their default value.
    public FirmwareInfo(String kernelMd5, String kernelUrl, String kernelVersion, String type, int mask, DefaultConstructorMarker marker) {
        // Bit 1 defaults kernelMd5, bit 2 kernelUrl, bit 4 kernelVersion and bit 8 type, each to
        // an empty string. For example, mask 9 keeps only kernelUrl and kernelVersion as passed.
        this((mask & 1) != 0 ? "" : kernelMd5, (mask & 2) != 0 ? "" : kernelUrl, (mask & 4) != 0 ? "" : kernelVersion, (mask & 8) != 0 ? "" : type);
    }
}
