package state;

/**
 * What the AB155x RACE FOTA manager does next with a pair of earbuds, decided from their queried
 * states (its own dual action; the 1568 managers use dual.DualAction).
 */
public enum FotaStage {
    UNKNOWN,
    StartFota,
    RoleSwitch,
    TwsCommit
}
