/*
 * Sends one version query for the given role and, on a status-0 answer, passes the version bytes
 * to the connection.
 */
package stage;

import app.fota6.FotaConnection;

import race.RaceCommand;

import role.DeviceRole2;

import java.util.Arrays;

/**
 * Reads the firmware version of one role (0x1C07 with the role id; the reply carries [7] role,
 * [8] version length, then the version) and hands it to the manager: the agent's through
 * setAgentVersion, the partner's through setPartnerVersion. kind 1 is the version request of
 * requestDFUInfo, kind 0 the same read inside an update flow.
 */
public final class ReadStatusStage extends BaseFotaStage {
    public final byte role;
    public final int kind;

    public ReadStatusStage(FotaConnection connection, byte role, int kind) {
        super(connection);
        this.role = role;
        this.kind = kind;
        this.raceId = 0x1C07;
        // The role byte is part of the name, so stages for two roles track their commands under
        // different keys.
        this.stageName = "ReadFwVersion_" + role;
    }

    @Override
    public void enqueueRequest() {
        RaceCommand command = new RaceCommand((byte) 0x5A, raceId, new byte[]{role});
        sendQueue.offer(command);
        pendingCommands.put(stageName, command);
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        RaceCommand command = pendingCommands.get(stageName);
        if (status != 0 || command == null || command.isRespReceived()) {
            return false;
        }
        command.setRespReceived();
        // The length byte is read unsigned, 0 to 255: with packet[8] equal to 5 the version is
        // bytes 9 to 13. Arrays.copyOfRange pads with zeros past the end of the packet.
        int length = packet[8] & 0xFF;
        byte[] version = Arrays.copyOfRange(packet, 9, 9 + length);
        // The role is taken from the reply, not from the role this stage asked for.
        if (packet[7] == DeviceRole2.PARTNER.getId()) {
            connection.setPartnerVersion(version);
        } else {
            connection.setAgentVersion(version);
        }
        return true;
    }
}
