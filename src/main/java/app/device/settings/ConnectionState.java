/*
 * Assigns each connection state an int code: Invalid 0, Disconnected 1, Connected 2.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ConnectionState {
  Invalid(0),
  Disconnected(1),
  Connected(2);

  ConnectionState(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    // Returns the stored code, for example 2 for Connected and 0 for Invalid.
    return value;
  }
}
