package app.lorvevel.anc;

import anc.command.AncCommand;
import app.mmi.MmiManager;
import app.peq.PeqManager;
import audiosettings.AudioSettingsController;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.HostDataListener;
import lorvevel.host.TxData;
import app.fota6.FotaManager;
import app.timer.RaceFotaManager;
import app.peq.PeqManager;
import mmi.Mmi158xManager;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.Fota1562SkipType;
import util.ByteUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The host data listener every stage manager registers. kind picks the manager type target must
 * have, with the numbering HostStateHandler uses: 0 AncManager, 1 RaceFotaManager (AB155x),
 * 2 FotaManager (AB1562), 3 FotaManager (AB1568), 5 MmiManager, 6 MmiManager (AB1562),
 * 7 AudioSettingsController, 8 Mmi158xManager, 9 PeqManager (which reads its packets itself).
 * A packet first goes to the manager's handlers of
 * unsolicited notifications; otherwise, when the current stage expects it, the stage reads it.
 * A stage whose packets are all answered with Success is done: listeners hear OnRespSuccess with
 * its name, the MMI managers free the send queue, and the next queued stage starts. A failed
 * reply drops the queue and stops the flow.
 */
public final class PacketDispatcher implements HostDataListener {
    public final int kind;
    public final Object target;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();

    public PacketDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onHostPacketReceived(byte[] packet) {
        // 05 | type | len(2) | race id(2, low byte first) | payload
        if (packet == null || packet.length < 6) {
            return false;
        }
        int raceId = ByteUtils.bytesToInt(packet[5], packet[4]);
        byte raceType = packet[1];
        switch (kind) {
            case 0:
                return onAncPacket((AncManager) target, raceId, packet, raceType);
            case 1:
                return ((RaceFotaManager) target).onHostPacketReceived(packet);
            case 2:
                return onFota1562Packet((app.fota3.FotaManager) target, raceId, packet, raceType);
            case 3:
                return ((FotaManager) target).onHostPacketReceived(packet);
            case 5:
                return onMmiPacket((MmiManager) target, raceId, packet, raceType);
            case 6:
                return onMmi1562Packet((mmi.MmiManager) target, raceId, packet, raceType);
            case 7:
                return onAudioSettingsPacket((AudioSettingsController) target, raceId, packet, raceType);
            case 8:
                return onMmi158xPacket((Mmi158xManager) target, raceId, packet, raceType);
            case 9:
                return ((PeqManager) target).onPacketReceived(packet);
            default:
                return false;
        }
    }

    @Override
    public final void onHostScheduleTimeout(TxData txData) {
        logger.d("PacketDispatcher", "onHostScheduleTimeout: " + txData.getLockerKey());
    }

