/*
 * Base of the PEQ manager's stages. The transport calls getData, which builds the request, wraps
 * it for the partner when isRelay is set and starts the manager's response timer. Answers accepted
 * by isExpectedResp go to handleResponse, which unwraps a relayed answer before the subclass sees
 * it. The ready and failed flags end a stage.
 */
package app.command;

import com.lorvevel.liblogger.LorvevelLogger;

import app.bluetooth4.Priority;
import app.peq.PeqManager;
import app.settings.model.TwoByteHeader;
import lorvevel.host.TxData;
import packet.CommandPacket;
import relay.ChainedPacket;

import java.util.Arrays;

/**
 * One step of the PEQ manager: a request packet (relayed to the partner when isRelay) and the
 * handling of its answer. A relayed request goes out as 0x0D01 to the partner found by the
 * 0x0D00 query, and its answer comes back as a 0x5D 0x0D01 packet carrying the partner's answer
 * from offset 8.
 */
public abstract class PeqStage implements TxData {
    public final PeqManager manager;
    public final LorvevelLogger logger;
    public String name;
    public int commandId;
    public boolean isRelay;
    /** Set once the answer was taken as success. */
    public boolean ready;
    /** Set when the answer reported a failure; the manager then ends the run. */
    public boolean failed;

    protected PeqStage(PeqManager manager) {
        this.manager = manager;
        this.logger = manager.logger;
        this.name = getClass().getSimpleName();
    }

    public abstract CommandPacket buildRequest();

    /** packet is the answer (for a relay, the partner's answer), status its status byte. */
    public abstract void onPacketReceived(int raceId, byte[] packet, byte status, int raceType);

    public boolean isDone() {
        return ready || failed;
    }

    @Override
    public byte[] getData() {
        CommandPacket request = buildRequest();
        if (isRelay) {
            TwoByteHeader peer = manager.dataManager.peer;
            // With no partner known, nothing is sent and the timer is not started.
            if (peer == null) {
                logger.d("LorvevelPeqMgr", name + ": partner not existing");
                return null;
            }
            request = new ChainedPacket(peer, request);
        }
        // Started only once a packet is about to go out.
        manager.startRspTimer();
        return request.toBytes();
    }

    @Override
    public Priority getPriority() {
        return Priority.High;
    }

    @Override
    public String getLockerKey() {
        return "LorvevelPEQ";
    }

    /** Whether the packet answers this stage; a relayed answer must carry the inner answer. */
    public boolean isExpectedResp(byte[] packet) {
        int raceId = CommandPacket.raceIdOf(packet);
        if (!isRelay) {
            return packet[1] == CommandPacket.TYPE_RESPONSE && raceId == commandId;
        }
        // At least 14 bytes leaves an inner answer of at least six bytes past the 8-byte relay
        // header.
        if (packet[1] != CommandPacket.TYPE_INDICATION || raceId != ChainedPacket.RELAY || packet.length < 14) {
            return false;
        }
        byte[] inner = Arrays.copyOfRange(packet, 8, packet.length);
        return inner[1] == CommandPacket.TYPE_RESPONSE && CommandPacket.raceIdOf(inner) == commandId;
    }

    public void handleResponse(byte[] packet) {
        // A relayed answer is cut at offset 8, so the subclass always parses the same offsets as
        // in a direct answer.
        byte[] answer = isRelay ? Arrays.copyOfRange(packet, 8, packet.length) : packet;
        int raceId = CommandPacket.raceIdOf(answer);
        onPacketReceived(raceId, answer, CommandPacket.statusOf(raceId, answer), answer[1]);
    }

    /** An NV read (0x0A00) of key, at most 1000 bytes. */
    protected static CommandPacket nvReadPacket(int key) {
        // The payload is the key, then the 1000-byte cap, both little-endian: key 0x1234 gives 34
        // 12 E8 03.
        return new CommandPacket(CommandPacket.TYPE_CMD, 0x0A00,
                new byte[]{(byte) key, (byte) (key >> 8), (byte) 1000, (byte) (1000 >> 8)});
    }

    /** The value of an NV read answer: length at 6..7, value from 8. */
    protected static byte[] nvValue(byte[] packet) {
        // The length is little-endian and clamped to what arrived: a 20-byte packet declaring 30
        // yields the 12 bytes from offset 8.
        int length = (packet[6] & 0xFF) | ((packet[7] & 0xFF) << 8);
        return Arrays.copyOfRange(packet, 8, Math.min(packet.length, 8 + length));
    }

    protected void finish(byte status) {
        // Zero alone is success; any other status is logged and marks the stage failed.
        if (status == 0) {
            ready = true;
        } else {
            logger.d("LorvevelPeqMgr", name + " failed, status " + status);
            failed = true;
        }
    }
}
