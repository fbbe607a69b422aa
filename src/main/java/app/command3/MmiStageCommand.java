/*
 * Handles several one-shot device commands, chosen by variant. The constructor sets name, raceId
 * and raceType for each variant. send builds and queues the matching packet and files it in
 * pending under name. onResponse decodes the reply for that variant, notifies listeners and
 * updates the packet status, completed and state. Variant 0 and any unlisted value share the
 * constructor's default id 0xe06 but take different paths later: 0 sends a three-byte payload and
 * checks a sub-command, while the rest send an empty packet and read a single state byte.
 */
package app.command3;

import androidx.activity.h_2;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.settings.model.TwoByteHeader;
import relay.ChainedPacket;
import com.lorvevel.liblogger.LorvevelLogger;
import app.gesture.GestureEntry;
import command.codec.CommandCodec;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;
import gesture.GestureStore;
import role.DeviceRole2;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MmiStageCommand extends BaseCommand {

   /**
    * Fixed at construction; every switch in the class branches on it, so it must stay consistent
    * across the constructor, send and onResponse.
    */
   public final int variant;

   public MmiStageCommand(MmiManager manager, int variant) {
      super(manager);
      this.variant = variant;
      // 0xA0B is 2571, the id onResponse checks for variants 3 and 4.
      switch (variant) {
         case 1:
            name = "GetAvaDst";
            raceId = 0xD00;
            raceType = 91;
            break;
         case 2:
            name = "GetGameMode";
            raceId = 0x901;
            raceType = 91;
            break;
         case 3:
            name = "MmiStageGetKeyActionFromRam";
            raceId = 0xA0B;
            raceType = 93;
            break;
         case 4:
            name = "MmiStageGetKeyActionFromRamRelay";
            raceId = 0xD01;
            raceType = 93;
            relayRaceId = 0xA0B;
            relayRaceType = 93;
            // Only variant 4 sets relay here. In onResponse, relay flips CommandCodec.swapSides
            // and makes the reported role PARTNER instead of AGENT.
            relay = true;
            break;
         case 5:
            name = "MmiStageGetShareMode";
            raceId = 0x1401;
            raceType = 91;
            break;
         case 6:
            name = "MmiStage_IR_GetOnOff";
            raceId = 0x2C11;
            raceType = 91;
            break;
         // Covers variant 0 and any value outside 1 to 6. No name is assigned in this branch.
         default:
            raceId = 0xe06;
            raceType = 91;
            break;
      }
   }

   @Override
   public final void send() {
      Map pending = this.pending;
      ConcurrentLinkedQueue queue = this.queue;
      // Variant 6 has no case of its own, so it falls to default and sends an empty packet under
      // its raceId 0x2C11.
      switch (variant) {
         case 1: {
            // Variant 1 queues a ChainedPacket built with 3, not a CommandPacket, and its reply
            // handling never touches the pending entry.
            ChainedPacket chained = new ChainedPacket(3);
            queue.offer(chained);
            pending.put(name, chained);
            break;
         }
         case 2: {
            // The request carries the short 6; onResponse reads the game mode only when data[6]
            // equals that same 6.
            CommandPacket command = new CommandPacket((byte) 90, 0x901, ByteUtils.encodeShort((short) 6));
            queue.offer(command);
            pending.put(name, command);
            break;
         }
         case 3: {
            CommandPacket command = new CommandPacket((byte) 90, 0xa0b, null);
            queue.offer(command);
            pending.put(name, command);
            break;
         }
         case 4: {
            // Variant 4 sends the same empty 0xa0b request as variant 3, but wrapped by toRelay;
            // the chained packet is what gets queued and filed.
            ChainedPacket chained = toRelay(new CommandPacket((byte) 90, 0xa0b, null));
            queue.offer(chained);
            pending.put(name, chained);
            break;
         }
         case 5: {
            CommandPacket command = new CommandPacket((byte) 90, raceId, null);
            queue.offer(command);
            pending.put(name, command);
            break;
         }
         case 0: {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(0x00);
            stream.write(11);
            stream.write(0x01);
            // 'Z' is 90, the same packet type the other variants use. The payload here is {0x00,
            // 11, 0x01}, and its 11 is the sub-command onResponse checks.
            byte packetType = (byte) 'Z';
            byte[] payload = stream.toByteArray();
            CommandPacket command = new CommandPacket(packetType, raceId, payload);
            queue.offer(command);
            pending.put(name, command);
            break;
         }
         default: {
            CommandPacket command = new CommandPacket((byte) 90, this.raceId, null);
            queue.offer(command);
            pending.put(name, command);
            break;
         }
      }

   }

   @Override
   public final void onResponse(int id, byte[] data, byte status, int type) {
      switch (this.variant) {
         case 1: {
            ArrayList<TwoByteHeader> headers = new ArrayList<>();

            // Reads two-byte entries starting at offset 6. The bound data.length - 1 keeps index +
            // 1 in range, so a trailing odd byte is dropped. For an 11-byte reply, entries come
            // from offsets 6-7 and 8-9, and byte 10 is ignored.
            for (int index = 6; index < data.length - 1; index += 2) {
               TwoByteHeader header = new TwoByteHeader();
               header.firstByte = data[index];
               header.secondByte = data[index + 1];
               headers.add(header);
            }

            Iterator<TwoByteHeader> iterator = headers.iterator();

            // The partner is the entry whose first byte is 5
            TwoByteHeader partner;
            // Stops at the first matching entry; if none matches, partner ends up null.
            while (true) {
               if (iterator.hasNext()) {
                  partner = iterator.next();
                  if (partner.firstByte != 5) {
                     continue;
                  }
                  break;
               }

               partner = null;
               break;
            }

            if (partner == null) {
               this.logger.d(this.name, "partner not existing");
            }

            // Written even when null, which clears any partner stored from an earlier reply.
            this.manager.partner = partner;
            ListenerManager listeners = this.manager.listenerManager;
            if (partner != null) {
               listeners.notifyPartnerIsExisting(true);
            } else {
               listeners.notifyPartnerIsExisting(false);
            }
            break;
         }
         case 2: {
            LorvevelLogger logger = this.logger;
            String name = this.name;
            MessageUtils.appendHexAndLog("", data, new StringBuilder("resp packet: "), logger, name);
            if (id == this.raceId) {
               CommandPacket command = (CommandPacket) this.pending.get(this.name);
               // A zero at data[8] means success. Anything else sets completed to false and marks
               // the packet Error.
               if (data[8] == 0) {
                  this.completed = true;
                  command.status = PacketStatus.Success;
                  if (data[6] == 6) {
                     byte gameMode = data[9];
                     this.listenerManager.notifyGameModeState(gameMode);
                  }
               } else {
                  this.completed = false;
                  command.status = PacketStatus.Error;
               }
            }
            break;
         }
         case 3: {
            this.logger.d(this.name, h_2.n(new StringBuilder("MmiStageGetKeyActionFromRam "), this.relay ? "Relay" : "",
                  " resp packet: ", "", data));
            // Both variants compare against 2571 (0xA0B), even though variant 4's own raceId is
            // 0xD01.
            if (id == 2571) {
               ArrayList<GestureEntry> entries;
               ListenerManager listeners;
               DeviceRole2 role;
               // A reply of 6 bytes or fewer carries no settings, so default entries are used.
               // Otherwise the bytes from offset 6 onward are decoded; a 10-byte reply, for
               // example, yields 4 setting bytes.
               if (data.length <= 6) {
                  this.logger.d(this.name, "It doesn't exist key action setting.");
                  // CommandCodec's flags are static, so they are set right before each
                  // defaultEntries or parse call that depends on them.
                  CommandCodec.swapSides = this.relay;
                  CommandCodec.evenSide = agentIsRight;
                  entries = CommandCodec.defaultEntries();
                  for (GestureEntry entry : entries) {
                     // Entries are appended to the shared GestureStore.savedGestures, so each
                     // handled reply adds to the list rather than replacing it.
                     GestureStore.savedGestures.add(entry);
                  }
                  listeners = this.listenerManager;
                  role = this.relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
               } else {
                  byte[] settings = new byte[data.length - 6];
                  System.arraycopy(data, 6, settings, 0, data.length - 6);
                  CommandCodec.swapSides = this.relay;
                  CommandCodec.evenSide = agentIsRight;
                  entries = CommandCodec.parse(ByteUtils.decodeEntries(settings));
                  for (GestureEntry entry : entries) {
                     GestureStore.savedGestures.add(entry);
                  }
                  listeners = this.listenerManager;
                  role = this.relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
               }

               // Listeners get the role id together with the decoded entries. The command then
               // completes with state 0.
               listeners.notifyGetKeyMap(role.getId(), entries);
               ((CommandPacket) this.pending.get(this.name)).status = PacketStatus.Success;
               this.completed = true;
               this.state = 0;
            }
            break;
         }
         // Decoding is the same as variant 3, but relay is true for this variant, so swapSides is
         // set and the role reported is PARTNER.
         case 4: {
            this.logger.d(this.name, h_2.n(new StringBuilder("MmiStageGetKeyActionFromRam "), this.relay ? "Relay" : "",
                  " resp packet: ", "", data));
            if (id == 2571) {
               ArrayList<GestureEntry> entries;
               ListenerManager listeners;
               DeviceRole2 role;
               if (data.length <= 6) {
                  this.logger.d(this.name, "It doesn't exist key action setting.");
                  CommandCodec.swapSides = this.relay;
                  CommandCodec.evenSide = agentIsRight;
                  entries = CommandCodec.defaultEntries();
                  for (GestureEntry entry : entries) {
                     GestureStore.savedGestures.add(entry);
                  }
                  listeners = this.listenerManager;
                  role = this.relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
               } else {
                  byte[] settings = new byte[data.length - 6];
                  System.arraycopy(data, 6, settings, 0, data.length - 6);
                  CommandCodec.swapSides = this.relay;
                  CommandCodec.evenSide = agentIsRight;
                  entries = CommandCodec.parse(ByteUtils.decodeEntries(settings));
                  for (GestureEntry entry : entries) {
                     GestureStore.savedGestures.add(entry);
                  }
                  listeners = this.listenerManager;
                  role = this.relay ? DeviceRole2.PARTNER : DeviceRole2.AGENT;
               }

               listeners.notifyGetKeyMap(role.getId(), entries);
               ((CommandPacket) this.pending.get(this.name)).status = PacketStatus.Success;
               this.completed = true;
               this.state = 0;
            }
            break;
         }
         case 5: {
            String name = this.name;
            String message = h_2.j("", data, new StringBuilder("resp packet: "));
            LorvevelLogger logger = this.logger;
            logger.d(name, message);
            // Replies with other ids are logged but leave the packet untouched.
            if (id == this.raceId) {
               CommandPacket command = (CommandPacket) this.pending.get(this.name);
               // In this reply, data[6] is the status byte and data[7] the share mode.
               if (data[6] == 0) {
                  command.status = PacketStatus.Success;
                  byte shareMode = data[7];
                  this.listenerManager.notifyShareModeState(shareMode);
               } else {
                  StringBuilder builder = new StringBuilder("status= ");
                  h_2.u(data[6], builder, logger, this.name);
                  command.status = PacketStatus.Error;
                  // Failure sets state to -1 but leaves completed unchanged.
                  this.state = -1;
               }
            }
            break;
         }
         default: {
            LorvevelLogger logger = this.logger;
            String name = this.name;
            MessageUtils.appendHexAndLog("", data, new StringBuilder("MmiStage_IR_GetOnOff resp packet: "), logger, name);
            CommandPacket command = (CommandPacket) this.pending.get(this.name);
            // Expects exactly 7 bytes, with the state at data[6]. There is no id check, so any
            // reply of another length fails the command with state -1 and NotSend.
            if (data.length != 7) {
               this.completed = false;
               this.state = -1;
               command.status = PacketStatus.NotSend;
               break;
            }

            command.status = PacketStatus.Success;
            this.completed = true;
            this.state = 0;
            byte irState = data[6];
            this.listenerManager.notifyIrOnOff(irState);
            break;
         }
         case 0: {
            byte subCommand = data[7];
            CommandPacket command = (CommandPacket) this.pending.get(this.name);
            PacketStatus result;
            // 11 matches the sub-command byte in variant 0's payload. A mismatch fails the
            // command; on a match, the status argument decides between Success and NotSend.
            if (subCommand != 11) {
               this.completed = false;
               this.state = -1;
               result = PacketStatus.NotSend;
            } else {
               h_2.y("MmiStageAncOff resp status: ", status, this.logger, this.name);
               // Listeners hear the status on every matching reply, whether it is zero or not.
               this.listenerManager.notifySetAncPassThruFilter(status);
               if (status == 0) {
                  result = PacketStatus.Success;
               } else {
                  result = PacketStatus.NotSend;
               }
            }

            command.status = result;
            break;
         }
      }
   }
}
