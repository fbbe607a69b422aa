/*
 * Assigns each color option an int code: Invalid 0, White 1, Black 2, Beige 3.
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ColorOption {
  Invalid(0),
  White(1),
  Black(2),
  Beige(3);

  ColorOption(int value) {
    this.value = value;
  }

  private final int value;

  /**
   * Created once at class load from values(); getEntries returns this same instance.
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
