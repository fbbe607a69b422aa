/*
 * Assigns each tap gesture an int code: Invalid 0, SingleTap 1, DoubleTap 2, TripleTap 3,
 * LongPress 4.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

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

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    // Returns the stored code, for example 4 for LongPress.
    return value;
  }
}
