/*
 * Lists the next step for one device, with UNKNOWN as fallback.
 */
package dual;

/** What a FOTA manager does next with a single device, decided from its queried state. */
public enum DualActionInfo {
    UNKNOWN,
    StartFota,
    Commit,
    RestartFota
}
