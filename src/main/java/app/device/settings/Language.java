package app.device.settings;

import entries.EnumEntryList;
import enumsupport.EnumEntriesBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Codes run 0 to 7 in declaration order; append new languages to keep existing codes unchanged.
 */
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

  private static final EnumEntryList $ENTRIES = EnumEntriesBuilder.entriesOf(values());
  @NotNull
  public static EnumEntryList getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    return value;
  }
}
