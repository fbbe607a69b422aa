/*
 * Only the constant is matched: a stage drops the list registered under the set it reports, so a
 * set with no registrations drops nothing.
 */
package stage;

/**
 * The stage sets a FOTA stage can report when it completes: which of the stages registered with
 * it (addSkippedStage) are then dropped from the queue. None drops nothing.
 */
public enum FotaStage {
    None,
    All_stages,
    Compare_stages,
    Erase_stages,
    Program_stages,
    CompareErase_stages,
    Client_Erase_stages,
    Partner_Erase_stages,
    WritePartnerStateCheckIntegrity_stages,
    Sinlge_StateUpdate_stages,
    Single_StateUpdate_stages
}
