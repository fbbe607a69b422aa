/*
 * Assigns each constant a fixed int code: Invalid 0, True 1, False 2.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BooleanFlag {
  Invalid(0),
  True(1),
  False(2);

  BooleanFlag(int value) {
    this.value = value;
  }

  private final int value;

  /**
   * Built once from values(), so getEntries hands out the same list on each call.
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
