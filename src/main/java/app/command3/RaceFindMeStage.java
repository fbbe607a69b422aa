/*
 * Sends three caller-set bytes as a type-90 payload under raceId. On any reply it logs the status
 * and marks the stored packet Success when the status is 0, or NotSend otherwise.
 */
package app.command3;

import androidx.activity.h_2;
import com.lorvevel.liblogger.LorvevelLogger;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;

public final class RaceFindMeStage extends BaseCommand {

   public byte firstByte;
   public byte secondByte;
   public byte thirdByte;

   public RaceFindMeStage(MmiManager manager) {
      super(manager);
   }

   @Override
   public final void send() {
      // The bytes go out in field order, so the payload is always exactly {firstByte, secondByte,
      // thirdByte}.
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      stream.write(this.firstByte);
      stream.write(this.secondByte);
      stream.write(this.thirdByte);
      byte[] payload = stream.toByteArray();
      CommandPacket command = new CommandPacket((byte) 90, this.raceId, payload);
      this.queue.offer(command);
      this.pending.put(this.name, command);
   }

   /**
    * No id or sub-command is checked, so every reply routed here updates the packet. completed and
    * state are never changed.
    */
   @Override
   public final void onResponse(int id, byte[] data, byte status, int type) {
      String name = this.name;
      String message = h_2.d("RACE_FIND_ME resp status: ", status);
      LorvevelLogger logger = this.logger;
      logger.d(name, message);
      // Relies on send having filed the packet under name first.
      CommandPacket command = (CommandPacket) this.pending.get(this.name);
      PacketStatus result;
      if (status == 0) {
         result = PacketStatus.Success;
      } else {
         result = PacketStatus.NotSend;
      }

      command.status = result;
   }
}
