/*
 * Assigns each constant a fixed int code in which False is 1 and True is 2, the reverse of
 * BooleanFlag.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BooleanSetting {
  Invalid(0),
  False(1),
  True(2);

  BooleanSetting(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  /**
   * Returns the code set in the constructor, so Invalid yields 0.
   */
  public int getValue() {
    return value;
  }
}
