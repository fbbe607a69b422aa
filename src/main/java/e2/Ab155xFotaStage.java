/*
 * Names each step of the AB155x update so an error can be tagged with it. Listeners receive the
 * ordinal, so reordering or inserting constants changes the numbers they see.
 */
package e2;

/**
 * The step of the AB155x FOTA flow an error is reported with (its ordinal goes to the listeners).
 * None and Unknown stand for an error that belongs to no step.
 */
public enum Ab155xFotaStage {
    None,
    Unknown,
    Ping,
    InquiryFota,
    QueryState,
    StartTranscation,
    Commit,
    CheckAgentChannel,
    TwsQueryPartition,
    TwsQueryState,
    TwsStartTranscation,
    RoleSwitch,
    TwsCommit,
    GetBattery,
    ReadFwVersion,
    QueryTransmitInterval,
    ComparePartition,
    TwsComparePartition,
    ErasePartition,
    TwsErasePartition,
    WriteFlash,
    TwsWriteFlash,
    CheckIntegrity
}
