/*
 * Assigns each side an int code: Invalid 0, Right 1, Left 2, so Right comes before Left.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Side {
  Invalid(0),
  Right(1),
  Left(2);

  Side(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    // Returns 2 for Left and 1 for Right.
    return value;
  }
}
