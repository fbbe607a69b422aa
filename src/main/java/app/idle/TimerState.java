/*
 * Plain mutable holder: callers read and write the three public fields directly, with no checks or
 * logic.
 */
package app.idle;

/**
 * The ear-protection page's use-time timer: when the current stretch of use started and ended, and
 * whether it is running.
 */
public final class TimerState {
    public long startTime;
    public long endTime;
    public boolean running;
}
