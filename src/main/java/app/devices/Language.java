/*
 * Pairs a Locale with the string resource describing it. Equality and hash use both fields, so the
 * same locale with another description is a different Language. OptionClickListener kind 1 carries
 * one as its data.
 */
package app.devices;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class Language {
    public final int descResId;
    public final Locale locale;

    public Language(int descResId, Locale locale) {
        this.locale = locale;
        this.descResId = descResId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Language)) {
            return false;
        }
        Language other = (Language) obj;
        return Intrinsics.areEqual(this.locale, other.locale) && this.descResId == other.descResId;
    }

    @Override
    public final int hashCode() {
        // locale must not be null. Example: descResId 5 with a locale hash of 100 gives 5 + 3100 =
        // 3105.
        return Integer.hashCode(this.descResId) + (this.locale.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Language(locale=" + this.locale + ", descResId=" + this.descResId + ")";
    }
}
