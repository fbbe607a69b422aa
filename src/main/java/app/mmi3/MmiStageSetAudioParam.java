/*
 * Builds and checks one three-byte command, sent with command byte 90, that sets a single audio
 * setting: game/chat mix ratio, game mic volume, sidetone or share mode, picked by the constructor
 * used. Each constructor fixes mode, name, value and expectedId. buildCommand queues the packet
 * and files it in packets under name, and onResponse later fetches it by that same name to set its
 * status and, on success, passes value to the listeners. So buildCommand must run before
 * onResponse.
 */
package app.mmi3;

import app.lorvevel.anc.MessageUtils;
import audiosettings.AudioSettingsController;
import audiosettings.AudioSettingsListener;
import util.ByteUtils;
import packet.CommandPacket;
import packet.PacketStatus;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MmiStageSetAudioParam extends MmiStage {
	/**
	 * Picks the branch in both buildCommand and onResponse: 0 is mix ratio, 1 mic volume, 2 share
	 * mode, and 3 or any other number the sidetone path.
	 */
	public final int mode;

	public final byte value;

	public MmiStageSetAudioParam(AudioSettingsController controller, int value, int targetDevice) {
		super(controller);
		mode = targetDevice;

		// mode takes targetDevice as given, so only 1 yields mic volume. 0 gives mix ratio, while
		// 5 keeps the mix-ratio name but falls to the default (sidetone) branches. Only the low
		// byte of value is kept, so 300 & 0xFF = 44.
		if (targetDevice != 1) {
			name = "MmiStageSetGameChatMixRatio";
			this.value = (byte) (value & 0xFF);
			this.expectedId = 11394;
			this.moduleId = 91;
			return;
		}

		name = "MmiStageSetGameMicVolume";
		this.value = (byte) (value & 0xFF);
		this.expectedId = 11394;
		this.moduleId = 91;
	}

	public MmiStageSetAudioParam(AudioSettingsController controller, boolean value) {
		super(controller);
		mode = 3;
		this.name = "MmiStageSetSidetoneState";
		// Sidetone on or off goes out as 1 or 0 in the third payload byte.
		this.value = (byte) (value ? 0x1 : 0x0);
		this.expectedId = 11394;
		this.moduleId = 91;
	}

	public MmiStageSetAudioParam(AudioSettingsController controller, byte value) {
		super(controller);
		mode = 2;
		this.name = "MmiStageSetShareMode";
		this.value = value;
		// Share mode waits for a different opcode than the other three settings.
		this.expectedId = 2304;
		this.moduleId = 91;
	}

	@Override
	public final void buildCommand() {
		Map<String, CommandPacket> packets = this.packets;
		ConcurrentLinkedQueue<CommandPacket> queue = this.queue;

		// The first payload byte selects the setting (0x0b mix ratio, 0x0c mic volume, 0x07
		// sidetone), followed by 0 and then the value. onResponse expects that selector echoed
		// back at content[7].
		switch (this.mode) {
			case 0: {
				byte[] data = {0xb,0,value};
				CommandPacket packet = new CommandPacket((byte) 90, this.expectedId, data);
				queue.offer(packet);
				packets.put(this.name, packet);
				return;
			}
			case 1: {
				byte[] data = {0xc,0,value};
				CommandPacket packet2 = new CommandPacket((byte) 90, this.expectedId, data);
				queue.offer(packet2);
				packets.put(this.name, packet2);
				return;
			}
			case 2: {
				// module id 12 as two bytes, followed by the value
				byte[] groupIdBytes = ByteUtils.shortToBytes((short)0xc);
				byte[] data = new byte[3];
				System.arraycopy(groupIdBytes, 0, data, 0, 2);
				data[2] = value;
				CommandPacket packet = new CommandPacket((byte) 90, expectedId, data);
				this.queue.offer(packet);
				this.packets.put(this.name, packet);
				return;
			}
			default: {
				byte[] data = {0x7,0,value};
				CommandPacket packet = new CommandPacket((byte) 90, this.expectedId, data);
				queue.offer(packet);
				packets.put(this.name, packet);
				return;
			}
		}
	}

	@Override
	public final void onResponse(int opcode, byte[] content, byte module, int targetDevice) {
		// Modes 0 and 1 and the default share one pattern. A reply with the wrong opcode, fewer
		// than 9 bytes, or without the selector at content[7] and 0 at content[8] marks the packet
		// NotSend. A nonzero status at content[6] marks it Error. Both failures then set state to
		// -1. Only a zero status marks Success and hands value to every non-null listener.
		switch (this.mode) {
			default: {
				MessageUtils.appendHexAndLog("", content, new StringBuilder("resp packet: "), logger, name);
				CommandPacket packet = (CommandPacket) this.packets.get(name);
				if (opcode != expectedId || content.length < 9 || content[7] != 7 || content[8] != 0) {
					packet.status = PacketStatus.NotSend;
					completed = false;
				} else if (content[6] != 0) {
					StringBuilder builder = new StringBuilder("status= ");
					androidx.activity.h_2.u(content[6], builder, logger, name);
					packet.status = PacketStatus.Error;
				} else {
					packet.status = PacketStatus.Success;
					for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) this.listenerManager.listeners.values()) {
						if (listener != null) {
							listener.onSidetoneState(this.value);
						}
					}
					// Success returns early, so state is left as it was.
					return;
				}
				this.state = -1;
				return;
			}
			case 1: {
				MessageUtils.appendHexAndLog("", content, new StringBuilder("resp packet: "), logger, name);
				CommandPacket packet = (CommandPacket) this.packets.get(name);
				if (opcode != expectedId || content.length < 9 || content[7] != 12 || content[8] != 0) {
					packet.status = PacketStatus.NotSend;
					completed = false;
				} else if (content[6] != 0) {
					StringBuilder builder = new StringBuilder("status= ");
					androidx.activity.h_2.u(content[6], builder, logger, name);
					packet.status = PacketStatus.Error;
				} else {
					packet.status = PacketStatus.Success;
					byte b = this.value;
					for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) this.listenerManager.listeners.values()) {
						if (listener != null) {
							listener.onGameMicVolume(b);
						}
					}
					return;
				}
				this.state = -1;
				return;
			}
			case 0: {
				MessageUtils.appendHexAndLog("", content, new StringBuilder("resp packet: "), logger, name);
				CommandPacket packet = (CommandPacket) this.packets.get(name);
				if (opcode != expectedId || content.length < 9 || content[7] != 11 || content[8] != 0) {
					packet.status = PacketStatus.NotSend;
					completed = false;
				} else if (content[6] != 0) {
					StringBuilder builder = new StringBuilder("status= ");
					androidx.activity.h_2.u(content[6], builder, logger, name);
					packet.status = PacketStatus.Error;
				} else {
					packet.status = PacketStatus.Success;
					byte b = this.value;
					for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) this.listenerManager.listeners.values()) {
						if (listener != null) {
							listener.notifyGameChatMixRatio(b);
						}
					}
					return;
				}
				this.state = -1;
				return;
			}
			case 2: {
				logger.d(name, androidx.activity.h_2.j("", content, new StringBuilder("resp packet: ")));
				// A reply with another opcode or module id is ignored, and the packet status and
				// state stay unchanged.
				if (opcode == this.expectedId) {
					// module id is stored low byte first in bytes 6 and 7
					short groupId = ByteUtils.bytesToShort(content[7], content[6]);
					androidx.activity.h_2.y("module id = ", groupId, logger, name);
					if (groupId == 0xc) {
						CommandPacket packet = (CommandPacket) this.packets.get(name);
						// In this mode the status is read from content[8], not content[6] as in
						// the other modes.
						if (content[8] != 0) {
							androidx.activity.h_2.u(content[8], new StringBuilder("status= "), logger, name);
							packet.status = PacketStatus.Error;
							this.state = -1;
							return;
						}
						packet.status = PacketStatus.Success;
						// content[8] is always 0 here, so listeners receive a zero status.
						this.listenerManager.notifySetShareModeStatus(content[8]);
						return;
					}
				}
				return;
			}
		}
	}
}
