/*
 * There is no constructor. The strings start null and infoType starts at 0 until a reply is stored
 * into them.
 */
package app.fota3.model;

/**
 * What a single device reported to the AB1562 query: its FOTA state (buildName, hex), its firmware
 * version (projectName), its audio channel (infoType, 2: right) and the firmware information text.
 */
public final class HostDataCache {
    public String buildName;
    public String projectName;
    public byte infoType;
    public String fwInfoText;
}
