package app.device.settings;

import entries.EnumEntryList;
import enumsupport.EnumEntriesBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Custom is code 5, the last; codes equal ordinals, so add new effects after it.
 */
public enum SoundEffect {
  Invalid(0),
  Classic(1),
  VocalPreservation(2),
  BassEnhancement(3),
  TrebleEnhancement(4),
  Custom(5);

  SoundEffect(int value) {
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
