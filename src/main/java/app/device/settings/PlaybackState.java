/*
 * Assigns each playback state an int code: Invalid 0, Paused 1, Playing 2.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PlaybackState {
  Invalid(0),
  Paused(1),
  Playing(2);

  PlaybackState(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    // Returns the constructor's code, for example 1 for Paused.
    return value;
  }
}
