/*
 * Lists the events fed to the LE Audio update state machine, from Initialize through Finish.
 */
package event;

/** What the LE Audio FOTA manager tells its state machine (message 16). */
public enum FotaEvent {
    Initialize,
    AgentQuery,
    AgentFota,
    PartnerConnect,
    PartnerQuery,
    PartnerFota,
    Commit,
    AgentDisconnect,
    PartnerDisconnect,
    AgentReconnect,
    Finish
}
