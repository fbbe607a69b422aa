/*
 * Sends a two-byte opcode request to switch game mode (mode 0) or share mode (mode 1). Both use
 * race id 4353 and race type 91. onResponse reports the resulting state to the listener manager
 * and marks the pending packet.
 */
package app.command3;

import app.lorvevel.anc.MessageUtils;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;

public final class GameModeCommand extends BaseCommand {

    /**
     * The first byte depends on mode and enable: 0xA4 enables and 0xA5 disables in mode 0, while
     * 0xB6 and 0xB5 do the same in any other mode. A 0x00 byte always follows.
     */
    @Override public final void send() {
        switch (mode) {
            case 0: {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(enable ? (byte)0xA4 : (byte)0xA5);
                bos.write((byte)0x00);
                byte[] payload = bos.toByteArray();

                CommandPacket pkt = new CommandPacket((byte) 90, raceId, payload);
                queue.offer(pkt);
                pending.put(name, pkt);
                break;
            }
            default: {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(enable ? (byte)0xB6 : (byte)0xB5);
                bos.write((byte)0x00);
                byte[] payload = bos.toByteArray();

                CommandPacket pkt = new CommandPacket((byte) 90, raceId, payload);
                queue.offer(pkt);
                pending.put(name, pkt);
                break;
            }
        }
    }

    public GameModeCommand(MmiManager mgr, boolean enable, int mode) {
        super(mgr);
        this.mode = mode;
        // Only mode 1 gets the share-mode name. Every other value is named SetGameMode, but send
        // and onResponse take the game-mode path only for exactly 0.
        switch (mode) {
            case 1: name = "MmiStageSetShareMode"; raceId = 4353; raceType = 91; this.enable = enable; break;
            default: name = "SetGameMode"; raceId = 4353; raceType = 91; this.enable = enable; break;
        }
    }
    public final int mode;
    public final boolean enable;

    @Override
    public final void onResponse(int id, byte[] raw, byte status, int group) {
        switch (mode) {
            case 0: {
                MessageUtils.appendHexAndLog("", raw, new StringBuilder("MmiStageGetGameMode resp packet: "), logger, name);
                // Replies whose id is not raceId (4353) are only logged.
                if (id == raceId) {
                    CommandPacket cp = (CommandPacket) pending.get(name);
                    if (status == 0) {
                        listenerManager.notifyGameModeStateChanged(enable);
                        cp.status = PacketStatus.Success;
                    } else {
                        // On a nonzero status, the listener receives the opposite of what was
                        // requested. For example, a failed enable reports false.
                        listenerManager.notifyGameModeStateChanged(!enable);
                        cp.status = PacketStatus.Error;
                    }
                }
                break;
            }
            default: {
                MessageUtils.appendHexAndLog("", raw, new StringBuilder("resp packet: "), logger, name);
                if (id == raceId) {
                    CommandPacket cp = (CommandPacket) pending.get(name);
                    // This local shadows the mode field. It is the share-mode status byte at
                    // raw[6], and it is reported whatever its value.
                    byte mode = raw[6];
                    listenerManager.notifySetShareModeStatus(mode);
                    // A nonzero share-mode status leaves the packet status unchanged rather than
                    // marking an error.
                    if (mode == 0) {
                        cp.status = PacketStatus.Success;
                    }
                }
                break;
            }
        }
    }

}
