/*
 * Declares what a FOTA session works with: the agent and partner flash partitions (address and
 * length), storage type, firmware configs and input streams, versions, long-packet mode, timers, a
 * shared lock and the current stage. Callers set partition and version data as responses arrive
 * and read them back when they build transfers.
 */
package app.fota6;

import lorvevel.host.AbstractHost;
import role.DeviceRole2;
import stage.FotaStage;
import update.settings.FirmwareConfig;

import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

public interface FotaConnection {
   int getCount();

   byte getStorageType();

   void handleQueriedStates(byte[] agentState);

   void notifyErrorCode(FotaStatus2 status);

   void notifyTransmitInterval(byte type, short interval);

   void setStorageType(byte storageType);

   void setPartitionAddress(int partitionAddress);

   void setPartnerVersion(byte[] version);

   boolean isLongPacketMode();

   int getPartnerPartitionLength();

   void startLongPacketTimer();

   void reset();

   void setAgentVersion(byte[] version);

   void stop();

   void notifyBatteryStatus(byte role, int level);

   void flush();

   FirmwareConfig getAgentConfig();

   boolean isOpen();

   void setRole(DeviceRole2 role);

   AbstractHost getHost();

   void setPartnerPartitionAddress(int partnerPartitionAddress);

   int getPartitionAddress();

   InputStream getPartnerInputStream();

   void setPartnerPartitionLength(int partnerPartitionLength);

   boolean isAgentRight();

   void setPartitionLength(int partitionLength);

   boolean startRespTimer();

   /**
    * Callers that coordinate through this lock must all get it here, since a separately created
    * lock would not exclude them from one another.
    */
   ReentrantLock getLock();

   /**
    * Two-device form of handleQueriedStates, taking the agent's and the partner's state bytes
    * together.
    */
   void handleTwsQueriedStates(byte[] agentState, byte[] partnerState);

   int getBatteryThreshold();

   void reportError(String message);

   void setLongPacketMode(boolean longPacketMode);

   InputStream getAgentInputStream();

   FirmwareConfig getPartnerConfig();

   FotaStage getSession();

   void setTask(FotaStage stage);

   int getPartnerPartitionAddress();

   void setAgentIsRight(boolean agentIsRight);

   int getPartitionLength();

   void setFlashOperationAllowed(boolean allowed);

   /**
    * After a role switch or commit request: the manager waits for the RHO done (the agent side
    * changes) or the disconnect that ends the step.
    */
   void waitForRhoDone();
}
