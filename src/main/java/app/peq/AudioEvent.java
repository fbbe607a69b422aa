/*
 * PeqManager stores one in its event field before queuing a run and reports it through
 * notifyAudioRemoved or notifyPeqActionCompleted.
 */
package app.peq;

/** What the PEQ manager's current stage run does; its listeners hear it when the run ends. */
public enum AudioEvent {
    GetEqSetting,
    LoadUiData,
    UpdateAndSave,
    SetPEQGroupIdx,
    ResetPEQSetting,
    ReplacePEQSetting,
    ReadUiExtData,
    UpdateUiExtData
}
