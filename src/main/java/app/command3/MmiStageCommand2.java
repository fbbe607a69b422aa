/*
 * Handles three requests that share race type 91. Mode 0 fetches link history and mode 1 fetches
 * pairing-mode state, both on race id 11398 with an empty payload. Mode 2, built by the gain
 * constructor, sends a five-byte pass-through gain request on 3590. isExpectedResp screens replies
 * per mode before onResponse parses them. Link-history entries are pushed straight into each
 * listener's controller as a LINK_HISTORY result.
 */
package app.command3;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelLinkDeviceStatus;
import com.lorvevel.sdk.api.message.LorvevelLinkHistoryInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import app.lorvevel.control.Ab1562DeviceControlImpl;
import app.lorvevel.control.LinkStatusNotifier;
import app.lorvevel.anc.MessageUtils;
import util.ByteUtils;
import mmi.StateListener;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

public final class MmiStageCommand2 extends BaseCommand {

    public final int mode;
    public final byte level;

    public MmiStageCommand2(MmiManager mgr, int mode) {
        super(mgr);
        // This constructor fixes level at 0x02. Level enters a payload only in send's default
        // branch.
        this.level = (byte)0x02;
        this.mode = mode;

        switch (mode) {
            // The gain values 0x0001 and 0x0003 are not sent in modes 0 and 1. They equal the
            // sub-ids that isExpectedResp expects at raw[8] for those modes.
            case 1: name = "MmiStageGetPairingModeState"; raceType = 91; raceId = 11398; gain=0x0003; break;
            default: name = "MmiStageGetLinkHistory"; raceType = 91; raceId = 11398; gain=0x0001; break;
        }
    }
    public final short gain;

    @Override public final void send() {
        byte[] payload;
        switch (mode) {
            case 0: {
                CommandPacket p = new CommandPacket((byte) 90, raceId, new byte[0]);
                queue.offer(p); pending.put(name, p);
                break;
            }
            case 1: {
                CommandPacket p = new CommandPacket((byte) 90, raceId, new byte[0]);
                queue.offer(p); pending.put(name, p);
                break;
            }
            default: {
                // The layout is 0x00, 0x0F, the two bytes from shortToBytes(gain) at offsets 2 and
                // 3, then level at offset 4.
                payload = new byte[5];
                payload[0] = 0x00;
                payload[1] = 0x0F;

                byte[] levelByte = ByteUtils.shortToBytes(gain);
                System.arraycopy(levelByte, 0, payload, 2, 2);
                payload[4] = level;


                CommandPacket p = new CommandPacket((byte) 90, raceId, payload);
                queue.offer(p); pending.put(name, p);
                break;
            }
        }
    }

    public MmiStageCommand2(MmiManager mgr, short gain) {
        super(mgr);
        // The gain constructor uses level 0x01 and mode 2. It assigns no name, and name is the key
        // used in pending.
        this.level = (byte)0x01;
        this.mode = 2;
        this.gain = gain;

        raceType = 91; raceId = 3590;
    }

    @Override
    public final boolean isExpectedResp(int id, int group, byte[] raw) {
        boolean result;
        switch (mode) {
            case 0: {
                // Mode 0 requires raw[7..9] to equal 02 01 00. Mode 1 below requires 02 03 00.
                result = (group == this.raceType) && id == raceId && raw.length >= 9
                        && (raw[7] == 0x02) && (raw[8] == 0x01) && (raw[9] == 0x00);
                break;
            }
            case 1: {
                result = (group == this.raceType) && id == raceId && raw.length >= 9
                        && (raw[7] == 0x02) && (raw[8] == 0x03) && (raw[9] == 0x00);
                break;
            }
            default: {
                // Mode 2 relies on the BaseCommand check.
                result = super.isExpectedResp(id, group, raw);
                break;
            }
        }
        return result;
    }

