/*
 * Builds an ANC-on request from the public fields, queues it as a type-90 packet and files it in
 * pending under the command name. When a reply with the matching sub-command arrives, it reports
 * the status to listeners and marks that packet. send must run before onResponse, which reads the
 * packet back from pending.
 */
package app.command3;

import androidx.activity.h_2;
import app.lorvevel.anc.ListenerManager;
import com.lorvevel.liblogger.LorvevelLogger;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;

public final class AncOnStage extends BaseCommand {

   public byte mode;
   public byte extra;
   public boolean hasExtra;
   public byte level;

   public AncOnStage(MmiManager manager) {
      super(manager);
   }

   @Override
   public final void send() {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // The leading bytes 0 and 10 open the payload, and 10 is the sub-command value that
      // onResponse expects at data[7].
      stream.write(0);
      stream.write(10);
      stream.write(this.mode);
      // extra is written only when hasExtra is set, so the payload has 4 or 5 bytes. For example,
      // mode 9 without extra gives {0, 10, 9, level}.
      if (this.hasExtra) {
         stream.write(this.extra);
      }

      stream.write(this.level);
      byte[] payload = stream.toByteArray();
      CommandPacket command = new CommandPacket((byte) 90, this.raceId, payload);
      this.queue.offer(command);
      this.pending.put(this.name, command);
   }

   @Override
   public final void onResponse(int id, byte[] data, byte status, int type) {
      byte subCommand = data[7];
      // A reply for another sub-command returns early and leaves the pending packet's status
      // unchanged.
      if (subCommand != 10) {
         return;
      }

      String name = this.name;
      String message = h_2.d("MmiStageAncOn resp status: ", status);
      LorvevelLogger logger = this.logger;
      logger.d(name, message);
      ListenerManager listenerManager = this.listenerManager;
      byte mode = this.mode;
      // Modes 9, 10 and 11 are reported as setting results, and every other mode as an ANC command
      // result.
      if (mode != 9 && mode != 10 && mode != 11) {
         listenerManager.notifyAncCommandResult(status);
      } else {
         listenerManager.notifySettingResult(status);
      }

      CommandPacket command = (CommandPacket) this.pending.get(this.name);
      PacketStatus result;
      // Any nonzero status marks the packet NotSend, not Error.
      if (status == 0) {
         result = PacketStatus.Success;
      } else {
         result = PacketStatus.NotSend;
      }

      command.status = result;
   }
}
