package app.device.settings;

import entries.EnumEntryList;
import enumsupport.EnumEntriesBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Disconnected is 1 and Connected 2; Invalid at 0 is distinct from Disconnected.
 */
public enum ConnectionState {
  Invalid(0),
  Disconnected(1),
  Connected(2);

  ConnectionState(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntryList $ENTRIES = EnumEntriesBuilder.entriesOf(values());
  @NotNull
  public static EnumEntryList getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    return value;
  }
}
