/*
 * Sends an auto power-off duration after selector 6 in a four-byte payload, then checks the reply
 * and tells listeners the new seconds on success. buildCommand must run first so that onResponse
 * finds the packet under name.
 */
package app.mmi3;

import app.lorvevel.anc.MessageUtils;
import audiosettings.AudioSettingsController;
import packet.CommandPacket;
import packet.PacketStatus;

public final class MmiStageSetAutoPowerOffDuration extends MmiStage {
	public short seconds;

	public MmiStageSetAutoPowerOffDuration(AudioSettingsController controller) {
		super(controller);
	}

	@Override
	public final void buildCommand() {
		byte[] data = new byte[4];

		data[0] = 0x6;
		data[1] = 0x0;
		// The duration goes low byte first, so 600 (0x0258) becomes 0x58 then 0x02.
		data[2] = (byte) (this.seconds & 0xFF);
		data[3] = (byte) ((this.seconds >> 8) & 0xFF);

		CommandPacket packet = new CommandPacket((byte) 90, this.expectedId, data);

		this.queue.offer(packet);
		this.packets.put(name, packet);
	}

	@Override
	public final void onResponse(int opcode, byte[] content, byte module, int targetDevice) {
		MessageUtils.appendHexAndLog("", content, new StringBuilder("resp packet: "), logger, name);
		CommandPacket packet = (CommandPacket) this.packets.get(name);
		// The reply must echo selector 6 at content[7] and 0 at content[8]. Its status sits at
		// content[6].
		if (opcode != expectedId || content.length < 9 || content[7] != 6 || content[8] != 0) {
			packet.status = PacketStatus.NotSend;
			completed = false;
			this.state = -1;
		} else if (content[6] != 0) {
			androidx.activity.h_2.u(content[6], new StringBuilder("status= "), logger, name);
			packet.status = PacketStatus.Error;
			this.state = -1;
		} else {
			packet.status = PacketStatus.Success;
			this.listenerManager.notifyShortValue(this.seconds);
		}
	}
}
