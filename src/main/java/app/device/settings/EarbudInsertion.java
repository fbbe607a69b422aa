/*
 * Assigns each earbud insertion state an int code from 0 (Invalid) to 4 (BothLeftAndRight), with
 * RightInserted (2) before LeftInserted (3).
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EarbudInsertion {
  Invalid(0),
  NotInserted(1),
  RightInserted(2),
  LeftInserted(3),
  BothLeftAndRight(4);

  EarbudInsertion(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    // Returns the code given in the constructor, for example 3 for LeftInserted.
    return value;
  }
}
