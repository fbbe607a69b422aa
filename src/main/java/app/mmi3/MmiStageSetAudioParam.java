package app.mmi3;

import app.lorvevel.anc.MessageUtils;
import audiosettings.AudioSettingsController;
import audiosettings.AudioSettingsListener;
import bytes.ByteUtils;
import command.CommandPacket;
import command.PacketStatus;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One stage for four single-byte audio settings. The constructor overload sets mode: the int
 * overload stores targetDevice, the byte overload stores 2 and the boolean overload stores 3.
 */
public final class MmiStageSetAudioParam extends MmiStage {
	public final int mode;

	public final byte value;

	/**
	 * mode keeps targetDevice as given, and only 0 and 1 get their own branches. Only the low 8
	 * bits of value are kept, so 300 becomes 44.
	 */
	public MmiStageSetAudioParam(AudioSettingsController controller, int value, int targetDevice) {
		mode = targetDevice;
		super(controller);

		if (targetDevice != 1) {
			tag = "MmiStageSetGameChatMixRatio";
			this.value = (byte) (value & 0xFF);
			this.commandId = 11394;
			this.responseType = 91;
			return;
		}

		tag = "MmiStageSetGameMicVolume";
		this.value = (byte) (value & 0xFF);
		this.commandId = 11394;
		this.responseType = 91;
	}

	/**
	 * true sends 1 and false sends 0. Mode 3 uses the default branches in buildCommand and
	 * handleResponse.
	 */
	public MmiStageSetAudioParam(AudioSettingsController controller, boolean value) {
		mode = 3;
		super(controller);
		this.tag = "MmiStageSetSidetoneState";
		this.value = (byte) (value ? 0x1 : 0x0);
		this.commandId = 11394;
		this.responseType = 91;
	}

	/**
	 * This overload uses commandId 2304, unlike the others, and sends the byte unchanged.
	 */
	public MmiStageSetAudioParam(AudioSettingsController controller, byte value) {
		mode = 2;
		super(controller);
		this.tag = "MmiStageSetShareMode";
		this.value = value;
		this.commandId = 2304;
		this.responseType = 91;
	}

	@Override
	public final void buildCommand() {
		Map<String, CommandPacket> packets = this.packetMap;
		ConcurrentLinkedQueue<CommandPacket> queue = this.packetQueue;

		// The payload is a two-byte module id followed by the value. Cases 0, 1 and default write
		// the id low byte first: 11 for mode 0, 12 for mode 1, 7 otherwise.
		switch (this.mode) {
			case 0: {
				byte[] data = {0xb,0,value};
				CommandPacket packet = new CommandPacket((byte) 90, this.commandId, data);
				queue.offer(packet);
				packets.put(this.tag, packet);
				return;
			}
			case 1: {
				byte[] data = {0xc,0,value};
				CommandPacket packet2 = new CommandPacket((byte) 90, this.commandId, data);
				queue.offer(packet2);
				packets.put(this.tag, packet2);
				return;
			}
			case 2: {
				// module id 12 as two bytes, followed by the value
				byte[] groupIdBytes = ByteUtils.shortToBytes((short)0xc);
				byte[] data = new byte[3];
				// Only the two bytes from shortToBytes are copied. The value goes in byte 2, so
				// the payload has the same three-byte shape as the other modes.
				System.arraycopy(groupIdBytes, 0, data, 0, 2);
				data[2] = value;
				CommandPacket packet = new CommandPacket((byte) 90, commandId, data);
				this.packetQueue.offer(packet);
				this.packetMap.put(this.tag, packet);
				return;
			}
			default: {
				byte[] data = {0x7,0,value};
				CommandPacket packet = new CommandPacket((byte) 90, this.commandId, data);
				queue.offer(packet);
				packets.put(this.tag, packet);
				return;
			}
		}
	}

