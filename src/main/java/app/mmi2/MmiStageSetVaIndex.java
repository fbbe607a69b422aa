/*
 * Groups several one-request stages selected by mode: the three-argument constructor sets ids for
 * modes 0 to 3, with anything else taking 0x0E06, and the boolean constructor sets mode 4 with a 1
 * or 0 byte. queue builds the payload for the mode, wraps mode 3 with chain and files the packet
 * under tag; onResponse marks that same packet and reports the decoded result through listenerMgr.
 */
package app.mmi2;

import role.DeviceRole2;
import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MmiStageSetVaIndex extends MmiStage {
	public final int mode;
	/**
	 * The one data byte every mode uses: the index for modes 2 and 3, the whole payload for mode 1
	 * and the default branch, and an optional third byte for mode 0.
	 */
	public final byte param;

	// mode 1: firmware version, 2: VA index, 3: VA index relayed to the partner, 0: ANC off
	public MmiStageSetVaIndex(MmiManager manager, byte vaIndex, int mode) {
		super(manager);
		this.mode = mode;
		this.param = vaIndex;
		if (mode == 1) {
			DeviceRole2.AGENT.getId();
			this.tag = "00_GetFwVersion";
			this.raceId = 0x1C07;
			this.respType = 0x5D;
		} else if (mode == 2) {
			this.raceId = 0x0A01;
			this.respType = 0x5B;
		} else if (mode == 3) {
			this.raceId = 0x0D01;
			this.respType = 0x5D;
			this.relayRaceId = 0x0A01;
			this.relayRaceType = 0x5B;
			// raceId and respType belong to the outer chained packet; queue builds the inner
			// packet with relayRaceId.
			this.isRelay = true;
		} else {
			this.raceId = 0x0E06;
			this.respType = 0x5B;
		}
	}

	@Override
	public void queue() {
		Map map = this.commandMap;
		ConcurrentLinkedQueue queue = this.commandQueue;

		switch (mode) {
			case 0:
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(0x00);
				bos.write(0x0B);
				// 0xFF means no extra byte: param 0xFF sends 00 0B, while param 3 sends 00 0B 03.
				if (param != (byte) 0xFF) {
					bos.write(param);
				}

				byte[] payload = bos.toByteArray();
				CommandPacket packet = new CommandPacket((byte) 0x5A, this.raceId, payload);
				queue.offer(packet);
				map.put(this.tag, packet);
				break;
			case 1:
				CommandPacket packet2 = new CommandPacket((byte) 0x5A, this.raceId, new byte[]{this.param});
				queue.offer(packet2);
				map.put(this.tag, packet2);
				break;

			case 2:
				// Modes 2 and 3 share the payload EA F2 param; mode 2 sends it straight to raceId
				// 0x0A01, mode 3 addresses it to relayRaceId 0x0A01 and hands it to chain.
				byte[] payload2 = new byte[]{(byte) 0xEA, (byte) 0xF2, param};
				CommandPacket packet3 = new CommandPacket((byte) 0x5A, this.raceId, payload2);
				queue.offer(packet3);
				map.put(this.tag, packet3);
				break;

			case 3:
				byte[] payload3 = new byte[]{(byte) 0xEA, (byte) 0xF2, param};
				CommandPacket packet4 = new CommandPacket((byte) 0x5A, this.relayRaceId, payload3);
				ChainedPacket chainedPacket = chain(packet4);
				queue.offer(chainedPacket);
				map.put(this.tag, chainedPacket);
				break;
			default:
				byte[] payload4 = new byte[]{param};
				CommandPacket packet5 = new CommandPacket((byte) 0x5A, this.raceId, payload4);
				queue.offer(packet5);
				map.put(this.tag, packet5);
				break;
		}
	}

	@Override
	public void onResponse(int cmd, byte[] rawData, byte status, int packetType) {
		switch (mode) {
			case 0:
				// Byte 7 must echo the 0x0B written in the request, else the stage fails with
				// resultCode -1; on a match the packet follows the status byte and this branch
				// does not set completed.
				if (rawData[7] == 0x0B) {
					CommandPacket packet = (CommandPacket) commandMap.get(this.tag);
					androidx.activity.h_2.y("MmiStageAncOff resp status: ", status, logger, this.tag);
					listenerMgr.notifySetAncPassThruFilter(status);

					if (status == 0) {
						packet.status = PacketStatus.Success;
					} else {
						packet.status = PacketStatus.NotSend;
					}
				} else {
					completed = false;
					resultCode = -1;

					CommandPacket packet = (CommandPacket) commandMap.get(this.tag);
					packet.status = PacketStatus.NotSend;
				}
				break;

			case 1:
				String respStatus = androidx.activity.h_2.d("resp status: ", status);
				logger.d(tag, respStatus);
				CommandPacket packet = (CommandPacket) commandMap.get(this.tag);

				// A nonzero status stops before any reply byte is read.
				if (status != 0) {
					packet.status = PacketStatus.NotSend;
					break;
				}

				packet.status = PacketStatus.Success;
				byte roleId = rawData[7];
				byte payloadLength = rawData[8];

				// payloadLength is a signed byte, so values above 127 are negative and skipped; it
				// must also fit after index 9, e.g. a 14-byte reply allows at most 5.
				if (payloadLength > 0 && payloadLength <= rawData.length - 9) {
					// Copy firmware version bytes
					byte[] data = new byte[payloadLength];
					System.arraycopy(rawData, 9, data, 0, payloadLength);

					// Only agent and partner are reported
					DeviceRole2 role = DeviceRole2.AGENT;
					// Role ids other than agent and partner end the case unreported, though the
					// packet is already marked Success.
					if (roleId != role.getId()) {
						role = DeviceRole2.PARTNER;
						if (roleId != role.getId()) {
							break;
						}
					}
					listenerMgr.notifyFwVersion(role, ByteUtils.bytesToString(data));
				}
				break;
			case 2:
				logger.d(this.tag, androidx.activity.h_2.l(new StringBuilder("MmiStageSetVaIndex "), !isRelay ? "" : "Relay", " resp status: ", status));
				// The listener gets the device status as is, while the packet is marked Success
				// and the stage completed for any status; only mode 3 sets isRelay, so it reports
				// as PARTNER.
				listenerMgr.notifySetVaIndex(!isRelay ? DeviceRole2.AGENT.getId() : DeviceRole2.PARTNER.getId(), status);
				CommandPacket packet2 = (CommandPacket) commandMap.get(this.tag);
				packet2.status = PacketStatus.Success;
				this.completed = true;
				this.resultCode = 0;
				break;
			case 3:
				logger.d(this.tag, androidx.activity.h_2.l(new StringBuilder("MmiStageSetVaIndex "), !isRelay ? "" : "Relay", " resp status: ", status));
				listenerMgr.notifySetVaIndex(!isRelay ? DeviceRole2.AGENT.getId() : DeviceRole2.PARTNER.getId(), status);
				CommandPacket packet3 = (CommandPacket) commandMap.get(this.tag);
				packet3.status = PacketStatus.Success;
				this.completed = true;
				this.resultCode = 0;
				break;
			default:
				logger.d(tag, androidx.activity.h_2.j("", rawData, new StringBuilder("MmiStage_IR_SetOnOff resp packet: ")));

				// Only replies whose id equals raceId (0x0A for mode 4) are handled: success
				// reports the requested byte back, failure reports -1.
				if (cmd == this.raceId) {
					CommandPacket packet4 = (CommandPacket) commandMap.get(this.tag);
					if (status == 0) {
						listenerMgr.notifyIrOnOff(param);
						packet4.status = PacketStatus.Success;
					} else {
						listenerMgr.notifyIrOnOff((byte) -1);
						packet4.status = PacketStatus.NotSend;
					}
				}
				break;
		}

	}

	/**
	 * Creates mode 4, which sends one byte, 1 or 0 from enable, through the default branches of
	 * queue and onResponse.
	 */
	public MmiStageSetVaIndex(MmiManager manager, boolean enable) {
		super(manager);
		this.mode = 4;
		this.tag = "MmiStage_IR_SetOnOff";
		param = enable ? (byte) 0x01 : (byte) 0x00;
		this.raceId = 0x0A;
		this.respType = 0x5B;
		this.skipAck = true;
	}
}
