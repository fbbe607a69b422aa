/*
 * Sends a caller-supplied payload as one packet whose type byte is cmd and whose id is raceId, and
 * passes each matching reply's bytes to the listener.
 */
package app.mmi2;

import app.lorvevel.anc.MessageUtils;
import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

public final class MmiStageCommon extends MmiStage {
	public byte[] payload;
	public byte cmd;
	public boolean isCustom;

	public MmiStageCommon(MmiManager manager) {
		super(manager);
	}

	@Override
	public void queue() {
		int commandId = this.raceId;
		byte[] payload = this.payload;
		byte cmd = this.cmd;
		CommandPacket packet = new CommandPacket(cmd, commandId, payload);
		this.commandQueue.offer(packet);
		this.commandMap.put(this.tag, packet);
	}

	@Override
	public void onResponse(int respId, byte[] data, byte status, int respType) {
		MessageUtils.logPacket("", data, new StringBuilder("MmiStageCommon resp: "), logger, tag);

		if (raceId != respId) {
			return;
		}

		// Any reply with the matching id marks the packet Success and completes the stage,
		// whatever its status byte; replies for other ids are only logged.
		PacketStatus packetStatus = PacketStatus.Success;
		CommandPacket packet = (CommandPacket) commandMap.get(tag);
		packet.status = packetStatus;

		completed = true;
		resultCode = 0;
		listenerMgr.notifyCustomResp(data);
	}
}
