/*
 * Groups one role's pacing values, with defaults of a 200 ms pause before a resend, a 6000 ms wait
 * for an answer and 3 tries. Only role is fixed at construction; every other field can be changed
 * afterwards, and batteryThreshold starts at 0 until set.
 */
package config;

/**
 * How the AB1562 manager paces one role's update (1 agent, 0 partner): the pause before a command
 * is sent again, the wait for an answer, how often a command is tried, and the action it runs
 * (a DualFotaAction or a FotaState).
 */
public final class RetryPolicy {
    public int delayedCmdMs = 200;
    public int rspTimeoutMs = 6000;
    public int maxRetries = 3;
    /** Lowest battery level, in percent, the update starts with. */
    public int batteryThreshold;
    public Object commandType;
    public final int role;

    public RetryPolicy(int role) {
        this.role = role;
    }
}