    @Override
    public final void onResponse(int id, byte[] raw, byte status, int group) {
        switch (mode) {
            case 0: {
                MessageUtils.appendHexAndLog("", raw, new StringBuilder("resp packet: "), logger, name);
                CommandPacket cp = (CommandPacket) pending.get(name);
                if (status == 0) {
                    // The count at raw[10] is a signed byte, so values of 0x80 and above give no
                    // iterations. Entries are 37 bytes each from offset 11. For example, a count
                    // of 2 reads raw[11..47] and raw[48..84]. copyOfRange zero-pads any entry that
                    // runs past the end of raw.
                    byte historyCount  = raw[10];  // 總數量
                    // entries of 37 bytes each, starting at offset 11
                    int itemSize = 37;
                    LinkedList<byte[]> list = new LinkedList<>();
                    for (int i = 0, idx=11 ; i < historyCount; ++i, idx += itemSize) {
                        byte[] chunk = Arrays.copyOfRange(raw, idx, idx + itemSize);
                        list.add(chunk);
                    }

                    cp.status = PacketStatus.Success;
                    completed = true;
                    androidx.activity.h_2.y("notifyLinkHistory: count= ", historyCount, listenerManager.logger, "LorvevelMmiListenerMgr");
                    for (StateListener listener : (Collection<StateListener>) listenerManager.listeners.values()) {
                        if (listener != null) {
                            // Every non-null listener is cast to LinkStatusNotifier. A listener of
                            // another type throws ClassCastException.
                            Ab1562DeviceControlImpl controller = ((LinkStatusNotifier) listener).control;
                            LorvevelLogger controllerLogger = controller.logger5;
                            String message = androidx.activity.h_2.d("function = notifyLinkHistory: count: ", historyCount);
                            String tag = controller.logTag;
                            controllerLogger.d(tag, message);
                            // Controllers with no running flow are skipped and keep their previous
                            // linkStatusList.
                            if (controller.session.runningFlow == null) {
                                controller.logger5.d(tag, "state = mRunningFlow is null");
                                continue;
                            }
                            controller.linkStatusList = new ArrayList<>();
                            for (byte[] item : list) {
                                // Each entry is one index byte, six address bytes (offsets 1 to 6)
                                // and thirty name bytes (offsets 7 to 36). The index is passed for
                                // both of the first two arguments.
                                byte index = item[0];
                                byte[] addressBytes = Arrays.copyOfRange(item, 1, 7);
                                byte[] nameBytes = Arrays.copyOfRange(item, 7, 37);
                                LorvevelLinkDeviceStatus deviceStatus = new LorvevelLinkDeviceStatus(index, index, addressBytes, nameBytes);
                                controller.linkStatusList.add(deviceStatus);
                            }
                            LorvevelLinkHistoryInfo info = new LorvevelLinkHistoryInfo(controller.linkStatusList);
                            LorvevelBaseMsg msg = new LorvevelBaseMsg();
                            msg.setMessageId(LorvevelMessageID.LINK_HISTORY);
                            msg.setMsgContent(info);
                            controller.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                        }
                    }
                } else {
                    cp.status = PacketStatus.NotSend;
                }
                break;
            }
            case 1: {
                MessageUtils.appendHexAndLog("", raw, new StringBuilder("resp packet: "), logger, name);
                CommandPacket cp = (CommandPacket) pending.get(name);
                if (status == 0) {
                    // The pairing-mode state byte at raw[10] is forwarded as is.
                    byte res = raw[10];
                    cp.status = PacketStatus.Success;
                    completed = true;
                    listenerManager.notifyPairingModeState(res);
                } else {
                    cp.status = PacketStatus.NotSend;
                }
                break;
            }
            default: {
                MessageUtils.appendHexAndLog("", raw, new StringBuilder("MmiStageSetAncPassThruGain resp packet: "), logger, name);
                CommandPacket cp = (CommandPacket) pending.get(name);

                // A gain reply must carry raceId, have at least 10 bytes, and echo 0x00 and 0x0F
                // at raw[6] and raw[7]. Otherwise state becomes -1 and the packet NotSend.
                if ((id != raceId) || raw.length < 10 || (raw[6] != (byte) 0x00) || (raw[7] != (byte) 0x0F)) {
                    completed = false;
                    state = -1;
                    cp.status = PacketStatus.NotSend;
                    return;
                }
                // This local shadows the gain field and is built from raw[8] and raw[9]. It is
                // reported before the status is checked, so a nonzero status still notifies.
                short gain = ByteUtils.bytesToShort(raw[9], raw[8]);
                listenerManager.notifyGetPassThruGain(gain);
                if (status == 0) {
                    cp.status = PacketStatus.Success;
                } else {
                    cp.status = PacketStatus.NotSend;
                }
                break;
            }
        }
    }
}
