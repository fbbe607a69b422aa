/*
 * Assigns each sound effect an int code from Invalid 0 to Custom 5, with Classic 1,
 * VocalPreservation 2, BassEnhancement 3 and TrebleEnhancement 4.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SoundEffect {
  Invalid(0),
  Classic(1),
  VocalPreservation(2),
  BassEnhancement(3),
  TrebleEnhancement(4),
  Custom(5);

  SoundEffect(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    // Returns the stored code, for example 5 for Custom.
    return value;
  }
}
