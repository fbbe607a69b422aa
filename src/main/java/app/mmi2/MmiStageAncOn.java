/*
 * Builds one command from the mode and optional bytes held in the public fields, queues it, and
 * files it in commandMap under tag so onResponse can mark that same packet. Callers set ancMode,
 * and hasParam or hasExtra with their values, before queue runs.
 */
package app.mmi2;

import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;

public final class MmiStageAncOn extends MmiStage {
	public byte extraByte;
	public boolean hasExtra;
	public byte ancMode;
	public byte ancParam;
	public boolean hasParam;

	public MmiStageAncOn(MmiManager manager) {
		super(manager);
	}

	@Override
	public void queue() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x00);
		baos.write(0x0A);

		baos.write(this.ancMode);

		if (this.hasParam) {
			baos.write(this.ancParam);
		}

		if (this.hasExtra) {
			byte extra = this.extraByte;
			// An extraByte of 0xFF writes nothing, so hasExtra with 0xFF gives the same payload as
			// hasExtra false; e.g. mode 2, param 1, extra 0xFF sends 00 0A 02 01.
			if (extra != (byte) 0xFF) {
				baos.write(extra);
			}
		}

		byte[] payload = baos.toByteArray();
		CommandPacket packet = new CommandPacket((byte) 0x5A, this.raceId, payload);
		this.commandQueue.offer(packet);
		this.commandMap.put(this.tag, packet);
	}

	@Override
	public void onResponse(int cmd, byte[] rawData, byte status, int packetType) {
		// Subcommand check
		if (rawData[7] != 0x0A) {
			this.completed = false;
			this.resultCode = -1;

			CommandPacket packet = (CommandPacket) this.commandMap.get(this.tag);
			packet.status = PacketStatus.NotSend;
			return;
		}

		androidx.activity.h_2.y("MmiStageAncOn resp status: ", status, logger, this.tag);
		// ancMode is a signed byte, so 0x80 to 0xFF are negative and go to notifyAncCommandResult;
		// only 5 to 127 reach notifySettingResult.
		if (ancMode >= 5) {
			listenerMgr.notifySettingResult(status);
		} else
			listenerMgr.notifyAncCommandResult(status);

		CommandPacket packet = (CommandPacket) this.commandMap.get(this.tag);
		if (status == 0) {
			packet.status = PacketStatus.Success;
			return;
		}

		packet.status = PacketStatus.NotSend;
	}
}
