/*
 * Builds, queues and answers one of nine FOTA request kinds, picked by the integer variant fixed
 * at construction. The constructor sets the stage name, request id and type, and any relay ids.
 * run() builds the outgoing packet and passes it to enqueueRequest, which puts it on cmdQueue and,
 * for most variants, also stores it in cmdMap under stageName. handleResponse later looks that
 * packet up by stageName, sets its status and writes parsed results onto the shared FotaManager.
 * So construction, then run(), must come before handleResponse can find its packet.
 */
package app.command2;

import app.fota3.FotaManager;
import app.command.BaseCommand;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import app.fota6.FotaStatus2;
import app.settings.model.TwoByteHeader;
import androidx.activity.h_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class AudioChannelRequest extends BaseCommand {
    /**
     * Selects the branch taken in every method below. Unlisted values fall to each switch's
     * default: in the constructor that is the variant 0 setup, in run() the ChainedPacket(1)
     * request, and in enqueueRequest the relay-wrapped path.
     */
    public final int variant;
    
    /**
     * Variants 0 and 4 read the audio channel byte and variant 5 searches for the partner entry.
     * Every other variant is answered by BaseCommand.handleResponse.
     */
    @Override
    public final PacketStatus handleResponse(int offType, byte[] packet, final byte status, int chksum) {
        PacketStatus pstatus;
        switch (variant) {
            case 0: 
            {
                h_2.y("resp status: ", status, logger, stageName);
                CommandPacket pc = (CommandPacket) cmdMap.get(stageName);
                // A reply of at least 13 bytes carries the indicator at index 9. A shorter reply
                // is still reported as Success, with -1 recorded in place of the indicator.
                if (packet.length >= 13){
                    byte audioChIndicator = packet[9];
                    setStatus(audioChIndicator);
                    // The second argument is true here because variant 0 is built with isRelay
                    // unset.
                    manager.cacheFotaResponse(packet, !isRelay);
                    pstatus = PacketStatus.Success;
                } else {
                    setStatus((byte) -1);
                    pstatus = PacketStatus.Success;
                }
                pc.status = pstatus;
                resultCode = 0;
                return pc.status;
            }
            case 4:
            {
                h_2.y("resp status: ", status, logger, stageName);
                CommandPacket pc = (CommandPacket) cmdMap.get(stageName);
                // This is the same parse as variant 0, but setStatus records nothing for variant
                // 4, so only the response cache is updated.
                if (packet.length >= 13){
                    byte audioChIndicator = packet[9];
                    setStatus(audioChIndicator);
                    // isRelay is true for variant 4, so this call passes false.
                    manager.cacheFotaResponse(packet, !isRelay);
                    pstatus = PacketStatus.Success;
                } else {
                    setStatus((byte) -1);
                    pstatus = PacketStatus.Success;
                }
                pc.status = pstatus;
                resultCode = 0;
                return pc.status;
            }
            case 5:
            {
                // two-byte entries from offset 6; the first one of type 5 is the partner
                ArrayList<TwoByteHeader> arrayList = new ArrayList();
                TwoByteHeader pair = null;
                // Stopping at length - 1 keeps address + 1 in range. For example, a 10-byte reply
                // yields entries at offsets 6 and 8, while a 9-byte reply yields only offset 6 and
                // ignores the last byte. Any reply of 7 bytes or fewer yields no entries.
                for (int address = 6; address < packet.length - 1; address += 2){
                    TwoByteHeader twoByteHeader = new TwoByteHeader();
                    twoByteHeader.firstByte = packet[address];
                    twoByteHeader.secondByte = packet[address + 1];
                    arrayList.add(twoByteHeader);
                }

                Iterator<TwoByteHeader> it = arrayList.iterator();
                while (it.hasNext()) {
                    TwoByteHeader twoByteHeaderNext = it.next();
                    // Only the first entry whose first byte is 5 is kept; later matches are
                    // ignored.
                    if (twoByteHeaderNext.firstByte == 0x5) {
                        pair = twoByteHeaderNext;
                        break;
                    }
                }
                CommandPacket pc = (CommandPacket) cmdMap.get(stageName);
                // Without a matching entry the stage fails, with failureReason set to partner loss
                // and resultCode set to -1.
                if (pair != null){
                    manager.fotaConfig = pair;
                    pstatus = PacketStatus.Success;
                    resultCode = 0;
                } else {
                    failureReason = FotaStatus2.Device_Cancelled_PartnerLoss;
                    resultCode = -1;
                    pstatus = PacketStatus.Error;
                }
                pc.status = pstatus;
                return pc.status;
            }
            default:
                return super.handleResponse(offType, packet, status, chksum);
        }
    }

    @Override
    public final void run(){
        byte[] bArr;
        switch (variant) {
            case 0:
            {
                // Variants 0 and 4 send the same two fixed bytes through buildPacket.
                // enqueueRequest then wraps the packet for relay only in variant 4.
                bArr = new byte[]{(byte) 0xB5, (byte) 0xF2};
                enqueueRequest(buildPacket(bArr));
                return;
            }
            case 1:
            {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // The payload is an entry count followed by one id byte per partition entry. For
                // example, three entries give {3, id0, id1, id2}. write(int) keeps only the low 8
                // bits of the count.
                buf.write(BaseCommand.partitionEntries.length);
                for (int item = 0; item < BaseCommand.partitionEntries.length; ++item){
                    buf.write(BaseCommand.partitionEntries[item].id);
                }    
                byte[] content = buf.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 7178, content);
                enqueueRequest(packet);
                return;
            }
            case 2:
            {
                enqueueRequest(new CommandPacket((byte) 90, 7173, null));
                // The flag is raised only after the packet is queued. FotaRequest clears it on the
                // restore-file-system path of the dual state check.
                BaseCommand.resetPending = true;
                return;
            }
            case 3:
            {
                enqueueRequest(new ChainedPacket(1));            
                return;
            }
            case 4:
            {
                bArr = new byte[]{(byte) 0xB5, (byte) 0xF2};
                enqueueRequest(buildPacket(bArr));
                return;
            }
            case 5:
            {
                // Variant 5 skips enqueueRequest, so its ChainedPacket is queued and mapped
                // without the relay wrapping that enqueueRequest's default branch would add.
                ChainedPacket endPacket = new ChainedPacket(3);
                cmdQueue.offer(endPacket);
                cmdMap.put(stageName, endPacket);
                return;
            }
            case 6:
            {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(BaseCommand.partitionEntries.length);
                for (int item = 0; item < BaseCommand.partitionEntries.length; ++item){
                    buf.write(BaseCommand.partitionEntries[item].id);
                }    
                byte[] content = buf.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 7178, content);
                enqueueRequest(packet);
                return;
            }
            case 7:
            {
                enqueueRequest(new CommandPacket((byte) 90, 7173, null));
                BaseCommand.resetPending = true;
                return;
            }
            // Variant 8 lands here and sends the same ChainedPacket(1) as variant 3, but
            // enqueueRequest wraps it for relay.
            default:
            {
                enqueueRequest(new ChainedPacket(1));            
                return;
            }
        }
    }

    /**
     * Fields a case does not assign keep the values BaseCommand gave them. Only variant 5
     * overrides timeout, to 3000. Variant 0 has no case of its own and uses the default branch.
     */
    public AudioChannelRequest(FotaManager fotaMgr, int variant) {
        super(fotaMgr);
        this.variant = variant;
        switch (variant) {
            case 1:
                raceId = 7178;
                raceType = 93;
                stageName = "01_StartTranscation";
                break;
            case 2:
                raceId = 7173;
                stageName = "05_DetachReset";
                break;
            case 3:
                raceId = 3585;
                raceType = 91;
                stageName = "SuspendDsp";
                break;
            case 4:
                raceId = 3329;
                raceType = 93;
                stageName = "00_GetAudioChannelRelay";
                relayRaceId = 2560;
                relayRaceType = 91;
                isRelay = true;
                break;
            // Variant 5 sets no raceType or relay fields.
            case 5:
                raceId = 3328;
                timeout = 3000;
                stageName = "00_GetAvaDst";
                break;
            case 6:
                raceId = 3329;
                raceType = 93;
                stageName = "01_StartTranscationRelay";
                relayRaceId = 7178;
                relayRaceType = 93;
                isRelay = true;
                break;
            case 7:
                raceId = 3329;
                raceType = 91;
                stageName = "05_DetachResetRelay";
                relayRaceId = 7173;
                relayRaceType = 91;
                isRelay = false;
                break;
            case 8:
                raceId = 3329;
                raceType = 93;
                stageName = "SuspendDspRelay";
                relayRaceId = 3585;
                relayRaceType = 91;
                isRelay = true;
                break;
            // Also reached by variant 0.
            default:
                raceId = 2560;
                raceType = 91;
                stageName = "00_GetAudioChannel";
                break;
        }
    }


    /**
     * Only variant 0 stores the indicator. Dual FOTA is enabled only when the value is exactly 2,
     * so the -1 recorded for a short reply leaves it disabled.
     */
    public final void setStatus(byte v){
        switch (variant) {
            case 0: 
            {
                manager.fotaInfoType = v;
                manager.isDualFotaEnabled = (v == 0x2);
                return;
            }
            default: 
            {
                return;
            }
        }
    }

    /**
     * Variants 2 and 7 only queue the packet and leave cmdMap unchanged. Variants 4, 6, 7 and the
     * default first convert the packet with toRelayPacket, and the converted packet is what gets
     * queued and mapped. Variant 5 never calls this method.
     */
    public final void enqueueRequest(final CommandPacket packet) {
        switch (variant) {
            case 0: 
            {
                cmdQueue.offer(packet);
                cmdMap.put(stageName, packet);
                return;
            }
            case 1: 
            {
                cmdQueue.offer(packet);
                cmdMap.put(stageName, packet);
                return;
            }
            case 2: 
            {
                cmdQueue.offer(packet);
                return;
            }
            case 3: 
            {
                cmdQueue.offer(packet);
                cmdMap.put(stageName, packet);
                return;
            }
            case 4: 
            {
                ChainedPacket pc = toRelayPacket(packet);
                cmdQueue.offer(pc);
                cmdMap.put(stageName, pc);
                return;
            }
            case 6: 
            {
                ChainedPacket pc = toRelayPacket(packet);
                cmdQueue.offer(pc);
                cmdMap.put(stageName, pc);
                return;
            }
            case 7: 
            {
                ChainedPacket pc = toRelayPacket(packet);
                cmdQueue.offer(pc);
                return;
            }
            default: 
            {
                ChainedPacket pc = toRelayPacket(packet);
                cmdQueue.offer(pc);
                cmdMap.put(stageName, pc);
                return;
            }
        }
    }
} // end AudioChannelRequest
