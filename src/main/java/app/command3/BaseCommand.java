/*
 * Drives one MMI stage. start calls send to queue packets, then schedules the stage on
 * manager.host; each transmission polls one packet through getData, which arms the manager's
 * response timer. Replies accepted by isExpectedResp reach handleResp, which unwraps a relay,
 * reads the status byte into state and calls onResponse. retry resends up to maxRetries times.
 */
package app.command3;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth4.Priority;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.ResponseTimeoutTask;
import app.settings.model.TwoByteHeader;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.TxData;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base of the stages the AB1562 MmiManager runs one at a time. A subclass queues its packets in
 * send and keeps each under name in pending; replies reach onResponse through handleResp.
 * expectedId and expectedType are the request id and reply type; a relayed stage sends relayId
 * inside a 0x0D01 relay and takes the inner reply of type relayType.
 */
public abstract class BaseCommand implements TxData, ResponseMatcher {
    // Set by the agent-channel check: true when the agent is the right earbud. The key-action
    // stages read it as the codec side.
    public static boolean agentIsRight = false;
    public String name;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    public final MmiManager manager;
    public final ListenerManager listenerManager;
    /**
     * Drained one packet per getData call; send fills it, and retry refills it only once it is
     * empty.
     */
    public final ConcurrentLinkedQueue<CommandPacket> queue = new ConcurrentLinkedQueue<>();
    /**
     * isCompleted needs every packet here to be at PacketStatus.Success; an empty map counts as
     * complete.
     */
    public final Map<String, CommandPacket> pending = new LinkedHashMap<>();

    public int raceId = 0;
    /**
     * raceType and relayRaceType default to 91 and are compared with the reply's type byte.
     */
    public byte raceType = 91;
    public boolean relay = false;
    public int relayRaceId = 0;
    public byte relayRaceType = 91;

    public volatile boolean completed = false;
    public byte state = -1;
    public boolean aborted = false;
    public boolean isSetCommand = false;
    public int maxRetries = 0;
    public int retryCount = 0;

    public BaseCommand(MmiManager manager) {
        this.manager = manager;
        this.listenerManager = manager.listenerManager;
        this.name = getClass().getSimpleName();
    }

    public abstract void send();

    public abstract void onResponse(int id, byte[] data, byte status, int type);

    public final void start() {
        send();
        if (queue.size() == 0) {
            return;
        }
        // Two or more queued packets schedule four transmissions, otherwise one; a transmission
        // that finds the queue empty gets null from getData.
        int count = queue.size() >= 2 ? 4 : 1;
        for (int i = 0; i < count; i++) {
            manager.host.scheduleTx(this);
        }
    }

    public final CommandPacket createPacket(byte[] payload) {
        return new CommandPacket((byte) 90, raceId, payload);
    }

    public final ChainedPacket createRelayPacket(CommandPacket packet) {
        // Without a known partner, the relay goes to a fixed fallback header.
        TwoByteHeader header = manager.partner;
        if (header == null) {
            header = new TwoByteHeader();
            header.firstByte = 6;
            header.secondByte = -1;
        }
        return new ChainedPacket(header, packet);
    }

    public final ChainedPacket toRelay(CommandPacket packet) {
        return createRelayPacket(packet);
    }

    public final ChainedPacket chain(CommandPacket packet) {
        return createRelayPacket(packet);
    }

    public final boolean retry() {
        // Counted before the check. With maxRetries 2, the first two calls resend and the third
        // returns false; with the default of 0, none do. Packets still queued are reused.
        retryCount++;
        if (retryCount > maxRetries) {
            return false;
        }
        if (queue.isEmpty()) {
            send();
        }
        logger.d(name, "start to retry");
        // The scheduling runs on the main thread, not in the caller.
        new Handler(Looper.getMainLooper()).post(() -> manager.host.scheduleTx(this));
        return true;
    }

    @Override
    public boolean isExpectedResp(int id, int type, byte[] packet) {
        try {
            if (relay) {
                // A relayed reply needs more than the 8-byte relay header; any read past the end
                // throws, and the catch turns that into false.
                if (packet.length < 9) {
                    return false;
                }
                byte[] inner = Arrays.copyOfRange(packet, 8, packet.length);
                // The inner id is taken from bytes 4 and 5 of the inner reply.
                return inner[1] == relayRaceType && ByteUtils.bytesToInt(inner[5], inner[4]) == relayRaceId;
            }
            return id == raceId && type == raceType;
        } catch (Exception e) {
            logger.e(e);
        }
        return false;
    }

    public final void handleResp(int id, byte[] packet, int type) {
        logger.d(name, "Rx packet: " + ByteUtils.bytesToHex("", packet));
        // Cleared first so a reader never sees the previous reply's result while this one is
        // handled.
        completed = false;
        if (relay) {
            byte[] inner = Arrays.copyOfRange(packet, 8, packet.length);
            int innerId = ByteUtils.bytesToInt(inner[5], inner[4]);
            // Ids 2304 and 2305 carry their status at offset 8 and every other id at offset 6; a
            // relayed reply is read the same way after the 8-byte header.
            state = (innerId == 2304 || innerId == 2305) ? inner[8] : inner[6];
            onResponse(innerId, inner, state, inner[1]);
        } else {
            state = (id == 2304 || id == 2305) ? packet[8] : packet[6];
            onResponse(id, packet, state, type);
        }
        // Only a zero status completes the stage.
        completed = state == 0;
    }

    public final boolean isCompleted() {
        for (CommandPacket packet : pending.values()) {
            if (packet.status != PacketStatus.Success) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final byte[] getData() {
        CommandPacket packet = queue.poll();
        if (packet == null) {
            logger.d(name, "getData(): cmd is null");
            return null;
        }
        if (packet.needsResponse()) {
            MmiManager manager = this.manager;
            // Only for packets that expect a reply: polling is stopped under the commandQueue lock
            // and a new timeout is armed for rspTimeoutMs.
            synchronized (manager.commandQueue) {
                manager.stopPolling();
                manager.rspTimer = new Timer();
                manager.rspTimerTask = new ResponseTimeoutTask(2, manager);
                manager.rspTimer.schedule(manager.rspTimerTask, manager.rspTimeoutMs);
            }
        }
        return packet.toBytes();
    }

    @Override
    public final Priority getPriority() {
        return Priority.High;
    }

    @Override
    public final String getLockerKey() {
        return "LorvevelMMI";
    }
}
