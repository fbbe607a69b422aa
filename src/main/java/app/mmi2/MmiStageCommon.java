package app.mmi2;

import listener.PacketLogger;
import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

public final class MmiStageCommon extends MmiStage {
	public byte[] payload;
	public byte cmd;

	public MmiStageCommon(MmiManager manager) {
		super(manager);
	}

	/**
	 * The caller fills cmd, commandId, payload and stageName before queueing.
	 */
	@Override
	public void queue() {
		int commandId = this.commandId;
		byte[] payload = this.payload;
		byte cmd = this.cmd;
		CommandPacket packet = new CommandPacket(cmd, commandId, payload);
		this.commandQueue.offer(packet);
		this.packetMap.put(this.stageName, packet);
	}

	@Override
	public void onResponse(int respId, byte[] data, byte status, int respType) {
		PacketLogger.logPacket("", data, new StringBuilder("MmiStageCommon resp: "), logger, stageName);

		if (commandId != respId) {
			return;
		}

		// Any matching response is marked Success whatever the status is; listeners get the raw
		// bytes.
		PacketStatus packetStatus = PacketStatus.Success;
		CommandPacket packet = (CommandPacket) packetMap.get(stageName);
		packet.status = packetStatus;

		completed = true;
		resultCode = 0;
		listenerMgr.notifyCustomResponse(data);
	}
}
