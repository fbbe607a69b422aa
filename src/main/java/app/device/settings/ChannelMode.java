/*
 * Assigns each channel mode a fixed int code from 0 (Invalid) through 3 (RightOnly), in
 * declaration order.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ChannelMode {
  Invalid(0),
  LeftAndRight(1),
  LeftOnly(2),
  RightOnly(3);

  ChannelMode(int value) {
    this.value = value;
  }

  private final int value;

  /**
   * The entries list is built once from values() and shared by every getEntries call.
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
