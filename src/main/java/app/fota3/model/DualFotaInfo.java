/*
 * There is no constructor and every field is mutable. The strings start null and audioChannel
 * starts at 0 until the query result fills them in.
 */
package app.fota3.model;

/**
 * What a pair reported to the AB1562 query: each earbud's FOTA state (hex) and firmware version,
 * and the agent's audio channel (2: the agent is the right earbud).
 */
public final class DualFotaInfo {
    public String agentState;
    public String partnerState;
    public String agentVersion;
    public String partnerVersion;
    public byte audioChannel;
}
