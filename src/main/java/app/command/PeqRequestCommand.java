/*
 * Issues one PEQ query chosen by kind and stores its answer in the manager's PeqDataManager: the
 * partner destination, the stored list with its parsed bands, the factory copy or the running
 * position. Kinds 2 to 4 are NV reads of the manager's third, second and first keys. Kind 8, and
 * any kind not listed, sends commandId with the third key.
 */
package app.command;

import app.peq.PeqDataManager;
import app.peq.PeqManager;
import app.settings.model.TwoByteHeader;
import packet.CommandPacket;

/**
 * The PEQ queries, by kind: 0 the partner's relay destination (0x0D00), 2 the PEQ sub content
 * (the stored EQ list), 3 the factory copy of the sub content, 4 the running EQ position, 8 a
 * reload of the sub content by the device (0x0A09).
 */
public class PeqRequestCommand extends PeqStage {
    public final int kind;
    public boolean enabled;

    public PeqRequestCommand(PeqManager manager, int kind) {
        super(manager);
        this.kind = kind;
        // Only kinds 0 and 8 get their own id; every other kind, the NV reads included, matches
        // answers on 0x0A00.
        switch (kind) {
            case 0:
                commandId = 0x0D00;
                break;
            case 8:
                commandId = 0x0A09;
                break;
            default:
                commandId = 0x0A00;
                break;
        }
        name = "PeqRequestCommand" + kind;
    }

    @Override
    public CommandPacket buildRequest() {
        switch (kind) {
            case 0:
                return new CommandPacket(commandId);
            case 2:
                return nvReadPacket(PeqManager.thirdCommandId);
            case 3:
                return nvReadPacket(PeqManager.secondCommandId);
            case 4:
                return nvReadPacket(PeqManager.firstCommandId);
            default:
                // The same little-endian key as an NV read, but without the length cap.
                int key = PeqManager.thirdCommandId;
                return new CommandPacket(CommandPacket.TYPE_CMD, commandId, new byte[]{(byte) key, (byte) (key >> 8)});
        }
    }

    @Override
    public void onPacketReceived(int raceId, byte[] packet, byte status, int raceType) {
        PeqDataManager data = manager.dataManager;
        switch (kind) {
            case 0: {
                TwoByteHeader partner = null;
                // Destinations come in (type, id) pairs from offset 6; type 5 is the partner.
                for (int i = 6; i < packet.length - 1; i += 2) {
                    if (packet[i] == 5) {
                        partner = new TwoByteHeader();
                        partner.firstByte = packet[i];
                        partner.secondByte = packet[i + 1];
                        break;
                    }
                }
                // With no type 5 pair, setPeer gets null. Kinds 0 to 4 count as ready whatever the
                // status byte holds.
                data.setPeer(partner);
                ready = true;
                break;
            }
            case 2: {
                byte[] value = nvValue(packet);
                data.writeBack = value;
                // writeBack keeps the raw list so the save-path stage can merge a key into it and
                // write it back.
                data.bands = PeqManager.parseSubContent(value);
                ready = true;
                break;
            }
            case 3:
                data.backupData = nvValue(packet);
                ready = true;
                manager.callback.onLoadBackupPeqSubContent();
                break;
            case 4: {
                byte[] value = nvValue(packet);
                // An empty value reads as position 0.
                data.status = value.length > 0 ? value[0] : 0;
                ready = true;
                break;
            }
            default:
                // Only here does the status byte decide between ready and failed.
                finish(status);
                break;
        }
    }
}
