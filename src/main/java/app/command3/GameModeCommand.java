package app.command3;

import app.lorvevel.anc.MessageUtils;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;

public final class GameModeCommand extends BaseCommand {

    @Override public final void buildPacket() {
        switch (mode) {
            case 0: {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(enable ? (byte)0xA4 : (byte)0xA5);
                bos.write((byte)0x00);
                byte[] payload = bos.toByteArray();

                CommandPacket pkt = new CommandPacket((byte) 90, cmdId, payload);
                queue.offer(pkt);
                pending.put(commandName, pkt);
                break;
            }
            default: {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(enable ? (byte)0xB6 : (byte)0xB5);
                bos.write((byte)0x00);
                byte[] payload = bos.toByteArray();

                CommandPacket pkt = new CommandPacket((byte) 90, cmdId, payload);
                queue.offer(pkt);
                pending.put(commandName, pkt);
                break;
            }
        }
    }

    public GameModeCommand(MmiManager mgr, boolean enable, int mode) {
        super(mgr);
        this.mode = mode;
        switch (mode) {
            case 1: commandName = "MmiStageSetShareMode"; cmdId = 4353; group = 91; this.enable = enable; break;
            default: commandName = "SetGameMode"; cmdId = 4353; group = 91; this.enable = enable; break;
        }
    }
    public final int mode;
    public final boolean enable;

    @Override
    public final void handleResponse(int id, byte[] raw, byte status, int group) {
        switch (mode) {
            case 0: {
                MessageUtils.appendHexAndLog("", raw, new StringBuilder("MmiStageGetGameMode resp packet: "), logger, commandName);
                if (id == cmdId) {
                    CommandPacket cp = (CommandPacket) pending.get(commandName);
                    if (status == 0) {
                        listenerManager.notifyGameModeChanged(enable);
                        cp.packetStatus = PacketStatus.Success;
                    } else {
                        listenerManager.notifyGameModeChanged(!enable);
                        cp.packetStatus = PacketStatus.Error;
                    }
                }
                break;
            }
            default: {
                MessageUtils.appendHexAndLog("", raw, new StringBuilder("resp packet: "), logger, commandName);
                if (id == cmdId) {
                    CommandPacket cp = (CommandPacket) pending.get(commandName);
                    byte mode = raw[6];
                    listenerManager.notifyShareModeStatus(mode);
                    if (mode == 0) {
                        cp.packetStatus = PacketStatus.Success;
                    }
                }
                break;
            }
        }
    }

}
