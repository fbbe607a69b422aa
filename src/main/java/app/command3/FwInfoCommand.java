/*
 * Queries device identity or firmware version in one of three modes, fixed at construction. send
 * wraps the one-byte payload with a length prefix. Modes 0 and 1 send packet id 7177 and mode 2
 * sends 7175. Mode 1 routes the request through chain. onResponse parses either a version string
 * or a VID/PID record and reports it, tagged with the constructor's role.
 */
package app.command3;

import role.DeviceRole2;
import util.ByteUtils;
import relay.ChainedPacket;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 0 GetFwInfo        — VID/PID parsing
 * 1 GetFwInfoRelay   — relayed GetFwInfo, same VID/PID parsing
 * 2 GetFwVersion     — firmware version
 */
public final class FwInfoCommand extends BaseCommand {

    public final DeviceRole2 role;
    public final int mode;

    public FwInfoCommand(MmiManager mgr, DeviceRole2 role, int mode) {
        super(mgr);
        this.role = role;
        this.mode = mode;

        // Only modes 1 and 2 get their own names. Every other value gets the GetFwInfo settings.
        // send and onResponse, however, use the VID/PID path only for exactly 0 or 1, so a value
        // such as 3 is named GetFwInfo but sends and parses as a version request.
        switch (mode) {
            case 1:
                name = "00_GetFwInfoRelay"; raceType = 93; raceId = 3329;
                relay = true; relayRaceType = 93; relayRaceId = 7177;
                break;
            case 2: name = "00_GetFwVersion"; raceType = 93; raceId = 7175; break;
            default: name = "00_GetFwInfo";    raceType = 93; raceId = 7177; break;
        }
    }
    /**
     * send prefixes this array with its length, so every request body is {0x01, 0xFF}.
     */
    public final byte[] payload = { (byte)0xFF };

    @Override public final void send() {
        switch (mode) {
            case 0: {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(payload.length);
                // ByteArrayOutputStream never throws here, but write(byte[]) inherits a checked
                // IOException from OutputStream.
                try { buf.write(payload); } catch (IOException e) { e.printStackTrace(); }
                byte[] byPayload = buf.toByteArray();

                // The packet id is the literal 7177, not raceId. In mode 1, raceId holds 3329
                // while the inner request still carries 7177.
                CommandPacket p = new CommandPacket((byte) 90, 7177, null);
                p.setData(byPayload);
                enqueueRequest(p);
                break;
            }
            case 1: {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(payload.length);
                try { buf.write(payload); } catch (IOException e) { e.printStackTrace(); }
                byte[] byPayload = buf.toByteArray();

                CommandPacket p = new CommandPacket((byte) 90, 7177, null);
                p.setData(byPayload);
                enqueueRequest(p);
                break;
            }
            default: {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(payload.length);
                try { buf.write(payload); } catch (IOException e) { e.printStackTrace(); }
                byte[] byPayload = buf.toByteArray();

                CommandPacket p = new CommandPacket((byte) 90, 7175, null);
                p.setData(byPayload);
                enqueueRequest(p);
                break;
            }
        }
    }
    @Override
    public final void onResponse(int id, byte[] raw, byte status, int group) {
        androidx.activity.h_2.y("resp status: ", status, logger, name);
        CommandPacket cp = (CommandPacket) pending.get(name);
        // Any nonzero status marks the packet NotSend and reports nothing.
        if (status != 0) {
            cp.status = PacketStatus.NotSend;
            return;
        }
        if (mode != 0 && mode != 1) {
            // firmware version response
            cp.status = PacketStatus.Success;
            // The version reply needs raw[7] == 1, a length byte at raw[9] and the text from
            // raw[10]. For example, a 14-byte reply with raw[9] = 4 copies raw[10..13]. If raw[9]
            // = 5 the method returns without notifying, although the packet is already marked
            // Success.
            if (raw.length >= 10 && raw[7] == 1) {
                byte versionSubId = raw[8];
                int versionLength = raw[9] & 0xFF;
                if (versionLength > raw.length - 10) {
                    return;
                }
                byte[] version = new byte[versionLength];
                System.arraycopy(raw, 10, version, 0, versionLength);
                listenerManager.notifyFwVersion(role, ByteUtils.toVersionString(version));
            }
            return;
        }
        // Success is set before parsing, so short or truncated replies still count as answered but
        // trigger no notification.
        cp.status = PacketStatus.Success;
        if (raw.length < 10) {
            return;
        }
        byte subId = raw[7];
        // The length byte is read unsigned, so 0xC8 gives 200 rather than -56.
        int length = raw[9] & 0xFF;
        if (length > raw.length - 10) {
            return;
        }
        byte[] payload = new byte[length];
        System.arraycopy(raw, 10, payload, 0, length);

        String firmaName = "";
        String deviceName = "";
        // Payloads longer than 20 bytes are read as a fixed record: 6 MAC bytes, 3 version bytes,
        // then 20 VID bytes at offset 9 and 20 PID bytes at offset 29. That totals 6+3+20+20 = 49,
        // so lengths 21 to 48 return silently.
        if (length > 20) {
            if (length < 49) {
                return;
            }
            byte[] byMacAddress = new byte[6];
            System.arraycopy(payload, 0, byMacAddress, 0, 6);
            byte[] byVersion = new byte[3];
            System.arraycopy(payload, 6, byVersion, 0, 3);
            byte[] byVID = new byte[20];
            System.arraycopy(payload, 9, byVID, 0, 20);
            byte[] byPID = new byte[20];
            System.arraycopy(payload, 29, byPID, 0, 20);
            {
                // Each 20-byte field goes through toDisplayString, has its spaces removed, and is
                // then passed to hexToString to produce the reported name.
                String vid = ByteUtils.toDisplayString("", byVID);
                String pid = ByteUtils.toDisplayString("", byPID);
                vid = vid.replace(" ", "");
                pid = pid.replace(" ", "");
                firmaName = ByteUtils.hexToString(vid);
                deviceName = ByteUtils.hexToString(pid);
            }
        } else {
            // A payload of 20 bytes or fewer is taken whole as the device name, and firmaName
            // stays empty.
            String model = ByteUtils.toDisplayString("", payload);
            model = model.replace(" ", "");
            deviceName = ByteUtils.hexToString(model);
        }
        listenerManager.notifyDeviceVidPid(role, firmaName, deviceName);
    }
    /**
     * Mode 1 offers the chained packet, not p, and records that chained packet in pending under
     * name. All other modes queue p directly.
     */
    public final void enqueueRequest(CommandPacket p) {
        switch (mode) {
            case 1: {
                ChainedPacket cp = chain(p);
                queue.offer(cp);
                pending.put(name, (cp));
                break;
            }
            default: {
                queue.offer(p); pending.put(name, p);
                break;
            }
        }
    }
}
