/*
 * Sends either the commit command or the write-state command for the current partition entries,
 * directly or through the relay, as chosen by variant. run() builds the payload from
 * partitionEntries, and submit() queues it (chaining it for the relay variants) and records it in
 * cmdMap under stageName. For the commit variants 0 and 2, handleResponse() sets the packet's
 * status itself, and isErrorOccurred() starts a 15-second response timer on the manager when no
 * error has been seen. Write-state responses use the base-class handling.
 */
package app.command2;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota3.FotaManager;
import app.fota3.FotaManager2;
import relay.ChainedPacket;
import app.fota6.FotaStatus2;
import app.command.BaseCommand;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WriteStateTask extends BaseCommand
{
    // 0: commit, 1: write state, 2: commit relay, 3: write state relay
    public final int variant;
    /**
     * Only the write-state payloads use it, cast to short, so values above 32767 wrap: 40000
     * becomes -25536. The commit constructor sets 15000, but the commit timer uses its own
     * 15-second literal.
     */
    public final int timeout;

    /**
     * Write-state constructor. Any value other than 3 gets the direct "WriteState" settings. 3
     * gets the relay settings, with 7174 moved to relayRaceId.
     */
    public WriteStateTask(final FotaManager fotaManager, int timeout, int which)
    {
        super(fotaManager);
        variant = which;
        if (which != 3)
        {
            stageName = "WriteState";
            raceId = 7174;
            raceType = 93;
            this.timeout = timeout;
        }
        else
        {
            stageName = "WriteStateRelay";
            raceId = 3329;
            raceType = 93;
            relayRaceId = 7174;
            relayRaceType = 93;
            isRelay = true;
            this.timeout = timeout;
        }
    }

    /**
     * Commit constructor. Any value other than 2 gets the direct "05_Commit" settings, and 2
     * targets the relay. Both branches use raceType 91, while run() builds the commit packet with
     * tag 90.
     */
    public WriteStateTask(FotaManager2 fotaManager, int which)
    {
        super(fotaManager);
        timeout = 15000;
        variant = which;
        if (which != 2)
        {
            stageName = "05_Commit";
            raceId = 7170;
            raceType = 91;
        }
        else
        {
            stageName = "05_CommitRelay";
            raceId = 3329;
            raceType = 91;
            relayRaceId = 7170;
            relayRaceType = 91;
            isRelay = true;
        }
    }

    @Override
    public final void run()
    {
        // The branches share i. The write-state loops rely on it starting at 0 and advance it only
        // after each entry's timeout bytes are written.
        int i = 0;
        switch (variant)
        {
            case 0:
            {
                // The commit payload is a count byte, then one id byte per entry, so three entries
                // give 4 bytes.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(partitionEntries.length);
                for (i = 0; i < partitionEntries.length; i++) {
                    out.write(partitionEntries[i].id);
                }
                byte[] data = out.toByteArray();
                CommandPacket rpkt =
                    new CommandPacket((byte) 90, 7170, data);
                this.submit(rpkt);
                // isActive is set as soon as the commit is queued. handleResponse clears it if the
                // device reports an error.
                isActive = true;
                break;
            }
            case 1:
            {
                // The write-state payload is a count byte, then each entry's id followed by the
                // ByteUtils encoding of the timeout. If that write throws, the trace is printed
                // and nothing is queued.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(partitionEntries.length);
                while (i < partitionEntries.length) {
                    out.write(partitionEntries[i].id);
                    try {
                        out.write(ByteUtils.shortToBytes((short)timeout));
                        i++;
                    }
                    catch (IOException e) { e.printStackTrace(); return; }
                }
                byte[] data = out.toByteArray();
                CommandPacket rpkt =
                    new CommandPacket((byte) 90, 7174, data);
                this.submit(rpkt);
                break;
            }
            case 2:
            {
                // Same payload and command code as variant 0. submit() wraps it for relay.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(partitionEntries.length);
                for (i = 0; i < partitionEntries.length; i++) {
                    out.write(partitionEntries[i].id);
                }
                byte[] data = out.toByteArray();
                CommandPacket rpkt =
                    new CommandPacket((byte) 90, 7170, data);
                this.submit(rpkt);
                isActive = true;
                break;
            }
            default:
            {
                // Any variant other than 0, 1 and 2 sends the write-state payload through the
                // relay.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(partitionEntries.length);
                while (i < partitionEntries.length) {
                    out.write(partitionEntries[i].id);
                    try {
                        out.write(ByteUtils.shortToBytes((short)timeout));
                        i++;
                    }
                    catch (IOException e) { e.printStackTrace(); return; }
                }
                byte[] data = out.toByteArray();
                CommandPacket rpkt =
                    new CommandPacket((byte) 90, 7174, data);
                this.submit(rpkt);
            }
        }
    }

    @Override
    public final PacketStatus handleResponse(
        int channel, final byte[] data, byte status, int cmdCode) {
        LinkedHashMap responses = this.cmdMap;
        LorvevelLogger logger = this.logger;
        switch (variant)
        {
            case 0:
            {
                androidx.activity.h_2.y("resp status: ", status, logger, stageName);
                // The packet is looked up under stageName. For variant 2 this is the chained packet
                // registered in submit(). A missing entry throws NullPointerException.
                CommandPacket rpkt = (CommandPacket) responses.get(stageName);
                // Three status values count as success, and any other marks the packet Error.
                // Status 21 also records BATTERY_LEVEL_LOW as the failure reason. Example: status
                // 21 returns Error and sets errorOccurred, while status 5 returns Error only.
                if ((status == 0) || (status == -48) || (status == -47)) {
                    rpkt.status = PacketStatus.Success;
                } else {
                    rpkt.status = PacketStatus.Error;
                    isActive = false;
                    if (status == 21) {
                        errorOccurred = true;
                        failureReason = FotaStatus2.BATTERY_LEVEL_LOW;
                    }
                }
                return rpkt.status;
            }
            case 2:
            {
                // Same handling as variant 0, for the relayed commit.
                androidx.activity.h_2.y("resp status: ", status, logger, stageName);
                CommandPacket rpkt = (CommandPacket) responses.get(stageName);
                if ((status == 0) || (status == -48) || (status == -47)) {
                    rpkt.status = PacketStatus.Success;
                } else {
                    rpkt.status = PacketStatus.Error;
                    isActive = false;
                    if (status == 21) {
                        errorOccurred = true;
                        failureReason = FotaStatus2.BATTERY_LEVEL_LOW;
                    }
                }
                return rpkt.status;
            }
            // Write-state variants use the base-class handling.
            default: return super.handleResponse(channel, data, status, cmdCode);
        }
    }

    @Override
    public final boolean isErrorOccurred()
    {
        final FotaManager $ = this.manager;
        LorvevelLogger logger = this.logger;
        // For a commit variant without an error, each call runs startRspTimer again, so repeated
        // calls start the timer repeatedly. Every variant returns errorOccurred without changing
        // it.
        switch (variant)
        {
            case 0:
            {
                if (!errorOccurred)
                {
                    final String msg = "wait for disconnected event with timeout 15 sec";
                    logger.d(stageName, msg);
                    $.startRspTimer(15 * 1000);
                }
                break;
            }
            case 2:
            {
                if (!errorOccurred)
                {
                    final String msg = "wait for disconnected event with timeout 15 sec";
                    logger.d(stageName, msg);
                    $.startRspTimer(15 * 1000);
                }
                break;
            }
        }
        return errorOccurred;
    }

    public final void submit(CommandPacket request)
    {
        Map responseMap = this.cmdMap;
        ConcurrentLinkedQueue queue = this.cmdQueue;
        // Variants 0 and 1 queue the raw packet. Variant 2 and any other value queue and register
        // the chain() wrapper.
        switch (variant)
        {
            case 0:
            case 1:
                queue.offer(request);
                responseMap.put(stageName, request);
                break;
            case 2:
            {
                ChainedPacket chain = this.chain(request);
                queue.offer(chain);
                responseMap.put(stageName, chain);
                break;
            }
            default:
            {
                ChainedPacket chain = this.chain(request);
                queue.offer(chain);
                responseMap.put(stageName, chain);
            }
        }
    }
}
