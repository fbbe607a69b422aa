package state;

/**
 * What the AB155x RACE FOTA manager does next with a single device, decided from its queried
 * state (its own single action; the 1568 managers use dual.DualActionInfo).
 */
public enum FotaUpdateType {
    UNKNOWN,
    StartFota,
    Commit,
    RestartFota
}
