/*
 * Assigns each language an int code from Invalid 0 through Spanish 7: Chinese 1, English 2,
 * Japanese 3, French 4, German 5, Italian 6.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Language {
  Invalid(0),
  Chinese(1),
  English(2),
  Japanese(3),
  French(4),
  German(5),
  Italian(6),
  Spanish(7);

  Language(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    // Returns the stored code, for example 4 for French.
    return value;
  }
}