    private boolean lock(ReentrantLock lock) throws InterruptedException {
        return lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS);
    }

    private static void unlock(ReentrantLock lock) {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    private boolean onAncPacket(AncManager manager, int raceId, byte[] packet, int raceType) {
        AncManager.handlePartnerResponse(manager, raceId, packet, raceType);
        if (AncManager.handleNotifyPacket(manager, raceId, packet)) {
            return true;
        }
        AncCommand stage = null;
        try {
            if (!lock(manager.stageLock)) {
                return false;
            }
            stage = (AncCommand) manager.currentStage;
            if (stage == null || !stage.isExpectedResp(raceId, raceType, packet)) {
                return false;
            }
            stage.onRxPacket(raceId, packet, raceType);
            boolean completed = true;
            for (CommandPacket sent : stage.respMap.values()) {
                completed &= sent.status == PacketStatus.Success;
            }
            if (completed) {
                manager.stopResponseTimer();
                manager.currentStage = null;
                manager.listenerMgr.notifyRespSuccess(stage.name);
                manager.pollStageQueue();
            } else if (!stage.respSuccess) {
                manager.stopResponseTimer();
                synchronized (manager) {
                    manager.stageQueue.clear();
                }
                manager.currentStage = null;
                manager.bus.cancelTx("LorvevelANC");
                manager.listenerMgr.notifyStopped(stage.name);
            }
        } catch (Exception e) {
            manager.logger.e(e);
        } finally {
            unlock(manager.stageLock);
        }
        return true;
    }

    /**
     * AB1562 FOTA: the current step reads its answer. An error ends the flow (the listeners hear
     * the step and the reason, the device is told to stop); a completed step hands over to the
     * next queued one, without the steps its skip set names; otherwise the manager waits or
     * resends (actionAfterStageNotCompleted).
     */
    private boolean onFota1562Packet(app.fota3.FotaManager manager, int raceId, byte[] packet, int raceType) {
        app.command.BaseCommand stage = (app.command.BaseCommand) manager.currentStage;
        if (stage == null || !stage.isExpectedResp(raceId, raceType, packet)) {
            return false;
        }
        try {
            manager.stopRspRelatedTimer();
            PacketStatus status = stage.onResponse(raceId, packet, raceType);
            if (stage.isErrorOccurred()) {
                app.fota3.FotaManager.fotaRunning = false;
                manager.callbackRegistry.notify1562AppListenerError(stage.commandType, stage.failureReason);
                app.fota3.FotaManager.sendCancelCmdByReason(manager, (byte) 1);
                return true;
            }
            manager.onStageStateChanged(stage.isRelay ? role.DeviceRole2.PARTNER : role.DeviceRole2.AGENT, stage,
                    stage.doneCount, stage.cmdMap.size());
            if (stage.isCompleted()) {
                if (stage.skipType != Fota1562SkipType.None) {
                    manager.commandQueue = manager.filterSkippedStages(stage.skipType);
                }
                if (manager.commandQueue.isEmpty()) {
                    manager.currentStage = null;
                } else {
                    manager.startNextStage();
                }
            } else {
                app.fota3.FotaManager.actionAfterStageNotCompleted(manager, stage.cmdIndex);
            }
        } catch (Exception e) {
            manager.logger.e(e);
        }
        return true;
    }

    private boolean onMmiPacket(MmiManager manager, int raceId, byte[] packet, int raceType) {
        if (MmiManager.handleAudioPathNotify(manager, raceId, packet, raceType)
                || MmiManager.handleStatusNotify(manager, raceId, packet)
                || MmiManager.handleRhoDone(manager, raceId, packet, raceType)) {
            return true;
        }
        MmiManager.handlePartnerUpdate(manager, raceId, packet, raceType);
        try {
            if (!lock(manager.stageLock)) {
                return false;
            }
            app.mmi2.MmiStage stage = manager.currentStage;
            if (stage == null || !stage.isExpectedResp(raceId, raceType, packet)) {
                return false;
            }
            stage.handleResp(raceId, packet, raceType);
            if (stage.isCompleted()) {
                manager.stopRspTimer();
                manager.currentStage = null;
                manager.listenerMgr.notifyRespSuccess(stage.tag);
                manager.transport.cancelTx("LorvevelMMI");
                manager.pollStageQueue();
            } else if (!stage.completed) {
                manager.stopRspTimer();
                synchronized (manager) {
                    manager.commandQueue.clear();
                }
                manager.currentStage = null;
                manager.transport.cancelTx("LorvevelMMI");
                manager.listenerMgr.notifyStopped(stage.tag);
            }
        } catch (Exception e) {
            manager.logger.e(e);
        } finally {
            unlock(manager.stageLock);
        }
        return true;
    }

    private boolean onMmi1562Packet(mmi.MmiManager manager, int raceId, byte[] packet, int raceType) {
        synchronized (manager.commandQueue) {
            try {
                app.command3.BaseCommand stage = manager.currentCommand;
                if (stage == null || !stage.isExpectedResp(raceId, raceType, packet)) {
                    return false;
                }
                stage.handleResp(raceId, packet, raceType);
                if (stage.isCompleted()) {
                    manager.stopPolling();
                    manager.currentCommand = null;
                    manager.listenerManager.notifyRespSuccess(stage.name);
                    manager.processQueue();
                } else if (!stage.completed) {
                    manager.stopPolling();
                    manager.commandQueue.clear();
                    manager.currentCommand = null;
                    manager.host.cancelTx("LorvevelMMI");
                    manager.listenerManager.notifyStopped(stage.name);
                }
            } catch (Exception e) {
                manager.logger.e(e);
            }
        }
        return true;
    }

    private boolean onAudioSettingsPacket(AudioSettingsController controller, int raceId, byte[] packet, int raceType) {
        try {
            if (!lock(controller.lock)) {
                return false;
            }
            app.mmi3.MmiStage stage = controller.currentStage;
            if (stage == null || !stage.isExpectedResp(raceId, raceType, packet)) {
                return false;
            }
            stage.handleResp(raceId, packet, raceType);
            if (stage.isCompleted()) {
                controller.stopRspTimer();
                controller.currentStage = null;
                controller.listenerMgr.notifyRespSuccess(stage.name);
                controller.processQueue();
            } else if (!stage.completed) {
                controller.stopRspTimer();
                synchronized (controller) {
                    controller.commandQueue.clear();
                }
                controller.currentStage = null;
                controller.transport.cancelTx("AirohaMMI1568");
                controller.listenerMgr.notifyStopped(stage.name);
            }
        } catch (Exception e) {
            controller.logger.e(e);
        } finally {
            unlock(controller.lock);
        }
        return true;
    }

    private boolean onMmi158xPacket(Mmi158xManager manager, int raceId, byte[] packet, int raceType) {
        try {
            if (!lock(manager.stageLock)) {
                return false;
            }
            app.mmi.stage.MmiStage stage = manager.currentStage;
            if (stage == null || !stage.isExpectedResp(raceId, raceType, packet)) {
                return false;
            }
            stage.handleResp(raceId, packet, raceType);
            if (stage.isCompleted()) {
                manager.stopPolling();
                manager.currentStage = null;
                manager.listenerMgr.notifyRespSuccess(stage.name);
                manager.transport.cancelTx("AirohaMMI158x");
                manager.processQueue();
            } else if (!stage.success) {
                manager.stopPolling();
                synchronized (manager) {
                    manager.stageQueue.clear();
                }
                manager.currentStage = null;
                manager.transport.cancelTx("AirohaMMI158x");
                manager.listenerMgr.notifyStopped(stage.name);
            }
        } catch (Exception e) {
            manager.logger.e(e);
        } finally {
            unlock(manager.stageLock);
        }
        return true;
    }
}
