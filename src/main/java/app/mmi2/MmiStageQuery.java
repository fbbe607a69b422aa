/*
 * Runs one of several query stages chosen by mode. The constructor sets the command id and
 * expected reply type, and for some modes the tag, relay ids or skipAck; queue builds the request
 * and stores it in commandMap; onResponse decodes the reply with the branch for the same mode and
 * reports through listenerMgr. Mode 0 files its packet under a fixed key rather than tag, and both
 * methods use that key. Modes 3 and 4 set the static CommandCodec flags from relayEnabled, which
 * mode 0 writes, and append to the static GestureStore.savedGestures.
 */
package app.mmi2;

import command.codec.CommandCodec;
import role.DeviceRole2;
import app.gesture.GestureEntry;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.mmi.MmiManager;
import app.settings.model.TwoByteHeader;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import gesture.GestureStore;
import util.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MmiStageQuery extends MmiStage {
	/**
	 * Picks both the request in queue and the decoder in onResponse; modes outside 1 to 5, mode 0
	 * included, take raceId 0x0CD4.
	 */
	public final int mode;

	public MmiStageQuery(MmiManager manager, int mode) {
		super(manager);
		this.mode = mode;
		if (mode == 1) {
			this.raceId = 0x0D00;
			this.respType = 0x5B;
		} else if (mode == 2) {
			this.raceId = 0x0901;
			this.respType = 0x5B;
		} else if (mode == 3) {
			this.tag = "MmiStageGetKeyMap";
			this.raceId = 0x0A00;
			this.respType = 0x5B;
		} else if (mode == 4) {
			this.raceId = 0x0D01;
			this.respType = 0x5D;
			this.relayRaceId = 0x0A00;
			this.relayRaceType = 0x5B;
			// Mode 4 goes through a relay: raceId and respType describe the outer chained packet,
			// while relayRaceId and relayRaceType describe the inner 0x0A00 request.
			this.isRelay = true;
		} else if (mode == 5) {
			this.tag = "MmiStage_IR_GetOnOff";
			this.raceId = 0x0A00;
			this.respType = 0x5B;
			this.skipAck = true;
		} else {
			this.raceId = 0x0CD4;
			this.respType = 0x5B;
		}
	}

	@Override
	public void queue() {
		Map map = this.commandMap;
		ConcurrentLinkedQueue queue = commandQueue;

		switch (this.mode) {
			case 0:
				// Mode 0 sends no payload and files the packet under the fixed key that onResponse
				// case 0 reads back, not under tag.
				CommandPacket packet = new CommandPacket((byte) 0x5A, this.raceId, null);
				queue.offer(packet);
				map.put("MmiStageCheckAgentChannel", packet);
				break;
			case 1:
				ChainedPacket chainedPacket = new ChainedPacket(3);
				queue.offer(chainedPacket);
				map.put(this.tag, chainedPacket);
				break;

			case 2:
				byte[] payload = ByteUtils.shortToBytes((short) 6);
				CommandPacket packet2 = new CommandPacket((byte) 0x5A, this.raceId, payload);
				queue.offer(packet2);
				map.put(this.tag, packet2);
				break;

			case 3:
				// Modes 3 and 4 send the same four bytes, the two bytes of the short -3353 then
				// the two of 100; mode 4 only differs by wrapping the packet with chain.
				byte[] payload2 = ByteUtils.shortToBytes((short) -3353);
				byte[] parter = ByteUtils.shortToBytes((short) 100);
				byte[] payload3 = new byte[]{payload2[0], payload2[1], parter[0], parter[1]};

				CommandPacket packet3 = new CommandPacket((byte) 0x5A, 0x0A00, payload3);
				queue.offer(packet3);
				map.put(this.tag, packet3);
				break;
			case 4:
				byte[] payload4 = ByteUtils.shortToBytes((short) -3353);
				byte[] partner2 = ByteUtils.shortToBytes((short) 100);
				byte[] payload5 = new byte[]{payload4[0], payload4[1], partner2[0], partner2[1]};

				CommandPacket packet4 = new CommandPacket((byte) 0x5A, 0x0A00, payload5);
				ChainedPacket chainedPacket4 = chain(packet4);
				queue.offer(chainedPacket4);
				map.put(this.tag, chainedPacket4);
				break;
			default:
				// Mode 5 and any mode outside 0 to 4 land here and send to the literal 0x0A00,
				// whatever raceId the constructor chose.
				byte[] payload6 = ByteUtils.shortToBytes((short) -3344);
				byte[] parter2 = ByteUtils.shortToBytes((short) 1);
				byte[] payload7 = new byte[]{payload6[0], payload6[1], parter2[0], parter2[1]};

				CommandPacket packet5 = new CommandPacket((byte) 0x5A, 0x0A00, payload7);
				queue.offer(packet5);
				map.put(this.tag, packet5);
				break;
		}
	}

	@Override
	public void onResponse(int cmd, byte[] rawData, byte status, int packetType) {
		switch (mode) {
			case 0:
				// Replies of other packet types leave all state untouched.
				if (packetType == 0x5B) {
					logger.d("MmiStageCheckAgentChannel", androidx.activity.h_2.d("resp status: ", status));
					CommandPacket packet = (CommandPacket) this.commandMap.get("MmiStageCheckAgentChannel");
					if (status == 0) {
						packet.status = PacketStatus.Success;
						// Byte 7 equal to 1 sets the flag true; any other value sets it false.
						boolean hasRules = rawData[7] == 1;
						// relayEnabled is static and is read later as CommandCodec.evenSide by the
						// key-map modes, so this check must finish before them.
						MmiStage.relayEnabled = hasRules;
						listenerMgr.notifyAgentIsRight(hasRules);
					} else {
						packet.status = PacketStatus.NotSend;
					}
				}
				break;

			case 1:
				ArrayList<TwoByteHeader> headers = new ArrayList<>();

				// Pairs are read from index 6 while a full pair remains: an 11-byte reply gives
				// offsets 6 and 8 and drops byte 10, and 7 or fewer bytes give no header.
				for (int offset = 6; offset < rawData.length - 1; offset += 2) {
					TwoByteHeader twoByteHeader = new TwoByteHeader();
					twoByteHeader.firstByte = rawData[offset];
					twoByteHeader.secondByte = rawData[offset + 1];
					headers.add(twoByteHeader);
				}

				// Look for the partner's entry (first byte 5)
				Iterator<TwoByteHeader> iterator = headers.iterator();
				TwoByteHeader partnerHeader;
				while (true) {
					if (!iterator.hasNext()) {
						partnerHeader = null;
						break;
					}
					partnerHeader = iterator.next();
					if (partnerHeader.firstByte == 5) {
						break;
					}
				}

				// A missing partner is only logged; the stage completes either way.
				if (partnerHeader == null) {
					logger.d(tag, "partner not existing");
				}

				((CommandPacket) this.commandMap.get(this.tag)).status = PacketStatus.Success;
				this.completed = true;
				this.resultCode = 0;
				break;
			case 2:
				logger.d(tag, androidx.activity.h_2.j("", rawData, new StringBuilder("MmiStageGetGameMode resp packet: ")));
				// Replies for other ids return before any state changes, so the stage keeps
				// waiting.
				if (cmd != raceId) {
					return;
				}
				// Under 10 bytes there is no byte 9; the packet is marked NotSend and resultCode
				// -1, while completed is left as it was.
				if (rawData.length < 10) {
					((CommandPacket) this.commandMap.get(this.tag)).status = PacketStatus.NotSend;
					this.resultCode = -1;
					break;
				}
				// Only a reply with byte 8 zero and byte 6 equal to 6 is acted on: the packet
				// follows the status byte and byte 9 is reported either way; any other reply
				// changes nothing.
				if (rawData[8] == 0x00 && rawData[6] == 0x06) {
					byte gameModeState = rawData[9];
					CommandPacket packet2 = (CommandPacket) this.commandMap.get(this.tag);
					packet2.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
					listenerMgr.notifyGameModeState(gameModeState);
				}
				break;
			case 3:
				logger.d(tag, androidx.activity.h_2.n(new StringBuilder("MmiStageGetKeyMap "), !isRelay ? "" : "Relay", " resp packet: ", "", rawData));

				// Any other id, or fewer than 8 bytes, is ignored and leaves the stage incomplete.
				if (cmd == 0x0A00 && rawData.length >= 8) {
					byte subHigh = rawData[7];
					byte subLow = rawData[6];

					// A zero length field means no stored key settings, so the codec's default
					// entries are used instead of parsing the body.
					short respLength = ByteUtils.toShort(subHigh, subLow);
					androidx.activity.h_2.y("MmiStageGetKeyMap resp length: ", respLength, logger, this.tag);

					ArrayList<GestureEntry> gestures;
					ListenerManager lm;
					DeviceRole2 deviceRole;

					if (respLength == 0) {
						logger.d(this.tag, "It doesn't exist key action setting.");
						// The codec flags are static, so they are set right before each codec call
						// to make the produced entries follow this stage's side and mode 0's
						// relayEnabled.
						CommandCodec.swapSides = this.isRelay;
						CommandCodec.evenSide = relayEnabled;

						gestures = CommandCodec.defaultEntries();
						for (GestureEntry gestureEntry : gestures) {
							// Entries are appended to the static savedGestures; nothing in this
							// method clears it first.
							GestureStore.savedGestures.add(gestureEntry);
						}

						lm = this.listenerMgr;
						deviceRole = isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
					} else {
						// The body runs from index 8 to the end; its size comes from the array
						// length, not from respLength.
						byte[] payload = new byte[rawData.length - 8];
						System.arraycopy(rawData, 8, payload, 0, rawData.length - 8);

						CommandCodec.swapSides = this.isRelay;
						CommandCodec.evenSide = relayEnabled;

						gestures = CommandCodec.parse(ByteUtils.decode(payload));
						for (GestureEntry gestureEntry : gestures) {
							GestureStore.savedGestures.add(gestureEntry);
						}

						lm = this.listenerMgr;
						deviceRole = isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
					}

					// The role is PARTNER when isRelay is set, which in this class only mode 4
					// does, and AGENT otherwise.
					lm.notifyGetKeyMap(deviceRole.getId(), gestures);
					((CommandPacket) this.commandMap.get(tag)).status = PacketStatus.Success;
					this.completed = true;
					this.resultCode = 0;
				}
				break;
			case 4:
				logger.d(tag, androidx.activity.h_2.n(new StringBuilder("MmiStageGetKeyMap "), !isRelay ? "" : "Relay", " resp packet: ", "", rawData));
				// Same decoding as mode 3; only isRelay, set by the mode 4 constructor, changes
				// the codec side and the reported role.
				if (cmd == 0x0A00 && rawData.length >= 8) {
					byte subHigh = rawData[7];
					byte subLow = rawData[6];

					short respLength = ByteUtils.toShort(subHigh, subLow);
					androidx.activity.h_2.y("MmiStageGetKeyMap resp length: ", respLength, logger, this.tag);

					ArrayList<GestureEntry> gestures;
					ListenerManager lm;
					DeviceRole2 deviceRole;

					if (respLength == 0) {
						logger.d(this.tag, "It doesn't exist key action setting.");
						CommandCodec.swapSides = this.isRelay;
						CommandCodec.evenSide = relayEnabled;

						gestures = CommandCodec.defaultEntries();
						for (GestureEntry gestureEntry : gestures) {
							GestureStore.savedGestures.add(gestureEntry);
						}

						lm = this.listenerMgr;
						deviceRole = isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
					} else {
						byte[] payload = new byte[rawData.length - 8];
						System.arraycopy(rawData, 8, payload, 0, rawData.length - 8);

						CommandCodec.swapSides = this.isRelay;
						CommandCodec.evenSide = relayEnabled;

						gestures = CommandCodec.parse(ByteUtils.decode(payload));
						for (GestureEntry gestureEntry : gestures) {
							GestureStore.savedGestures.add(gestureEntry);
						}

						lm = this.listenerMgr;
						deviceRole = isRelay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
					}

					lm.notifyGetKeyMap(deviceRole.getId(), gestures);
					((CommandPacket) this.commandMap.get(tag)).status = PacketStatus.Success;
					this.completed = true;
					this.resultCode = 0;
				}
				break;
			default:
				// Handles mode 5 and any mode outside 0 to 4.
				MessageUtils.logPacket("", rawData, new StringBuilder("MmiStage_IR_GetOnOff resp packet: "), logger, this.tag);

				CommandPacket packet4 = (CommandPacket) this.commandMap.get(this.tag);
				// A valid reply is exactly 9 bytes with a length field of 1, so the single state
				// byte sits at index 8; any other shape fails the stage with resultCode -1 and the
				// packet NotSend.
				if (rawData.length != 9 || ByteUtils.toShort(rawData[7], rawData[6]) != 1) {
					this.completed = false;
					this.resultCode = -1;
					packet4.status = PacketStatus.NotSend;
					break;
				}

				packet4.status = PacketStatus.Success;
				this.completed = true;
				this.resultCode = 0;
				byte state = rawData[8];
				listenerMgr.notifyIrOnOff(state);
				break;
		}

	}
}
