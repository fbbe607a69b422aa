package type;

/**
 * The step of the AB1562 FOTA flow an error is reported with (its ordinal goes to the listeners).
 * None and Unknown stand for an error that belongs to no step.
 */
public enum CommandType {
    None,
    Unknown,
    GetBatery,
    GetRofsVersion,
    ComparePartition,
    ErasePartition,
    WriteFlash,
    TwsErasePartition,
    TwsWriteFlash,
    Cancel
}
