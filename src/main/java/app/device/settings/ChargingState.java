/*
 * Assigns each charging state an int code: Invalid 0, Charging 1, NotCharging 2.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ChargingState {
  Invalid(0),
  Charging(1),
  NotCharging(2);

  ChargingState(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    // Returns the constructor's code; ordinal() gives the same numbers here only because the codes
    // follow declaration order.
    return value;
  }
}
