/*
 * Runs on a timer thread against the shared state of a FotaManager: its currentStage, deviceLink,
 * callbackRegistry and logger. The stage is always cast to BaseCommand, so any stage set on the
 * manager must be one. Kind 0 holds FotaManager.cleanLock while it reads and sends the stage, then
 * stops the delayed-command timer. Other kinds cancel pending transmission, then either report a
 * stop stage's failure or rebuild the stage's queue from its cmdMap and send again. Fatal cases go
 * to callbackRegistry and clear FotaManager.fotaRunning.
 */
package app.fota3;

import java.util.Iterator;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.command2.StopCommand;
import app.command.BaseCommand;
import app.fota6.FotaStatus2;
import type.CommandType;
import packet.CommandPacket;
import packet.PacketStatus;
import app.relay.command.StopRelay;
import util.ByteUtils;

/**
 * Kind 0 sends the next delayed command of the current stage;
 * any other kind checks the current stage's commands for a retry.
 */
public final class FotaRetryTask extends TimerTask {
    /**
     * Fixed at construction, so an instance takes the same branch of run every time it fires.
     */
    public final int kind;
    /**
     * Apart from kind, the task keeps no state; everything it reads or changes lives on this
     * manager.
     */
    public final FotaManager manager;

    public FotaRetryTask(FotaManager fotaManager, int kind) {
        this.kind = kind;
        this.manager = fotaManager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.manager.logger.d("Airoha1562FotaMgr", "DelayedCmdTask()");
                // The lock covers the null check, the send and the timer stop, so the stage
                // checked is the stage sent.
                synchronized (FotaManager.cleanLock) {
                    if (this.manager.currentStage != null) {
                        this.manager.logger.d("Airoha1562FotaMgr", this.manager.currentStage.getClass().getSimpleName() + ": send next cmd");
                        ((BaseCommand) this.manager.currentStage).send();
                    } else {
                        // With no stage there is nothing to send, so listeners get INTERRUPTED
                        // with CommandType.None.
                        this.manager.callbackRegistry.notify1562AppListenerError(CommandType.None, FotaStatus2.INTERRUPTED);
                    }

                    // Runs whether or not a command was sent, still inside the lock.
                    this.manager.stopDelayedCmdTimer();
                }
                break;

            default:
                // Cancelled first, even when the link then proves to be disconnected.
                this.manager.deviceLink.cancelTx("LorvevelFOTA");

                // When disconnected the check only logs, and no retry or error is raised.
                if (!this.manager.deviceLink.isConnected()) {
                    this.manager.logger.d("Airoha1562FotaMgr", "disconnected");
                } else {
                    this.manager.logger.d("Airoha1562FotaMgr", "start to check cmds need retry");

                    // No stage means nothing to retry, and unlike kind 0 no error is reported.
                    if (this.manager.currentStage == null) {
                        return;
                    }

                    // A stop stage is never retried: its own failure is reported and the run is
                    // marked as not running.
                    if (this.manager.currentStage instanceof StopCommand || this.manager.currentStage instanceof StopRelay) {
                        this.manager.callbackRegistry.notify1562AppListenerError(((BaseCommand) this.manager.currentStage).commandType, ((BaseCommand) this.manager.currentStage).failureReason);
                        this.manager.deviceLink.cancelTx("LorvevelFOTA");
                        FotaManager.fotaRunning = false;
                    } else {
                        ConcurrentLinkedQueue<CommandPacket> queue = ((BaseCommand) this.manager.currentStage).cmdQueue;
                        // Cleared so that the rebuild from cmdMap queues no command twice.
                        queue.clear();
                        Iterator<CommandPacket> itemStatus = ((BaseCommand) this.manager.currentStage).cmdMap.values().iterator();

                        // Example: A is Success, B is Sent with retryCount 1, C is NotSend. A is
                        // skipped, B becomes NotSend with count 2 and is queued, and C is queued
                        // unchanged.
                        while (itemStatus.hasNext()) {
                            CommandPacket command = itemStatus.next();
                            // The limit applies only to commands without Success. Starting at 0
                            // retries, a command is resent three times, and the next check cancels
                            // the run with code 2.
                            boolean isConsChange = command.retryCount >= 3 && command.status != PacketStatus.Success;
                            if (isConsChange) {
                                ((BaseCommand) this.manager.currentStage).logger.d(((BaseCommand) this.manager.currentStage).stageName, "retry reach upper limit: " + ByteUtils.toHexString("", command.toBytes()));
                                BaseCommand.running = false;
                                this.manager.callbackRegistry.notify1562AppListenerError(((BaseCommand) this.manager.currentStage).commandType, ((BaseCommand) this.manager.currentStage).failureReason);
                                // Reason code 2 goes out, then the task returns, so the rest of
                                // the map is left unchecked.
                                FotaManager.sendCancelCmdByReason(this.manager, (byte) 2);
                                FotaManager.fotaRunning = false;
                                return;
                            } else {
                                PacketStatus status = command.status;
                                if (status == PacketStatus.Success) {
                                    continue;
                                }

                                // commands already sent or failed are resent with an increased retry count
                                if (status == PacketStatus.Sent || status == PacketStatus.Error) {
                                    ((BaseCommand) this.manager.currentStage).logger.d(((BaseCommand) this.manager.currentStage).stageName, "retry cmd: " + ByteUtils.toHexString("", command.toBytes()));
                                    command.retryCount++;
                                    command.status = PacketStatus.NotSend;
                                }

                                // NotSend and any other status that is not Success join the queue
                                // without raising the count.
                                queue.offer(command);
                            }
                        }

                        // Runs before send even when nothing was queued, which happens when every
                        // command already succeeded.
                        BaseCommand.sendIndex = 0;
                        ((BaseCommand) this.manager.currentStage).send();
                    }
                }
        }
    }

}
