/*
 * Builds and queues one stage of the update flow: a battery query or a lock/unlock request, each
 * sent either directly or wrapped for relay to the partner, with the mode fixed by variant. The
 * constructors set stageName, agentId and the race identifiers. run() builds the packet and hands
 * it to submit(), which queues it on cmdQueue and records it in cmdMap under stageName. For the
 * battery variants 0 and 2, handleResponse() reads the reported level, calls onStart on each
 * non-null listener and compares the level with the manager's partner threshold, marking the stage
 * failed when the level is below it. Lock/unlock responses go to the base class.
 */
package app.command2;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota3.FotaListener;
import app.fota3.FotaManager;
import role.DeviceRole2;
import relay.ChainedPacket;
import type.CommandType;
import app.fota6.FotaStatus2;
import app.command.BaseCommand;
import app.lorvevel.anc.ListenerManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class GetBatteryTask extends BaseCommand
{
    // 0: battery, 1: lock/unlock, 2: battery relay, 3: lock/unlock relay
    public final int variant;
    /**
     * Role id written into the request payload: the AGENT id for the direct battery query, the
     * PARTNER id for variant 2, and 0 for both lock/unlock variants.
     */
    public final byte agentId;

    /**
     * Battery constructor. Any variant other than 2 gets the direct settings, so passing 1 or 3
     * here also yields the "00_GetBattery" stage. Variant 2 targets the partner and sets isRelay.
     * The direct ids move to relayRaceId and relayRaceType, while raceId switches to the relay
     * value.
     */
    public GetBatteryTask(final FotaManager fotaManager, int variant)
    {
        super(fotaManager);
        this.variant = variant;
        if (variant != 2) {
            stageName = "00_GetBattery";
            agentId = DeviceRole2.AGENT.getId();
            commandType = CommandType.GetBatery;
            raceId = 3286;
            raceType = 93;
        } else {
            stageName = "00_GetBatteryRelay";
            agentId = DeviceRole2.PARTNER.getId();
            commandType = CommandType.GetBatery;
            raceId = 3329;
            raceType = 93;
            relayRaceId = 3286;
            relayRaceType = 93;
            isRelay = true;
        }
    }

    @Override
    public final void run()
    {
        // Battery variants 0 and 2 send a one-byte ChainedPacket holding 0, and the lock/unlock
        // variants build a partition payload. If building throws IOException, the trace is printed
        // and nothing is queued, so cmdMap gets no entry for this stage.
        switch (variant)
        {
            case 1:
            {
                CommandPacket request = null;
                try { request = this.buildRequest(); }
                catch (IOException e) { e.printStackTrace(); return; }
                this.submit(request);
                break;
            }
            case 2:
            {
                // submit() chains every variant-2 packet, so this ChainedPacket is wrapped once
                // more before it is queued.
                ChainedPacket request = new ChainedPacket(new byte[] { 0 });
                this.submit(request);
                break;
            }
            default:
            {
                CommandPacket request = null;
                // Every variant other than 0, 1 and 2, such as the lock/unlock relay variant 3,
                // lands here and uses buildRelayRequest().
                try { request = this.buildRelayRequest(); }
                catch (IOException e) { e.printStackTrace(); return; }
                this.submit(request);
                break;
            }
            case 0:
            {
                ChainedPacket request = new ChainedPacket(new byte[] { 0 });
                this.submit(request);
                break;
            }
        }
    }

    @Override
    public final PacketStatus handleResponse(
        int channel, final byte[] data, byte status, int cmdCode) {
        FotaManager $ = this.manager;
        ListenerManager lm = this.listenerManager;
        LorvevelLogger logger = this.logger;
        switch (variant)
        {
            case 0:
            {
                androidx.activity.h_2.y("resp status: ", status, logger, stageName);
                // Byte 8 of the response holds the level. It is logged as a signed byte but
                // compared after masking, so 0xC8 is logged as -56 and compared as 200.
                byte level = data[8];
                logger.d(stageName,
                    String.format(Locale.US,
                        "target battery threshold: %d", $.partnerConfig.batteryThreshold));
                logger.d(stageName,
                    String.format(Locale.US,
                        "agentOrClient: %d, battery level: %d", agentId, level));
                int targetLevel = level & 0xff;
                // onStart fires for each non-null listener before the threshold check, so
                // listeners are notified whether or not the level passes.
                for (FotaListener listener : (Collection<FotaListener>) lm.listeners.values())
                    if (listener != null)
                        listener.onStart();
                // Example: with batteryThreshold 30, a level of 25 fails and the returned status
                // becomes the ordinal of BATTERY_LEVEL_LOW. A level of 30 passes and only sets
                // isStopping. The device's own status is replaced only on failure.
                if (targetLevel < $.partnerConfig.batteryThreshold)
                {
                    final String msg = "battery level is lower than threshold";
                    logger.d(stageName, msg);
                    status = (byte)FotaStatus2.BATTERY_LEVEL_LOW.ordinal();
                    $.isStopping  = false;
                    errorOccurred = true;
                    failureReason = FotaStatus2.BATTERY_LEVEL_LOW;
                }
                else $.isStopping = true;
                return this.buildStatus(status);
            }
            case 2:
            {
                // Same handling as variant 0, except that the agentId logged here is the PARTNER
                // id.
                androidx.activity.h_2.y("resp status: ", status, logger, stageName);
                byte level = data[8];
                logger.d(stageName,
                    String.format(Locale.US,
                        "target battery threshold: %d", $.partnerConfig.batteryThreshold));
                logger.d(stageName,
                    String.format(Locale.US,
                        "agentOrClient: %d, battery level: %d", agentId, level));
                int targetLevel = level & 0xff;
                for (FotaListener listener : (Collection<FotaListener>) lm.listeners.values())
                    if (listener != null)
                        listener.onStart();
                if (targetLevel < $.partnerConfig.batteryThreshold)
                {
                    final String msg = "battery level is lower than threshold";
                    logger.d(stageName, msg);
                    status = (byte)FotaStatus2.BATTERY_LEVEL_LOW.ordinal();
                    $.isStopping  = false;
                    errorOccurred = true;
                    failureReason = FotaStatus2.BATTERY_LEVEL_LOW;
                }
                else $.isStopping = true;
                return this.buildStatus(status);
            }
            // Lock/unlock variants 1 and 3, and any other value, use the base-class response
            // handling.
            default: return super.handleResponse(channel, data, status, cmdCode);
        }
    }

    /**
     * Variants 0 and 1 queue the raw packet, and variant 2 queues and registers the chain. The
     * default branch also queues and registers the chain under stageName, so a lookup by
     * stageName returns the chained packet.
     */
    public final void submit(CommandPacket request)
    {
        Map responseMap = this.cmdMap;
        ConcurrentLinkedQueue queue = this.cmdQueue;
        switch (variant)
        {
            case 0:
            case 1:
                queue.offer(request);
                responseMap.put(stageName, request);
                break;
            case 2:
            {
                // chain() wraps the request for relay, and the queue and cmdMap both receive the
                // same chained object.
                ChainedPacket chain = this.chain(request);
                queue.offer(chain);
                responseMap.put(stageName, chain);
                break;
            }
            default:
                ChainedPacket chain = this.chain(request);
                queue.offer(chain);
                responseMap.put(stageName, chain);
                break;
        }
    }

    /**
     * The payload is a count byte followed by three bytes per partition entry: id, index and
     * agentId. Example: two entries give 1 + 2*3 = 7 bytes. ByteArrayOutputStream.write(int) keeps
     * only the low 8 bits of the count, so 256 entries would be written as 0. The packet is
     * created without a payload, and setPayload() supplies it.
     */
    public final CommandPacket buildRequest() throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(partitionEntries.length);
        for (int i = 0; i < partitionEntries.length; i++) {
            out.write(new byte[]{partitionEntries[i].id, partitionEntries[i].index, agentId});
        }
        byte[] payload = out.toByteArray();
        CommandPacket p = new CommandPacket((byte) 90, 1072, null);
        p.setPayload(payload);
        return p;
    }

    /**
     * Produces the same bytes and command code as buildRequest(). The relay difference lies in
     * submit(), which chains the result.
     */
    public final CommandPacket buildRelayRequest() throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(partitionEntries.length);
        for (int i = 0; i < partitionEntries.length; i++) {
            out.write(new byte[]{partitionEntries[i].id, partitionEntries[i].index, agentId});
        }
        byte[] payload = out.toByteArray();
        CommandPacket p = new CommandPacket((byte) 90, 1072, null);
        p.setPayload(payload);
        return p;
    }

    /**
     * Lock/unlock constructor. Any variant except 3 gets the direct "01_Lock_Unlock" settings.
     * Variant 3 moves 1072 to relayRaceId and sets isRelay. agentId is 0 in both branches.
     */
    public GetBatteryTask(final FotaManager fotaManager, int variant, int lockUnlock)
    {
        super(fotaManager);
        this.variant = variant;
        if (variant != 3) {
            stageName = "01_Lock_Unlock";
            agentId = (byte) 0;
            raceId = 1072;
            raceType = 93;
        } else {
            stageName = "01_Lock_UnlockRelay";
            agentId = (byte) 0;
            raceId = 3329;
            raceType = 93;
            relayRaceId = 1072;
            relayRaceType = 93;
            isRelay = true;
        }
    }
}
