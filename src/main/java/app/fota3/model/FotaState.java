/*
 * A plain enum. Ordinals follow declaration order, with UNKNOWN at 0.
 */
package app.fota3.model;

/** What the AB1562 manager does next with a single device, decided from its queried state. */
public enum FotaState {
    UNKNOWN,
    StartFota,
    RestoreNewFileSystem,
    Commit,
    Reset,
    FotaComplete,
    Cancel
}
