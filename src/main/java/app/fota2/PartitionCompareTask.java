/*
 * Checks which flash partitions on a device already hold the expected image by asking it for
 * SHA-256 digests and comparing them with digests known locally. enqueueCommand builds up to two
 * compare requests per role: one for the last non-erased entry and one covering the run of entries
 * before it. It records the expected hashes and lookup keys in per-role maps that later steps
 * read. onResponse parses each reply, files the reported hash by its address-and-role key and
 * marks the request done. isCompleted waits until every request succeeded, then calls resolveStage
 * per role to choose which later stages may be skipped.
 */
package app.fota2;

import helper.FotaHelper;

import app.lorvevel.anc.ListenerManager;

import app.lorvevel.anc.MessageUtils;

import app.timer.RaceFotaManager;

import role.DeviceRole2;

import app.fota6.FotaStatus2;

import e2.Ab155xFotaStage;

import util.ByteUtils;

import kotlin.collections.ArraysKt;

import stage.PingStage;

import stage.RaceFotaSkipType;

import stage.PartitionEntry;

import net.ixvevel.ExtendedPacket;

import packet.CommandPacket;

import packet.PacketStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class PartitionCompareTask extends PingStage {
	/**
	 * Per role, the request key (address hex then role hex) of the group request covering the
	 * entries before the target; onResponse matches reply keys against it.
	 */
	public HashMap keysOne;
	/**
	 * Per role, the request key of the target request, built the same way from the target entry's
	 * address.
	 */
	public HashMap keysTwo;
	/**
	 * Per role, the leading non-erased entries whose data was hashed together into
	 * targetSha256One; resolveStage clears their diff flags on a match.
	 */
	public HashMap groupsByRole;
	/**
	 * Per role, the last non-erased entry, whose diff flag resolveStage reads and clears.
	 */
	public HashMap targetEntries;
	/**
	 * Per role, the locally computed SHA-256 of the concatenated group data, or an empty array
	 * when the group's total length is zero.
	 */
	public HashMap targetSha256One;
	/**
	 * Per role, the target entry's own sha2 digest.
	 */
	public HashMap targetSha256Two;
	/**
	 * Per role, the final list entry, erased or not; resolveStage grants All_stages only when it
	 * is the target entry.
	 */
	public HashMap lastEntries;
	/**
	 * Per role, the digest the device reported for the group request; preset to an empty array
	 * when no group request is sent.
	 */
	public HashMap realSha256One;
	/**
	 * Per role, the digest the device reported for the target request.
	 */
	public HashMap realSha256Two;
	/**
	 * Number of queued requests, shown with completedCount in the progress message.
	 */
	public int totalCount = 0;
	public int completedCount = 0;
	public final int variant; // 0=13_ComparePartition (agent only), otherwise 23_TwsComparePartition (agent+partner)

	/**
	 * Both variants use the same command id and race type; only the tag and stage differ.
	 */
	public PartitionCompareTask(RaceFotaManager manager, int variant) {
		super(manager);
		this.variant = variant;
		if (variant == 1) {
			// TwsComparePartition defaults
			this.tag = "23_TwsComparePartition";
			this.commandId = 1073;
			this.raceType = 93;
			this.stage = Ab155xFotaStage.TwsComparePartition;
		} else {
			// ComparePartition defaults
			this.totalCount = 0;
			this.completedCount = 0;
			this.tag = "13_ComparePartition";
			this.commandId = 1073;
			this.raceType = 93;
			this.stage = Ab155xFotaStage.ComparePartition;
		}
	}

	@Override
	public final void enqueueCommand() {
		// The agent-plus-partner branch reads both devices' partition maps and uses
		// manager.firstIsAgent to decide which map belongs to the agent.
		if (this.variant != 0) {
			// New maps on each call, so keys and digests from an earlier run do not carry into
			// this one.
			this.keysOne = new HashMap();
			this.keysTwo = new HashMap();
			this.groupsByRole = new HashMap();
			this.targetEntries = new HashMap();
			this.lastEntries = new HashMap();
			this.targetSha256One = new HashMap();
			this.targetSha256Two = new HashMap();
			this.realSha256One = new HashMap();
			this.realSha256Two = new HashMap();
			byte[] buffer = new byte[4096];
			Arrays.fill(buffer, (byte)-1);

			try {
				ArrayList<PartitionEntry> agentEntries;
				ArrayList partnerEntries;
				if (this.manager.firstIsAgent) {
					agentEntries = new ArrayList<PartitionEntry>(firstPartitionMap.values());
					partnerEntries = new ArrayList<PartitionEntry>(secondPartitionMap.values());
				} else {
					agentEntries = new ArrayList<PartitionEntry>(secondPartitionMap.values());
					partnerEntries = new ArrayList<PartitionEntry>(firstPartitionMap.values());
				}

				// A role whose first entry is erased gets no requests, and resolveStage then
				// returns Erase_stages for it. An empty list makes get(0) throw, which the catch
				// below reports.
				if (!((PartitionEntry)agentEntries.get(0)).erased) {
					this.queueTwsRole((byte)DeviceRole2.AGENT.ordinal(), agentEntries);
				}

				if (!((PartitionEntry)partnerEntries.get(0)).erased) {
					this.queueTwsRole((byte)DeviceRole2.PARTNER.ordinal(), partnerEntries);
				}
			} catch (Exception exception) {
				// Any failure while building requests is reported as EXCEPTION, and the method
				// returns before totalCount is set.
				this.errorCode = FotaStatus2.EXCEPTION;
				this.listenerManager.notifyAppErrorDetail(this.stage, this.errorCode, exception.getMessage());
				return;
			}

			// Counts the requests queued for both roles; e.g. a group and a target request for
			// each role gives 4.
			this.totalCount = this.commandQueue.size();
			this.completedCount = 0;
		} else {
			// 13_ComparePartition logic (default variant)
			this.keysOne = new HashMap();
			this.keysTwo = new HashMap();
			this.groupsByRole = new HashMap();
			this.targetEntries = new HashMap();
			this.lastEntries = new HashMap();
			this.targetSha256One = new HashMap();
			this.targetSha256Two = new HashMap();
			this.realSha256One = new HashMap();
			this.realSha256Two = new HashMap();
			byte[] buffer = new byte[4096];
			Arrays.fill(buffer, (byte)-1);

			try {
				// The single-device variant uses only partitionMap, queued under the agent role.
				ArrayList<PartitionEntry> entries = new ArrayList<PartitionEntry>(partitionMap.values());
				if (!((PartitionEntry)entries.get(0)).erased) {
					this.queueRole((byte)DeviceRole2.AGENT.ordinal(), entries);
				}
			} catch (Exception exception) {
				this.errorCode = FotaStatus2.EXCEPTION;
				this.listenerManager.notifyAppErrorDetail(this.stage, this.errorCode, exception.getMessage());
				return;
			}

			this.totalCount = this.commandQueue.size();
			this.completedCount = 0;
		}
	}

	@Override
	public final void onResponse(int commandId, byte[] packet, byte status, int responseType) {
		if (this.variant != 0) {
			androidx.activity.h_2.y("resp status: ", status, this.logger, this.tag);
			// completedCount rises on every reply, failures included, so the progress text counts
			// replies rather than successes.
			++this.completedCount;
			ListenerManager listener = this.listenerManager;
			Object[] counts = new Object[]{this.completedCount, this.totalCount};
			listener.notifyMessage(String.format(Locale.US, "Comparing: %d / %d", counts));
			// Reply layout as read here: storage type at byte 7, role at 8, a 4-byte address at 9,
			// a 4-byte length at 13 and a 32-byte SHA-256 at 17, so the packet must hold at least
			// 49 bytes.
			byte storageType = packet[7];
			byte role = packet[8];
			byte[] address = new byte[4];
			System.arraycopy(packet, 9, address, 0, 4);
			byte[] length = new byte[4];
			System.arraycopy(packet, 13, length, 0, 4);
			byte[] sha256 = new byte[32];
			System.arraycopy(packet, 17, sha256, 0, 32);
			androidx.activity.h_2.u(storageType, new StringBuilder("resp storageType "), this.logger, this.tag);
			androidx.activity.h_2.u(role, new StringBuilder("resp role: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", address, new StringBuilder("resp partitionAddress: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", length, new StringBuilder("resp partitionLength: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", sha256, new StringBuilder("resp sha256: "), this.logger, this.tag);

			// Rebuilds the same address-hex-plus-role-hex key used when the request was queued,
			// which ties the reply to its request.
			String key = androidx.activity.h_2.p(ByteUtils.bytesToHex("", address)).append(ByteUtils.byteToHex(role)).toString();
			// The byte role autoboxes to Byte, matching the keys stored by queueRole; a key
			// matching neither map records no digest.
			if (key.equals(this.keysOne.get(role))) {
				this.realSha256One.put(role, sha256);
			} else if (key.equals(this.keysTwo.get(role))) {
				this.realSha256Two.put(role, sha256);
			}
			CommandPacket sentPacket;
			if ((sentPacket = (CommandPacket)this.sentPackets.get(key)) != null) {
				// A non-zero status marks the request NotSend, which keeps isCompleted returning
				// false.
				sentPacket.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
			}
		} else {
			// 13_ComparePartition logic (default variant)
			androidx.activity.h_2.y("resp status: ", status, this.logger, this.tag);
			++this.completedCount;
			ListenerManager listener = this.listenerManager;
			Object[] counts = new Object[]{this.completedCount, this.totalCount};
			listener.notifyMessage(String.format(Locale.US, "Comparing: %d / %d", counts));
			byte storageType = packet[7];
			byte role = packet[8];
			byte[] address = new byte[4];
			System.arraycopy(packet, 9, address, 0, 4);
			byte[] length = new byte[4];
			System.arraycopy(packet, 13, length, 0, 4);
			byte[] sha256 = new byte[32];
			System.arraycopy(packet, 17, sha256, 0, 32);
			androidx.activity.h_2.u(storageType, new StringBuilder("resp storageType "), this.logger, this.tag);
			androidx.activity.h_2.u(role, new StringBuilder("resp role: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", address, new StringBuilder("resp partitionAddress: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", length, new StringBuilder("resp partitionLength: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", sha256, new StringBuilder("resp sha256: "), this.logger, this.tag);

			// Same key rebuild and matching as in the agent-plus-partner branch.
			String key = androidx.activity.h_2.p(ByteUtils.bytesToHex("", address)).append(ByteUtils.byteToHex(role)).toString();
			if (key.equals(this.keysOne.get(role))) {
				this.realSha256One.put(role, sha256);
			} else if (key.equals(this.keysTwo.get(role))) {
				this.realSha256Two.put(role, sha256);
			}
			CommandPacket sentPacket;
			if ((sentPacket = (CommandPacket)this.sentPackets.get(key)) != null) {
				sentPacket.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
			}
		}
	}

	@Override
	public final boolean isCompleted() {
		if (this.variant != 0) {
			// 23 TWS - check both roles
			Iterator iterator = this.sentPackets.values().iterator();

			// Any request not yet answered with status 0 stops the check, and its address and role
			// are logged; the cast holds because every request queued here is an ExtendedPacket.
			while (iterator.hasNext()) {
				CommandPacket sentPacket = (CommandPacket)iterator.next();
				if (sentPacket.status != PacketStatus.Success) {
					ExtendedPacket pending = (ExtendedPacket)sentPacket;
					this.logger.d(this.tag, "addr is not resp yet: " + "addr = " + ByteUtils.bytesToHex("", pending.address) + ", role = " + ByteUtils.byteToHex(pending.type));
					return false;
				}
			}

			// If the agent gets All_stages, that result is used. Otherwise, when the partner can
			// skip at least erasing, the result is Erase_stages if the agent can too, else
			// Partner_Erase_stages. Every other case keeps Single_StateUpdate_stages. E.g. agent
			// None with partner All_stages gives Partner_Erase_stages.
			RaceFotaSkipType agentSkipType = this.resolveStage((byte)DeviceRole2.AGENT.ordinal());
			RaceFotaSkipType partnerSkipType = this.resolveStage((byte)DeviceRole2.PARTNER.ordinal());
			this.partnerSkipType = partnerSkipType;
			this.skipType = RaceFotaSkipType.Single_StateUpdate_stages;
			if (agentSkipType == RaceFotaSkipType.All_stages) {
				this.skipType = RaceFotaSkipType.All_stages;
			} else if (partnerSkipType == RaceFotaSkipType.All_stages || partnerSkipType == RaceFotaSkipType.Erase_stages) {
				if (agentSkipType == RaceFotaSkipType.Erase_stages) {
					this.skipType = RaceFotaSkipType.Erase_stages;
				} else {
					this.skipType = RaceFotaSkipType.Partner_Erase_stages;
				}
			}

			return true;
		} else {
			// 13 ComparePartition logic (default variant)
			Iterator iterator = this.sentPackets.values().iterator();

			while (iterator.hasNext()) {
				CommandPacket sentPacket = (CommandPacket)iterator.next();
				if (sentPacket.status != PacketStatus.Success) {
					ExtendedPacket pending = (ExtendedPacket)sentPacket;
					this.logger.d(this.tag, "addr is not resp yet: " + "addr = " + ByteUtils.bytesToHex("", pending.address) + ", role = " + ByteUtils.byteToHex(pending.type));
					return false;
				}
			}

			RaceFotaSkipType agentSkipType;
			// Only All_stages or Erase_stages change skipType here; None leaves the value it
			// already had.
			if ((agentSkipType = this.resolveStage((byte)DeviceRole2.AGENT.ordinal())) == RaceFotaSkipType.All_stages) {
				this.skipType = RaceFotaSkipType.All_stages;
			} else if (agentSkipType == RaceFotaSkipType.Erase_stages) {
				this.skipType = RaceFotaSkipType.Erase_stages;
			}

			return true;
		}
	}

	/**
	 * Queues up to two compare requests for one role and records the expected digests and keys.
	 * Example: entries A, B, C, D with only D erased make C the target, and A and B form the
	 * group. The group is checked with one request at A's address whose length is A's plus B's.
	 */
	public final void queueRole(Byte role, ArrayList entries) {
		// ComparePartition queueRole logic (default variant)
		int targetIndex = entries.size() - 1;
		// Stored before the loop so lastEntries keeps the real last entry even when it is erased.
		this.lastEntries.put(role, (PartitionEntry)entries.get(targetIndex));

		// the target is the last entry that is not skipped, -1 if there is none
		while (targetIndex >= 0 && ((PartitionEntry)entries.get(targetIndex)).erased) {
			--targetIndex;
		}

		// When every entry is erased, targetIndex ends at -1 and no target request is queued.
		if (targetIndex >= 0) {
			PartitionEntry target = (PartitionEntry)entries.get(targetIndex);
			this.targetEntries.put(role, target);
			byte[] address = target.address;
			this.keysTwo.put(role, androidx.activity.h_2.p(ByteUtils.bytesToHex("", address)).append(ByteUtils.byteToHex(role.byteValue())).toString());
			byte[] sha256 = target.sha2;
			this.targetSha256Two.put(role, sha256);
			// The request asks the device to hash target.length bytes starting at the target
			// address.
			byte[] byteLength = ByteUtils.intToBytes(target.length);
			this.logger.d(this.tag, "target role: " + ByteUtils.byteToHex(role.byteValue()));
			MessageUtils.appendHexAndLog("", address, new StringBuilder("target sha256_2_addr: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", byteLength, new StringBuilder("target sha256_2_byteLen: "), this.logger, this.tag);
			this.logger.d(this.tag, "target targetSHA256_2: " + ByteUtils.bytesToHex("", sha256));

			ExtendedPacket comparePacket = new ExtendedPacket(role.byteValue(), this.manager.storageType, address, byteLength);
			this.commandQueue.offer(comparePacket);
			// sentPackets uses the same key as keysTwo, so onResponse can find this request.
			this.sentPackets.put((String)this.keysTwo.get(role), comparePacket);
		}

		// A group exists only when at least one entry precedes the target.
		if (targetIndex > 0) {
			ArrayList group = new ArrayList();
			this.groupsByRole.put(role, group);
			byte[] groupData = new byte[0];
			for (int index = 0; index < targetIndex; ++index) {
				PartitionEntry entry = (PartitionEntry)entries.get(index);
				// The group stops at the first erased entry, so it holds only the unbroken
				// non-erased run from index 0; later entries before the target are left out.
				if (entry.erased) {
					break;
				}

				group.add(entry);
				// ArraysKt.plus returns a new array each time, so groupData ends up as all group
				// entries' data concatenated in order.
				groupData = ArraysKt.plus(groupData, entry.data);
			}

			this.targetSha256One.put(role, FotaHelper.sha256(groupData));
			// The device hashes one range, starting at the first entry's address and running for
			// the summed lengths.
			byte[] address = ((PartitionEntry)entries.get(0)).address;
			this.keysOne.put(role, androidx.activity.h_2.p(ByteUtils.bytesToHex("", address)).append(ByteUtils.byteToHex(role.byteValue())).toString());
			int totalLength = 0;

			for (PartitionEntry entry : (ArrayList<PartitionEntry>)this.groupsByRole.get(role)) {
				totalLength += entry.length;
			}

			// A zero-length group sends no request. Both group digests are set to empty arrays, so
			// resolveStage sees them as equal.
			if (totalLength == 0) {
				this.targetSha256One.put(role, new byte[0]);
				this.realSha256One.put(role, new byte[0]);
				return;
			}

			byte[] byteLength = ByteUtils.intToBytes(totalLength);
			ExtendedPacket comparePacket = new ExtendedPacket(role.byteValue(), this.manager.storageType, address, byteLength);
			this.commandQueue.offer(comparePacket);
			this.sentPackets.put((String)this.keysOne.get(role), comparePacket);
			this.logger.d(this.tag, "target role: " + ByteUtils.byteToHex(role.byteValue()));
			MessageUtils.appendHexAndLog("", address, new StringBuilder("target sha256_1_addr: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", byteLength, new StringBuilder("target sha256_1_byteLen: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", (byte[])this.targetSha256One.get(role), new StringBuilder("target targetSHA256_1: "), this.logger, this.tag);
		}
	}

	/**
	 * Builds requests exactly as queueRole does, and is called once for each role of the
	 * agent-plus-partner variant.
	 */
	public final void queueTwsRole(Byte role, ArrayList entries) {
		// TwsComparePartition queueTwsRole logic
		int targetIndex = entries.size() - 1;
		this.lastEntries.put(role, (PartitionEntry)entries.get(targetIndex));

		// the target is the last entry that is not skipped, -1 if there is none
		while (targetIndex >= 0 && ((PartitionEntry)entries.get(targetIndex)).erased) {
			--targetIndex;
		}

		if (targetIndex >= 0) {
			PartitionEntry target = (PartitionEntry)entries.get(targetIndex);
			this.targetEntries.put(role, target);
			byte[] address = target.address;
			this.keysTwo.put(role, androidx.activity.h_2.p(ByteUtils.bytesToHex("", address)).append(ByteUtils.byteToHex(role.byteValue())).toString());
			byte[] sha256 = target.sha2;
			this.targetSha256Two.put(role, sha256);
			byte[] byteLength = ByteUtils.intToBytes(target.length);
			this.logger.d(this.tag, "target role: " + ByteUtils.byteToHex(role.byteValue()));
			MessageUtils.appendHexAndLog("", address, new StringBuilder("target sha256_2_addr: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", byteLength, new StringBuilder("target sha256_2_byteLen: "), this.logger, this.tag);
			this.logger.d(this.tag, "target targetSHA256_2: " + ByteUtils.bytesToHex("", sha256));

			ExtendedPacket comparePacket = new ExtendedPacket(role.byteValue(), this.manager.storageType, address, byteLength);
			this.commandQueue.offer(comparePacket);
			this.sentPackets.put((String)this.keysTwo.get(role), comparePacket);
		}

		// Group handling matches queueRole: the leading non-erased run before the target, hashed
		// together and sent as one request.
		if (targetIndex > 0) {
			ArrayList group = new ArrayList();
			this.groupsByRole.put(role, group);
			byte[] groupData = new byte[0];
			for (int index = 0; index < targetIndex; ++index) {
				PartitionEntry entry = (PartitionEntry)entries.get(index);
				if (entry.erased) {
					break;
				}

				group.add(entry);
				groupData = ArraysKt.plus(groupData, entry.data);
			}

			this.targetSha256One.put(role, FotaHelper.sha256(groupData));
			byte[] address = ((PartitionEntry)entries.get(0)).address;
			this.keysOne.put(role, androidx.activity.h_2.p(ByteUtils.bytesToHex("", address)).append(ByteUtils.byteToHex(role.byteValue())).toString());
			int totalLength = 0;

			for (PartitionEntry entry : (ArrayList<PartitionEntry>)this.groupsByRole.get(role)) {
				totalLength += entry.length;
			}

			// As in queueRole, a zero-length group presets both digests to empty arrays and queues
			// nothing.
			if (totalLength == 0) {
				this.targetSha256One.put(role, new byte[0]);
				this.realSha256One.put(role, new byte[0]);
				return;
			}

			byte[] byteLength = ByteUtils.intToBytes(totalLength);
			ExtendedPacket comparePacket = new ExtendedPacket(role.byteValue(), this.manager.storageType, address, byteLength);
			this.commandQueue.offer(comparePacket);
			this.sentPackets.put((String)this.keysOne.get(role), comparePacket);
			this.logger.d(this.tag, "target role: " + ByteUtils.byteToHex(role.byteValue()));
			MessageUtils.appendHexAndLog("", address, new StringBuilder("target sha256_1_addr: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", byteLength, new StringBuilder("target sha256_1_byteLen: "), this.logger, this.tag);
			MessageUtils.appendHexAndLog("", (byte[])this.targetSha256One.get(role), new StringBuilder("target targetSHA256_1: "), this.logger, this.tag);
		}
	}

	/**
	 * Compares one role's expected and reported digests and clears diff flags on entries that
	 * match. Returns None when something still differs. Returns All_stages when the group and
	 * target match and the target is the final entry, and Erase_stages otherwise, including when
	 * the role queued no target request.
	 */
	public final RaceFotaSkipType resolveStage(Byte role) {
		if (this.variant != 0) {
			// TwsComparePartition logic (23)
			RaceFotaSkipType result = RaceFotaSkipType.None;
			// No target digest means the role queued nothing, so the result falls through to
			// Erase_stages.
			if (this.targetSha256Two.containsKey(role)) {
				MessageUtils.appendHexAndLog("", (byte[])this.targetSha256Two.get(role), new StringBuilder("mTargetSHA256_2_").append(role), this.logger, this.tag);
				MessageUtils.appendHexAndLog("", (byte[])this.realSha256Two.get(role), new StringBuilder("mRealSHA256_2").append(role), this.logger, this.tag);

				// Arrays.equals compares contents; with no reply, realSha256Two holds null for the
				// role, which does not equal a non-null digest.
				if (Arrays.equals((byte[])this.targetSha256Two.get(role), (byte[])this.realSha256Two.get(role))) {
					((PartitionEntry)this.targetEntries.get(role)).diff = false;
				}

				// Without a group digest, a matching target yields Erase_stages, never All_stages.
				if (!this.targetSha256One.containsKey(role)) {
					if (((PartitionEntry)this.targetEntries.get(role)).diff) {
						return result;
					}
				} else {
					MessageUtils.appendHexAndLog("", (byte[])this.targetSha256One.get(role), new StringBuilder("mTargetSHA256_1: "), this.logger, this.tag);
					MessageUtils.appendHexAndLog("", (byte[])this.realSha256One.get(role), new StringBuilder("mRealSHA256_1: "), this.logger, this.tag);

					// A zero-length group passes this check because both sides were preset to
					// empty arrays.
					if (!Arrays.equals((byte[])this.targetSha256One.get(role), (byte[])this.realSha256One.get(role))) {
						return result;
					}

					Iterator iterator = ((ArrayList)this.groupsByRole.get(role)).iterator();

					while (iterator.hasNext()) {
						((PartitionEntry)iterator.next()).diff = false;
					}

					if (((PartitionEntry)this.targetEntries.get(role)).diff) {
						return result;
					}

					// All_stages needs the target to be the final entry. Example: with A, B, C and
					// C erased, B is the target, so even a full match returns Erase_stages.
					if (Arrays.equals(((PartitionEntry)this.lastEntries.get(role)).address, ((PartitionEntry)this.targetEntries.get(role)).address)) {
						return RaceFotaSkipType.All_stages;
					}
				}
			}

			result = RaceFotaSkipType.Erase_stages;
			return result;
		} else {
			// 13_ComparePartition logic (default variant)
			RaceFotaSkipType result = RaceFotaSkipType.None;
			// Same decision as the agent-plus-partner branch, with the role also logged.
			if (this.targetSha256Two.containsKey(role)) {
				this.logger.d(this.tag, "role: " + ByteUtils.byteToHex(role.byteValue()));
				MessageUtils.appendHexAndLog("", (byte[])this.targetSha256Two.get(role), new StringBuilder("mTargetSHA256_2: "), this.logger, this.tag);
				MessageUtils.appendHexAndLog("", (byte[])this.realSha256Two.get(role), new StringBuilder("mRealSHA256_2: "), this.logger, this.tag);

				if (Arrays.equals((byte[])this.targetSha256Two.get(role), (byte[])this.realSha256Two.get(role))) {
					((PartitionEntry)this.targetEntries.get(role)).diff = false;
				}

				if (!this.targetSha256One.containsKey(role)) {
					if (((PartitionEntry)this.targetEntries.get(role)).diff) {
						return result;
					}
				} else {
					MessageUtils.appendHexAndLog("", (byte[])this.targetSha256One.get(role), new StringBuilder("mTargetSHA256_1: "), this.logger, this.tag);
					MessageUtils.appendHexAndLog("", (byte[])this.realSha256One.get(role), new StringBuilder("mRealSHA256_1: "), this.logger, this.tag);

					if (!Arrays.equals((byte[])this.targetSha256One.get(role), (byte[])this.realSha256One.get(role))) {
						return result;
					}

					Iterator iterator = ((ArrayList)this.groupsByRole.get(role)).iterator();

					while (iterator.hasNext()) {
						((PartitionEntry)iterator.next()).diff = false;
					}

					if (((PartitionEntry)this.targetEntries.get(role)).diff) {
						return result;
					}

					if (Arrays.equals(((PartitionEntry)this.lastEntries.get(role)).address, ((PartitionEntry)this.targetEntries.get(role)).address)) {
						return RaceFotaSkipType.All_stages;
					}
				}
			}

			result = RaceFotaSkipType.Erase_stages;
			return result;
		}
	}
}
