/*
 * Assigns each key action a fixed int code, running from Invalid at 0 through WakeAssistant at 12
 * in declaration order, so getValue matches ordinal().
 */
package app.device.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KeyAction {
  Invalid(0),
  None(1),
  PlayOrPause(2),
  PreviousSong(3),
  NextSong(4),
  VolumeDecrease(5),
  VolumeIncrease(6),
  AnswerOrHangUp(7),
  RejectTheCall(8),
  MuteOrUnmute(9),
  LDecRInc(10),
  LDecRIncOrReject(11),
  WakeAssistant(12);

  /**
   * Codes are passed explicitly, so reordering constants changes ordinal() and the getEntries
   * order but not getValue.
   */
  KeyAction(int value) {
    this.value = value;
  }

  private final int value;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  @NotNull
  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getValue() {
    return value;
  }
}
