/*
 * A smaller set than FotaStage; only these constants can be reported by or registered with a
 * PingStage.
 */
package stage;

/**
 * The stage sets an AB155x RACE FOTA stage can report when it completes: which of the stages
 * registered with it (PingStage.addSkippedStage) the manager then drops from its queue. None
 * drops nothing.
 */
public enum RaceFotaSkipType {
    None,
    All_stages,
    Erase_stages,
    Partner_Erase_stages,
    Single_StateUpdate_stages
}
