package app.device.settings;

import entries.EnumEntryList;
import enumsupport.EnumEntriesBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Charging is 1 and NotCharging 2; code 0 is Invalid, not "not charging".
 */
public enum ChargingState {
  Invalid(0),
  Charging(1),
  NotCharging(2);

  ChargingState(int value) {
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