	@Override
	public final void handleResponse(int opcode, byte[] content, byte module, int targetDevice) {
		// Modes 0, 1 and default expect the reply to echo their module id in bytes 7-8, with the
		// status in byte 6. A mismatch gives NotSend, a non-zero status gives Error, and both set
		// resultCode to -1.
		switch (this.mode) {
			default: {
				MessageUtils.appendHexAndLog("", content, new StringBuilder("resp packet: "), logger, tag);
				CommandPacket packet = (CommandPacket) this.packetMap.get(tag);
				if (opcode != commandId || content.length < 9 || content[7] != 7 || content[8] != 0) {
					packet.status = PacketStatus.NotSend;
					responseOk = false;
				} else if (content[6] != 0) {
					StringBuilder builder = new StringBuilder("status= ");
					androidx.activity.h_2.u(content[6], builder, logger, tag);
					packet.status = PacketStatus.Error;
				} else {
					packet.status = PacketStatus.Success;
					for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) this.listenerManager.listeners.values()) {
						if (listener != null) {
							listener.onSidetoneStateChanged(this.value);
						}
					}
					// Returning here means only the failure paths reach the resultCode assignment
					// below.
					return;
				}
				this.resultCode = -1;
				return;
			}
			case 1: {
				MessageUtils.appendHexAndLog("", content, new StringBuilder("resp packet: "), logger, tag);
				CommandPacket packet = (CommandPacket) this.packetMap.get(tag);
				if (opcode != commandId || content.length < 9 || content[7] != 12 || content[8] != 0) {
					packet.status = PacketStatus.NotSend;
					responseOk = false;
				} else if (content[6] != 0) {
					StringBuilder builder = new StringBuilder("status= ");
					androidx.activity.h_2.u(content[6], builder, logger, tag);
					packet.status = PacketStatus.Error;
				} else {
					packet.status = PacketStatus.Success;
					byte b = this.value;
					for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) this.listenerManager.listeners.values()) {
						if (listener != null) {
							listener.onGameMicVolumeChanged(b);
						}
					}
					return;
				}
				this.resultCode = -1;
				return;
			}
			case 0: {
				MessageUtils.appendHexAndLog("", content, new StringBuilder("resp packet: "), logger, tag);
				CommandPacket packet = (CommandPacket) this.packetMap.get(tag);
				if (opcode != commandId || content.length < 9 || content[7] != 11 || content[8] != 0) {
					packet.status = PacketStatus.NotSend;
					responseOk = false;
				} else if (content[6] != 0) {
					StringBuilder builder = new StringBuilder("status= ");
					androidx.activity.h_2.u(content[6], builder, logger, tag);
					packet.status = PacketStatus.Error;
				} else {
					packet.status = PacketStatus.Success;
					byte b = this.value;
					for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) this.listenerManager.listeners.values()) {
						if (listener != null) {
							listener.onGameChatMixRatioChanged(b);
						}
					}
					return;
				}
				this.resultCode = -1;
				return;
			}
			// Share mode reads a different layout: module id in bytes 6-7 and status in byte 8.
			// Any other opcode or module id returns without touching the packet.
			case 2: {
				logger.d(tag, androidx.activity.h_2.j("", content, new StringBuilder("resp packet: ")));
				if (opcode == this.commandId) {
					// module id is stored low byte first in bytes 6 and 7
					short groupId = ByteUtils.bytesToShort(content[7], content[6]);
					androidx.activity.h_2.y("module id = ", groupId, logger, tag);
					if (groupId == 0xc) {
						CommandPacket packet = (CommandPacket) this.packetMap.get(tag);
						if (content[8] != 0) {
							androidx.activity.h_2.u(content[8], new StringBuilder("status= "), logger, tag);
							packet.status = PacketStatus.Error;
							this.resultCode = -1;
							return;
						}
						packet.status = PacketStatus.Success;
						// content[8] is always 0 at this point, because a non-zero status returned
						// above.
						this.listenerManager.notifyShareMode(content[8]);
						return;
					}
				}
				return;
			}
		}
	}
}
