package com.calvovel.ows.data.datasource.bean;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * JSON response with a "head" object carrying a numeric code and a "body" read as JsonObject.
 */
public final class FeedbackResult {
    @SerializedName("body")
    @NotNull
    private final JsonObject body;
    @SerializedName("head")
    @NotNull
    private final Head head;

    public FeedbackResult() {
        // Mask 3 defaults both arguments: a new JsonObject body and a Head whose code is 0.
        this(null, null, 3, null);
    }

    @Override
    public final String toString() {
        return "FeedbackResult(body=" + this.body + ", head=" + this.head + ')';
    }

    @Override
    public final int hashCode() {
        // Hash and equality delegate to JsonObject's own hashCode and equals. Both fields must
        // be non-null.
        return (this.body.hashCode() * 31) + this.head.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedbackResult)) {
            return false;
        }
        FeedbackResult that = (FeedbackResult) other;
        if (!Intrinsics.areEqual(this.body, that.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.head, that.head)) {
            return false;
        }
        return true;
    }

    public FeedbackResult(@NotNull JsonObject body, @NotNull Head head) {
        this.body = body;
        this.head = head;
    }

    // Arguments whose bit is set in mask take their default value.
    public FeedbackResult(JsonObject body, Head head, int mask, DefaultConstructorMarker marker) {
        // Each defaulted instance gets its own new JsonObject, so no default is shared. Head(0,
        // 1, null) yields code 0.
        this((mask & 1) != 0 ? new JsonObject() : body, (mask & 2) != 0 ? new Head(0, 1, null) : head);
    }

    public final Head getHead() {
        return this.head;
    }

    /**
     * Holds only the "code" key. Gson uses the no-arg constructor, so a missing key leaves the
     * code at 0.
     */
    public static final class Head {
        @SerializedName("code")
        private final int code;

        public Head() {
            // Mask 1 defaults code to 0.
            this(0, 1, null);
        }

        @Override
        public final String toString() {
            return "Head(code=" + this.code + ')';
        }

        @Override
        public final int hashCode() {
            // Integer.hashCode returns the value itself, so code 7 hashes to 7.
            return Integer.hashCode(this.code);
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Head)) {
                return false;
            }
            return this.code == ((Head) other).code;
        }

        public Head(int code) {
            this.code = code;
        }

        // Arguments whose bit is set in mask take their default value.
        public Head(int code, int mask, DefaultConstructorMarker marker) {
            // When bit 1 is set the passed code is ignored and 0 is used.
            this((mask & 1) != 0 ? 0 : code);
        }

        public final int getCode() {
            return this.code;
        }
    }
}
