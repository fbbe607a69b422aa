package app.device.settings;

import entries.EnumEntryList;
import enumsupport.EnumEntriesBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * NextSong is 1 and PreviousSong 2, unlike KeyAction where PreviousSong is 3.
 */
public enum SkipDirection {
  Invalid(0),
  NextSong(1),
  PreviousSong(2);

  SkipDirection(int value) {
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
