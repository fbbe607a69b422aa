/*
 * Value pairing a Locale with the string resource that describes it. Equality, hash and string
 * form use both fields, so two options match only when both the locale and the resource agree.
 */
package app.pdf;

import java.util.Locale;
import java.util.Objects;

public final class LanguageOption {

    public final Locale locale;

    public final int descResId;

    public LanguageOption(int descResId, Locale locale) {
        this.locale = locale;
        this.descResId = descResId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageOption)) {
            return false;
        }
        LanguageOption languageOption = (LanguageOption) other;
        if (!Objects.equals(this.locale, languageOption.locale)) {
            return false;
        }
        if (this.descResId != languageOption.descResId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The locale hash times 31 plus descResId: a locale hash of 2 with descResId 5 gives 67.
        return Integer.hashCode(this.descResId) + (this.locale.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "Language(locale=" + this.locale + ", descResId=" + this.descResId + ")";
    }
}
