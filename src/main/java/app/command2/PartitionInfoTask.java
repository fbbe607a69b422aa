/*
 * Queries the device's partition table for a given list of partition references, either directly
 * or through the relay, and uses the reply to set up later stages. run() builds a request listing
 * each reference. submit() queues it, chained for the relay variant, and records it in cmdMap
 * under stageName. handleResponse() parses the reply into partitionEntries through
 * applyPartitionInfo(), which also sets the manager's file-system update flag, and then checks the
 * file-system image size against each type-1 partition. A failed size check changes the returned
 * status and failureReason.
 */
package app.command2;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota3.FotaManager;
import app.relay.command.PartitionEntry;
import app.relay.command.PartitionRef;
import app.fota6.FotaStatus2;
import relay.ChainedPacket;
import app.command.BaseCommand;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PartitionInfoTask extends BaseCommand
{
    /**
     * 1 selects the relay stage. Every other value behaves as the direct query.
     */
    public final int variant;
    /**
     * Holds the same FotaManager given to super. applyPartitionInfo() and the size check read it
     * through this field.
     */
    public final FotaManager manager;
    /**
     * References to query. Only each element's id is sent.
     */
    public final PartitionRef[] partitions;

    /**
     * For which == 1, the outer raceId is the relay id and 7168 moves to relayRaceId. Both
     * branches keep the same partitions and manager.
     */
    public PartitionInfoTask(
        final FotaManager fotaManager, PartitionRef[] partitions, int which)
    {
        super(fotaManager);
        variant = which;
        if (which != 1) {
            stageName = "00_QueryPartitionInfo";
            raceId = 7168;
            raceType = 93;
            this.partitions = partitions;
            manager = fotaManager;
        } else {
            stageName = "00_QueryPartitionInfoRelay";
            raceId = 3329;
            raceType = 93;
            relayRaceId = 7168;
            relayRaceType = 93;
            isRelay = true;
            this.partitions = partitions;
            manager = fotaManager;
        }
    }

    @Override
    public final void run()
    {
        // Both branches build the same request and differ only in how submit() wraps it. An
        // IOException is printed, and the stage is left unqueued.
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
            default:
            {
                CommandPacket request = null;
                try { request = this.buildRequest(); }
                catch (IOException e) { e.printStackTrace(); return; }
                this.submit(request);
                break;
            }
        }
    }

    @Override
    public final PacketStatus handleResponse(
        int channel, final byte[] payload, byte status, int cmdCode) {
        LorvevelLogger logger = this.logger;
        byte[] rspMsg = payload;
        switch (variant)
        {
            case 1:
            {
                androidx.activity.h_2.y("resp status: ", status, logger, stageName);
                // applyPartitionInfo() replaces partitionEntries before the loop, so the size
                // check runs on the freshly parsed table.
                applyPartitionInfo(rspMsg);

                // the file system image must fit into a partition of type 1
                for (int i = 0; i < partitionEntries.length; i++)
                    if (partitionEntries[i].type == 1) {
                        // Example: a partition size that decodes to 1048576 against an image size
                        // of 1200000 sets the too-large status, while equal sizes pass. Each
                        // oversized type-1 entry sets the same values again. When no entry fails,
                        // the device's status is kept.
                        int count = ByteUtils.bytesToInt(partitionEntries[i].size);
                        if (manager.mFotaFileSystemInputStreamSize > count) {
                            final String format = "mFotaFileSystemInputStreamSize size %s > %s";
                            logger.d(stageName,
                                String.format(format, manager.mFotaFileSystemInputStreamSize, count));
                            status = (byte)FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE.ordinal();
                            this.failureReason =
                                FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE;
                        }
                    }

                return this.buildStatus(status);
            }
            default:
            {
                // Same handling as the relay branch above.
                androidx.activity.h_2.y("resp status: ", status, logger, stageName);
                applyPartitionInfo(rspMsg);

                for (int i = 0; i < partitionEntries.length; i++)
                    if (partitionEntries[i].type == 1) {
                        int count = ByteUtils.bytesToInt(partitionEntries[i].size);
                        if (manager.mFotaFileSystemInputStreamSize > count) {
                            final String format = "mFotaFileSystemInputStreamSize size %s > %s";
                            logger.d(stageName,
                                String.format(format, manager.mFotaFileSystemInputStreamSize, count));
                            status = (byte)FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE.ordinal();
                            this.failureReason =
                                FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE;
                        }
                    }

                return this.buildStatus(status);
            }
        }
    }

    public final void submit(CommandPacket request)
    {
        Map responseMap = this.cmdMap;
        ConcurrentLinkedQueue queue = this.cmdQueue;
        // Variant 0 queues the raw packet. Any other value, including the relay variant 1, queues
        // and registers the chain() wrapper.
        switch (variant)
        {
            case 0:
                queue.offer(request);
                responseMap.put(stageName, request);
                break;
            default:
            {
                ChainedPacket chain = this.chain(request);
                queue.offer(chain);
                responseMap.put(stageName, chain);
                break;
            }
        }
    }

    /**
     * The payload is a count byte, then the pair 0xFF and the reference's id for each reference,
     * so two references give 1 + 2*2 = 5 bytes. Both branches produce identical packets, with the
     * payload passed straight to the constructor.
     */
    public final CommandPacket buildRequest() throws IOException
    {
        final byte tag = (byte) 90;
        final int code = 7168;
        CommandPacket p = null;
        switch (variant)
        {
            case 1:
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(partitions.length);
                for (int i = 0; i < partitions.length; i++)
                {
                    PartitionRef ref = partitions[i];
                    byte p1 = -1;
                    byte p2 = ref.id;
                    out.write(new byte[]{p1, p2});
                }
                byte[] payload = out.toByteArray();
                p = new CommandPacket(tag, code, payload);
                break;
            }
            default:
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(partitions.length);
                for (int i = 0; i < partitions.length; i++)
                {
                    PartitionRef ref = partitions[i];
                    byte p1 = -1;
                    byte p2 = ref.id;
                    out.write(new byte[]{p1, p2});
                }
                byte[] payload = out.toByteArray();
                p = new CommandPacket(tag, code, payload);
            }
        }
        return p;
    }

    /**
     * Parses the response into partitionEntries. Only a table of exactly two entries changes the
     * manager's flag. The flag is set when both ids are -1 and both addresses decode to the same
     * integer, and cleared otherwise. For any other entry count, the flag keeps its previous
     * value.
     */
    public final void applyPartitionInfo(byte[] data)
    {
        final FotaManager $ = this.manager;
        switch (variant)
        {
            case 1:
            {
                partitionEntries = PartitionEntry.parse(data);
                if (partitionEntries.length == 2)
                {
                    PartitionEntry part1 = partitionEntries[0];
                    PartitionEntry part2 = partitionEntries[1];
                    if ((part1.id == -1) && (part2.id == -1) &&
                        (ByteUtils.bytesToInt(part1.address) ==
                            ByteUtils.bytesToInt(part2.address))) {
                        $.setNeedToUpdateFileSystem(true);
                    } else {
                        $.setNeedToUpdateFileSystem(false);
                    }
                }
                break;
            }
            default:
            {
                partitionEntries =
                    PartitionEntry.parse(data);
                if (partitionEntries.length == 2)
                {
                    PartitionEntry part1 = partitionEntries[0];
                    PartitionEntry part2 = partitionEntries[1];
                    if ((part1.id == -1) && (part2.id == -1) &&
                        (ByteUtils.bytesToInt(part1.address) ==
                            ByteUtils.bytesToInt(part2.address))) {
                        $.setNeedToUpdateFileSystem(true);
                    } else {
                        $.setNeedToUpdateFileSystem(false);
                    }
                }
                break;
            }
        }
    }
}
