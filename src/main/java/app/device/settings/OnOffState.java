/*
 * Assigns each on/off state an int code: Invalid 0, Disabled 1, Enabled 2.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OnOffState {
  Invalid(0),
  Disabled(1),
  Enabled(2);

  OnOffState(int value) {
    this.value = value;
  }

  private final int value;

  /**
   * Built once from values(); getEntries returns the same list each time.
   */
  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    return value;
  }
}
