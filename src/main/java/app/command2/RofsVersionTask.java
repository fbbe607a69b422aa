/*
 * Reads the device's read-only file system version and reports it. Variant 0 asks the agent
 * directly, and variant 1 goes through the relay for the partner. run() builds a fixed request,
 * and submit() queues it and records it in cmdMap. handleResponse() extracts the version bytes,
 * toBytes() unboxes them, and storeVersion() writes the text to the manager's agent or partner
 * field and passes it to each non-null listener. The stage is reported with status 0 whatever the
 * device returned.
 */
package app.command2;

import com.lorvevel.liblogger.LorvevelLogger;

import app.fota3.FotaListener;
import app.fota3.FotaManager;
import app.fota3.FotaManager2;
import role.DeviceRole2;
import relay.ChainedPacket;
import type.CommandType;
import app.command.BaseCommand;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RofsVersionTask extends BaseCommand
{
    /**
     * 1 selects the relay stage and the partner fields. Any other value acts as the direct agent
     * query.
     */
    public final int variant;

    /**
     * The relay branch uses raceType 93 for the outer packet and keeps 91 as relayRaceType. Its
     * stageName has no numeric prefix.
     */
    public RofsVersionTask(final FotaManager2 fotaManager, int variant)
    {
        super(fotaManager);
        this.variant = variant;
        if (variant != 1) {
            stageName = "00_GetRofsVersion";
            raceId = 7426;
            raceType = 91;
            commandType = CommandType.GetRofsVersion;
        } else {
            stageName = "GetRofsVersionRelay";
            raceId = 3329;
            raceType = 93;
            relayRaceId = 7426;
            relayRaceType = 91;
            isRelay = true;
            commandType = CommandType.GetRofsVersion;
        }
    }

    @Override
    public final void run()
    {
        LorvevelLogger logger = this.logger;
        switch (variant)
        {
            case 0:
            {
                // The request is a short followed by two ints, all encoded by ByteUtils. Any
                // exception while building is logged and nothing is queued. Both branches send the
                // same bytes.
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(ByteUtils.shortToBytes((short)-256));
                    out.write(ByteUtils.intToBytes(0));
                    out.write(ByteUtils.intToBytes(256));
                    out.close();
                    byte[] payload = out.toByteArray();
                    CommandPacket p = new CommandPacket((byte) 90, 7426, null);
                    p.setPayload(payload);
                    this.submit(p);
                }
                catch (Exception e) { logger.e(e); }
                return;
            }
            default:
            {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(ByteUtils.shortToBytes((short)-256));
                    out.write(ByteUtils.intToBytes(0));
                    out.write(ByteUtils.intToBytes(256));
                    out.close();
                    byte[] payload = out.toByteArray();
                    CommandPacket p = new CommandPacket((byte) 90, 7426, null);
                    p.setPayload(payload);
                    this.submit(p);
                }
                catch (Exception e) { logger.e(e); }
            }
        }
    }

    @Override
    public final PacketStatus handleResponse(
        int channel, final byte[] data, byte status, int cmdCode) {
        LorvevelLogger logger = this.logger;
        switch (variant)
        {
            case 0:
            {
                // Version bytes start at offset 7. With a non-zero status nothing is collected, so
                // storeVersion() receives an empty array and records "Empty".
                int startPosition = 7;
                logger.d(stageName, "resp status: " + status);
                List<Byte> list = new LinkedList<Byte>();

                // If no terminator appears, collection runs to the end of data. A reply of 7 bytes
                // or fewer yields an empty version.
                if (status == 0)
                {
                    // the version text ends at the first 0x00 or 0xFF byte
                    for (int i = startPosition; i < data.length; i++) {
                        byte b = data[i];
                        if ((b == 0) || (b == -1)) {
                            break;
                        }
                        list.add(b);
                    }
                }
                readPos = 0;
                Object[] receivedData = list.toArray();
                byte[] result = this.toBytes(receivedData);
                this.storeVersion(result);
                // Status 0 is returned even when the device reported an error, so this stage does
                // not fail on a bad reply. The missing version shows up only as "Empty".
                return this.buildStatus((byte)0);
            }
            default:
            {
                int startPosition = 7;
                logger.d(stageName, "resp status: " + status);
                List<Byte> list = new LinkedList<Byte>();

                if (status == 0)
                {
                    for (int i = startPosition; i < data.length; i++) {
                        byte b = data[i];
                        if ((b == 0) || (b == -1)) {
                            break;
                        }
                        list.add(b);
                    }
                }
                readPos = 0;
                Object[] receivedData = list.toArray();
                byte[] result = this.toBytes(receivedData);
                this.storeVersion(result);
                return this.buildStatus((byte)0);
            }
        }
    }

    /**
     * Turns the bytes into text by formatting them with ByteUtils.toHexString, removing the spaces
     * and passing the result to ByteUtils.hexToString. An empty array gives the literal "Empty".
     */
    public final void storeVersion(byte[] currentVersion)
    {
        FotaManager $ = this.manager;
        switch (variant)
        {
            case 0:
            {
                if (currentVersion.length == 0) {
                    $.fileSystemVersion = "Empty";
                } else {
                    $.fileSystemVersion = ByteUtils.hexToString(ByteUtils.toHexString("", currentVersion).replace(" ", ""));
                }
                $.logger.d("Airoha1562FotaMgr", "mAgentFsVersion= " + $.fileSystemVersion);
                // The version goes to each non-null listener through onError, together with the
                // AGENT role.
                DeviceRole2 role = DeviceRole2.AGENT;
                String version = $.fileSystemVersion;
                for (FotaListener listener : (Collection<FotaListener>) $.callbackRegistry.listeners.values())
                    if (listener != null)
                        listener.onError(role, version);
                break;
            }
            default:
            {
                // The relay reply fills dualVersion and is reported with the PARTNER role. Unlike
                // variant 0, no log line is written.
                if (currentVersion.length == 0) {
                    $.dualVersion = "Empty";
                } else {
                    $.dualVersion = ByteUtils.hexToString(ByteUtils.toHexString("", currentVersion).replace(" ", ""));
                }
                DeviceRole2 role = DeviceRole2.PARTNER;
                String version = $.dualVersion;
                for (FotaListener listener : (Collection<FotaListener>) $.callbackRegistry.listeners.values())
                    if (listener != null)
                        listener.onError(role, version);
            }
        }
    }

    public final void submit(CommandPacket request)
    {
        Map responseMap = this.cmdMap;
        ConcurrentLinkedQueue queue = this.cmdQueue;
        // Variant 0 queues the raw packet. Other values queue and register the chain() wrapper
        // instead.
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
            }
        }
    }

    /**
     * Unboxes a list of Byte objects into a byte array. The array is allocated before the loop, so
     * if an element is null or not a Byte, the exception is logged and the partly filled array is
     * returned. Only a null list yields null. Both branches behave alike.
     */
    public final byte[] toBytes(Object[] list)
    {
        byte[] result = null;
        LorvevelLogger logger = this.logger;
        switch (variant)
        {
            case 0:
                try {
                    result = new byte[list.length];
                    for (int i = 0; i < result.length; i++) {
                        Byte b = (Byte)list[i];
                        result[i] = b;
                    }
                }
                catch (Exception e) {
                    logger.e(e);
                }
                break;
            default:
                try {
                    result = new byte[list.length];
                    for (int i = 0; i < result.length; i++) {
                        Byte b = (Byte)list[i];
                        result[i] = b;
                    }
                }
                catch (Exception e) {
                    logger.e(e);
                }
        }
        return result;
    }
}
