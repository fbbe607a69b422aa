package app.device.settings;

import entries.EnumEntryList;
import enumsupport.EnumEntriesBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Disabled is 1 and Enabled 2, with 0 Invalid, matching ToggleState and FeatureState.
 */
public enum OnOffState {
  Invalid(0),
  Disabled(1),
  Enabled(2);

  OnOffState(int value) {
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
