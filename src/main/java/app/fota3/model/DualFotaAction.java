/*
 * A plain enum. The pair-only steps are UpdateNvr and TwsCommit, which FotaState replaces with a
 * single Commit.
 */
package app.fota3.model;

/** What the AB1562 manager does next with a pair of earbuds, decided from their queried states. */
public enum DualFotaAction {
    UNKNOWN,
    StartFota,
    RestoreNewFileSystem,
    UpdateNvr,
    TwsCommit,
    Reset,
    FotaComplete,
    Cancel
}
