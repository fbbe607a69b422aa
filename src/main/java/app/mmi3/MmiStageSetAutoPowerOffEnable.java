/*
 * Sends auto power-off settings as six bytes and checks the reply. The timeout, enabled flag and
 * interval each take two bytes, low byte first. On success each non-null listener gets
 * notifySetAutoPowerOffStatus, which carries no value. timeoutSeconds must not change between
 * buildCommand and onResponse, because the reply is matched against its current value.
 */
package app.mmi3;

import app.lorvevel.anc.MessageUtils;
import audiosettings.AudioSettingsController;
import audiosettings.AudioSettingsListener;
import packet.CommandPacket;
import packet.PacketStatus;

import java.util.Collection;

public final class MmiStageSetAutoPowerOffEnable extends MmiStage {
	public short timeoutSeconds;
	public boolean enabled;
	public int interval;

	public MmiStageSetAutoPowerOffEnable(AudioSettingsController controller) {
		super(controller);
	}

	@Override
	public final void buildCommand() {
		byte[] payload = new byte[6];

		payload[0] = (byte) (timeoutSeconds & 0xFF);
		payload[1] = (byte) ((timeoutSeconds >> 8) & 0xFF);

		// The flag fills two bytes: 1,0 when enabled and 0,0 otherwise.
		if (enabled) {
			payload[2] = 0x1;
			payload[3] = 0x0;
		} else {
			payload[2] = 0x0;
			payload[3] = 0x0;
		}

		// Only the low 16 bits of interval are sent, so 70000 (0x11170) goes out as 0x70, 0x11.
		payload[4] = (byte) (interval & 0xFF);
		payload[5] = (byte) ((interval >> 8) & 0xFF);

		CommandPacket packet = new CommandPacket((byte) 90, expectedId, payload);

		this.queue.offer(packet);
		this.packets.put(name, packet);
	}

	@Override
	public final void onResponse(int opcode, byte[] content, byte module, int targetDevice) {
		MessageUtils.appendHexAndLog("", content, new StringBuilder("resp packet: "), logger, name);
		CommandPacket packet = (CommandPacket) this.packets.get(name);
		// the response echoes the timeout in bytes 7 and 8
		if (opcode != expectedId || content.length < 9 || content[7] != (byte) (timeoutSeconds & 0xFF) || content[8] != (byte) ((timeoutSeconds >> 8) & 0xFF)) {
			packet.status = PacketStatus.NotSend;
			completed = false;
			this.state = -1;
		} else if (content[6] != 0) {
			androidx.activity.h_2.u(content[6], new StringBuilder("status= "), logger, name);
			packet.status = PacketStatus.Error;
			this.state = -1;
		} else {
			packet.status = PacketStatus.Success;
			// content[6] is 0 on this branch, so this log always shows a zero status.
			androidx.activity.h_2.u(content[6], new StringBuilder("notifySetAutoPowerOffStatus: "),
					this.listenerManager.logger, "LorvevelMmiListenerMgr");
			for (AudioSettingsListener listener : (Collection<AudioSettingsListener>) this.listenerManager.listeners.values()) {
				if (listener != null) {
					listener.notifySetAutoPowerOffStatus();
				}
			}
		}
	}
}
