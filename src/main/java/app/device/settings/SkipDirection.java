/*
 * Assigns each skip direction an int code: Invalid 0, NextSong 1, PreviousSong 2.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SkipDirection {
  Invalid(0),
  NextSong(1),
  PreviousSong(2);

  SkipDirection(int value) {
    this.value = value;
  }

  private final int value;

  /**
   * Built once from values(), so getEntries lists the constants in that code order.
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
