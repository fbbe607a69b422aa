/*
 * Lists the next step for a pair of earbuds, UNKNOWN included.
 */
package dual;

/** What a FOTA manager does next with a pair of earbuds, decided from their queried states. */
public enum DualAction {
    UNKNOWN,
    StartFota,
    RoleSwitch,
    TwsCommit
}
