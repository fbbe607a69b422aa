package app.device.settings;

import entries.EnumEntryList;
import enumsupport.EnumEntriesBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Gesture codes 1 to 3 rise with tap count; LongPress is 4 and 0 is Invalid.
 */
public enum TapGesture {
  Invalid(0),
  SingleTap(1),
  DoubleTap(2),
  TripleTap(3),
  LongPress(4);

  TapGesture(int value) {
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
