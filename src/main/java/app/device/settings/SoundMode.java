/*
 * Assigns each sound mode an int code: Invalid 0, Disabled 1, Static 2, Sport 3.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SoundMode {
  Invalid(0),
  Disabled(1),
  Static(2),
  Sport(3);

  SoundMode(int value) {
    this.value = value;
  }

  private final int value;

  /**
   * Built once from values() and shared by every getEntries call.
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
