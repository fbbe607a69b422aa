/*
 * Sends a caller-chosen opcode and payload under raceId. A reply carrying the same id marks the
 * stored packet Success and passes the raw reply bytes to listeners.
 */
package app.command3;

import app.lorvevel.anc.MessageUtils;
import com.lorvevel.liblogger.LorvevelLogger;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

public final class CommonStage extends BaseCommand {

   public byte[] payload;
   public byte opcode;

   public CommonStage(MmiManager manager) {
      super(manager);
   }

   @Override
   public final void send() {
      int expectedId = this.raceId;
      byte[] payload = this.payload;
      byte opcode = this.opcode;
      // payload and opcode must be set before send; the packet is built from whatever they hold at
      // that moment.
      CommandPacket command = new CommandPacket(opcode, expectedId, payload);
      this.queue.offer(command);
      this.pending.put(this.name, command);
   }

   @Override
   public final void onResponse(int id, byte[] data, byte status, int type) {
      LorvevelLogger logger = this.logger;
      String name = this.name;
      // Every reply is logged before the id check, including replies that belong to other
      // commands.
      MessageUtils.appendHexAndLog("", data, new StringBuilder("MmiStageCommon resp: "), logger, name);
      if (this.raceId != id) {
         return;
      }

      // Relies on send having stored the packet under name; without it this lookup yields no
      // packet to mark.
      CommandPacket command = (CommandPacket) this.pending.get(this.name);
      PacketStatus result = PacketStatus.Success;
      command.status = result;
      // A matched reply always ends the command: completed is set and state returns to 0.
      this.completed = true;
      this.state = 0;
      this.listenerManager.notifyCustomResp(data);
   }
}
