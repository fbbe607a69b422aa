/*
 * Assigns each feature state an int code: Invalid 0, Disabled 1, Enabled 2.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FeatureState {
  Invalid(0),
  Disabled(1),
  Enabled(2);

  FeatureState(int value) {
    this.value = value;
  }

  private final int value;

  /**
   * Built once from values(), so every getEntries call shares one list.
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
