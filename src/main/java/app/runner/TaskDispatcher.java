package app.runner;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import action1562.DualFotaAction;
import action1568.DualAction;
import app.fota6.FotaCallbackHolder;
import app.fota6.FotaManager;
import app.fota6.FotaStatus2;
import app.fota6.RelayFotaManager;
import app.fota6.RelayFotaRunnable;
import app.tasks.SocketSession;
import buffer.StreamBuffer;
import collection.CollectionUtilsKt;
import com.lorvevel.liblogger.LorvevelLogger;
import com.galvozo.devicemanager.cmd.Notification;
import com.galvozo.devicemanager.cmd.Response;
import com.galvozo.devicemanager.log.Logger;
import com.galvozo.utils.ParserUtils;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.crash.anr.TraceFileHelper;
import com.tencent.bugly.proguard.ag;
import com.tencent.bugly.proguard.ai;
import com.tencent.bugly.proguard.al;
import com.tencent.bugly.proguard.aq;
import com.tencent.bugly.proguard.ay;
import command1562.BaseCommand;
import commitstages.AgentCommitStage;
import commitstages.CompareStage;
import commitstages.EraseStage;
import commitstages.PartnerCommitStage;
import update.settings.FirmwareConfig;
import app.lorvevel.control.DeviceControlImpl;
import app.lorvevel.control.FotaListenerAdapter;
import dispatch.MainThreadDispatch;
import encoder.ChunkWriter;
import executor.TaskExecutor;
import app.fota3.FotaManager2;
import fotaex.FotaManagerEx;
import app.timer.RaceFotaManager;
import fotaexstate.FotaActionEx;
import fotaexstate.FotaPhase;
import fotaexstate.FotaStatus;
import frame.FrameParser;
import frame.PacketMerger;
import app.ble.gatt.GattController;
import gattevent.GattEventListener;
import intrinsics.ExceptionHandlerKey;
import intrinsics.KotlinIntrinsics;
import intrinsics.Resumable;
import lifecycle.ActivityLifecycleTracker;
import lifecycle.ActivityStopHelper;
import listener.ModeChangedListener;
import listenermap.ErrorReporter;
import loop.TaskLoop;
import menu.FlowListenerBase;
import menu.MenuItemCallback;
import app.lorvevel.dispatch.MenuItemDispatcher;
import outcome.Outcomes;
import racestage.RaceStep;
import registration.Registration;
import registry.ListenerRegistry;
import request.Request;
import request.RequestHandler;
import request.RequestHandlerImpl;
import result.Listener;
import result.ListenerHolder;
import result.ResultHolder;
import role.DeviceRole2;
import runtime.ExceptionHandling;
import runtime.Failure;
import runtime.UnitValue;
import sink.ResultSink;
import sink.ValueSink;
import socket.SocketReader;
import source.StreamSource;
import spp.SppConnection;
import stage1568.BaseFotaStage;
import stage1568.ConfigStage;
import stage1568.FotaStage;
import stage1568.ReadStatusStage;
import app.fota.CheckIntegrityStep;
import app.fota.FotaStep;
import app.fota.WriteStateStage;
import threads.GuardedTask;
import webp.WebpAnimDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * Runs one of many unrelated jobs chosen by taskId. The runtime types of target and payload depend
 * entirely on that id, and a mismatched pair fails with ClassCastException inside run. Checked
 * exceptions escape unwrapped through sneakyThrow.
 */
public final class TaskDispatcher implements Runnable {

    public final int taskId;
    public final Object target;
    /**
     * Not final, because the task loop job replaces it with the next polled task before
     * re-dispatching this same object.
     */
    public Object payload;

    public TaskDispatcher(Object target, int taskId, Object payload) {
        super();
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Sets the same fields as the constructor above, but takes payload first. Only the position of
     * the int tells the two apart, so swapped arguments silently swap target and payload.
     */
    public TaskDispatcher(Object payload, Object target, int taskId) {
        super();
        this.taskId = taskId;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Reader jobs always use taskId 14 and one 1024-byte buffer that is reused on every run. A
     * single read therefore hands at most 1024 bytes to the parser.
     */
    public TaskDispatcher(SocketReader reader) {
        super();

        this.taskId = 14;
        this.target = reader;
        this.payload = new byte[1024];
    }

    /**
     * Detaches the menu callback first. The flow listener is restored only while the anchor view
     * is attached to a window. An inactive listener is started only if it has a pending action.
     * pendingCallback is cleared in every case.
     */
    private final void restoreViewState() {
        BleClient client = (BleClient) target;
        MenuItemDispatcher menuDispatcher = client.menuDispatcher;
        if (menuDispatcher != null) {
            MenuItemCallback callback = menuDispatcher.callback;
            if (callback != null) {
                callback.onDetached(menuDispatcher);
            }
        }
        View anchor = (View) client.anchorView;
        if (anchor != null) {
            if (anchor.getWindowToken() != null) {
                FlowListenerBase listener = (FlowListener) payload;
                if (!listener.isActive()) {
                    if (listener.pendingAction != null) {
                        listener.start(0, 0, false, false);
                        client.flowListener = (FlowListener) payload;
                    }
                } else {
                    client.flowListener = (FlowListener) payload;
                }
            }
        }
        client.pendingCallback = null;
    }

    /**
     * Calls the stop method found by reflection, preferring the variant that takes a reason
     * string. Only a plain RuntimeException whose message starts with "Unable to stop" is
     * rethrown. Other RuntimeExceptions are dropped silently, and any other Throwable is logged
     * and dropped.
     */
    private final void stopActivityQuietly() {
        try {
            Throwable failure;
            try {
                Method stopWithReason = ActivityStopHelper.stopWithReason;
                if (stopWithReason != null) {
                    stopWithReason.invoke(payload, target, false, "AppCompat recreation");
                    return;
                }

                ActivityStopHelper.stop.invoke(payload, target, false);
                return;
            } catch (RuntimeException e) {
                failure = e;
            } catch (Throwable e) {
                Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                return;
            }

            if (failure.getClass() != RuntimeException.class) {
                return;
            }
            if (failure.getMessage() == null || !failure.getMessage().startsWith("Unable to stop")) {
                return;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void run() {
        try {

            int id = taskId;
            int num = 0;
            switch (id) {
                case 0:
                    restoreViewState();
                    break;
                case 1:
                    ((ActivityLifecycleTracker) payload).activity = target;
                    break;
                case 2:
                    ((Application) payload).unregisterActivityLifecycleCallbacks((ActivityLifecycleTracker) target);
                    break;
                case 3:
                    stopActivityQuietly();
                    break;
                case 4:
                    ((androidx.fragment.app.l_2) payload).h();
                    break;
                case 5:
                    dispatchFotaAction();
                    break;
                case 6:
                    startFotaWithPaths();
                    break;
                case 7: {
                    // payload selects the step. StartFota builds and starts the stage queue,
                    // TwsCommit reports completion, and RoleSwitch requeues after a role handover.
                    DualAction startAction = DualAction.StartFota;
                    DualAction action = (DualAction) payload;
                    Object target = this.target;
                    if (startAction == action) {
                        FotaManager fota = (FotaManager) target;
                        String agentFilePath = fota.commitToken;
                        if (agentFilePath != null) {
                            FirmwareConfig config = fota.partnerInfo;
                            int bufferSize = FotaManager.bufferSize;
                            LorvevelLogger log = fota.logger;
                            log.d("AirohaFotaMgr1568", "function = startDualFotaExt(...); Ver:3.10.0.5");
                            log.d("AirohaFotaMgr1568", "variable = agentFilePath: " + agentFilePath);
                            log.d("AirohaFotaMgr1568", "variable = partnerFilePath: null");

                            fota.partnerInfo = config;
                            fota.stageDone = false;

                            // These stage settings are static. They apply to every BaseFotaStage
                            // of every manager, so they are set before any stage below is built.
                            BaseFotaStage.limit = config.limit;
                            BaseFotaStage.count = config.count;
                            BaseFotaStage.mode = config.mode;
                            BaseFotaStage.bufferSize = bufferSize;

                            try {
                                fota.inputStream = new FileInputStream(new File(agentFilePath));

                            } catch (Exception e) {
                                log.e(e);
                                fota.reportError(e.getMessage());
                                return;
                            }

                            try {
                                // A second, separate stream on the same agent file, so the partner
                                // transfer reads from its own position.
                                fota.partnerInputStream = new FileInputStream(new File(agentFilePath));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                fota.reportError(e.getMessage());
                                return;
                            }

                            int firstStep = 6;
                            fota.logger.d("AirohaFotaMgr1568", "function = startTwsResumableEraseFotaV2StorageExt()");


                            // The stage queue is renewed before any stage is offered to it.
                            fota.renewStageQueue2();
                            fota.stageQueue.offer(new FotaStep(fota, firstStep));
                            fota.stageQueue.offer(new ConfigStage(fota, true));
                            fota.stageQueue.offer(new ReadStatusStage(fota, (byte) 0, 0));

                            BaseFotaStage compareStage = new CompareStage(fota);
                            BaseFotaStage eraseStage = new EraseStage(fota);
                            FotaStep stageEraseCommand0 = new FotaStep(fota, 2);
                            FotaStep stageEraseCommand1 = new FotaStep(fota, 9);
                            WriteStateStage stageWriteRunningState = new WriteStateStage(fota, 768, 0);
                            WriteStateStage stageWriteRunningState2 = new WriteStateStage(fota, 768, 1);
                            BaseFotaStage stageCommitPartner = new PartnerCommitStage(fota);
                            WriteStateStage stageWritePartnerState = new WriteStateStage(fota, 769, 0);
                            WriteStateStage stageWritePartnerState2 = new WriteStateStage(fota, 769, 1);
                            WriteStateStage stageWritePartnerState3 = new WriteStateStage(fota, 784, 0);
                            BaseFotaStage stageCommitAgent = new AgentCommitStage(fota);
                            BaseFotaStage stagePartnerCheckIntegrity = new CheckIntegrityStep(fota, (byte) 0);
                            WriteStateStage stageWriteAgentSet = new WriteStateStage(fota, 785, 0);
                            BaseFotaStage stageAgentCheckIntegrity = new CheckIntegrityStep(fota, (byte) 1);
                            WriteStateStage stageWriteAgentState2 = new WriteStateStage(fota, 785, 1);
                            FotaStep stageReadAgentState = new FotaStep(fota, 8);
                            FotaStage stageSet = FotaStage.WritePartnerStateCheckIntegrity_stages;

                            // Each addStageFor call ties later stages to one stage set of the
                            // compare, erase or integrity stage. The same objects are offered to
                            // the queue below, so both places refer to a single instance per step.
                            stagePartnerCheckIntegrity.addStageFor(stageSet, stageAgentCheckIntegrity);
                            stagePartnerCheckIntegrity.addStageFor(stageSet, stageWriteAgentState2);
                            stageAgentCheckIntegrity.addStageFor(stageSet, stageWriteAgentState2);
                            stageSet = FotaStage.Compare_stages;
                            compareStage.addStageFor(stageSet, eraseStage);
                            compareStage.addStageFor(stageSet, stageEraseCommand0);
                            compareStage.addStageFor(stageSet, stageWriteRunningState);
                            compareStage.addStageFor(stageSet, stageWritePartnerState);
                            stageSet = FotaStage.CompareErase_stages;
                            compareStage.addStageFor(stageSet, eraseStage);
                            compareStage.addStageFor(stageSet, stageEraseCommand1);
                            compareStage.addStageFor(stageSet, stageWriteRunningState);
                            compareStage.addStageFor(stageSet, stageWriteRunningState2);
                            compareStage.addStageFor(stageSet, stageCommitPartner);
                            compareStage.addStageFor(stageSet, stageWritePartnerState);
                            compareStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.Erase_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageCommitPartner);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.Client_Erase_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.All_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageCommitPartner);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState3);
                            eraseStage.addStageFor(stageSet, stageCommitAgent);
                            stageSet = FotaStage.Sinlge_StateUpdate_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand0);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            // Offer order is queue order: compare, erase, the erase commands, the
                            // running-state writes, the partner commit and states, the agent
                            // commit, the integrity checks and finally the agent state read.
                            // stageWriteAgentSet is queued but belongs to no stage set.
                            fota.stageQueue.offer(compareStage);
                            fota.stageQueue.offer(eraseStage);
                            fota.stageQueue.offer(stageEraseCommand0);
                            fota.stageQueue.offer(stageEraseCommand1);
                            fota.stageQueue.offer(stageWriteRunningState);
                            fota.stageQueue.offer(stageWriteRunningState2);
                            fota.stageQueue.offer(stageCommitPartner);
                            fota.stageQueue.offer(stageWritePartnerState);
                            fota.stageQueue.offer(stageWritePartnerState2);
                            fota.stageQueue.offer(stageWritePartnerState3);
                            fota.stageQueue.offer(stageCommitAgent);
                            fota.stageQueue.offer(stagePartnerCheckIntegrity);
                            fota.stageQueue.offer(stageWriteAgentSet);
                            fota.stageQueue.offer(stageAgentCheckIntegrity);
                            fota.stageQueue.offer(stageWriteAgentState2);
                            fota.stageQueue.offer(stageReadAgentState);
                            // Returning here keeps StartFota from also reaching the TwsCommit and
                            // RoleSwitch checks.
                            fota.startPollStageQueue();
                            return;
                        }

                        // Without an agent file path nothing is queued, and the only trace left is
                        // a debug log.
                        LorvevelLogger log = fota.logger;
                        DeviceRole2 role = FotaManager.role;
                        log.d("AirohaFotaMgr1568", "state = Both mFilePath and mBinayFile are null!");
                    }

                    if (DualAction.TwsCommit == (DualAction) payload) {
                        FotaManager fota = (FotaManager) target;
                        fota.startPingTimerTask2();

                        // Two separate passes, so every listener sees 100% partner progress before
                        // any listener sees completion. Null entries are skipped.
                        for (FotaCallbackHolder holder : (List<FotaCallbackHolder>) fota.listeners) {
                            if (holder != null) {
                                DeviceRole2 partner = DeviceRole2.PARTNER;
                                ((FotaListenerAdapter) holder).onProgress(100, partner);
                            }
                        }

                        for (FotaCallbackHolder holder : (List<FotaCallbackHolder>) fota.listeners) {
                            if (holder != null) {
                                ((FotaListenerAdapter) holder).onTransferCompleted();
                            }
                        }
                    }

                    if (DualAction.RoleSwitch == (DualAction) payload) {
                        FotaManager fota = (FotaManager) target;
                        fota.logger.d("AirohaFotaMgr1568", "function = doRoleSwitch()");

                        fota.stageDone = false;
                        fota.roleSwitching = true;
                        // partnerRight takes the agent side's value before the switch proceeds.
                        fota.partnerRight = fota.agentRight;
                        // commitCount rises before the check, so the first three role switches
                        // proceed and the fourth reports RHO_FAIL. The queue is renewed in both
                        // cases.
                        fota.commitCount++;

                        fota.renewStageQueue2();

                        if (fota.commitCount > 3) {
                            fota.reportError("RHO more than 3 times");
                            fota.setStatus(FotaStatus2.RHO_FAIL);
                        } else {
                            fota.stageQueue.offer(new FotaStep(fota, 4));
                            fota.startPollStageQueue();
                        }


                    }
                    break;
                }

                case 8: {
                    DualAction startAction = DualAction.StartFota;
                    DualAction action = (DualAction) payload;
                    Object target = this.target;

                    if (startAction == action) {
                        RelayFotaManager fota = (RelayFotaManager) target;
                        String agentFilePath = fota.filePath;
                        if (agentFilePath != null) {

                            String partnerFilePath = fota.relayFilePath; // partner file
                            FirmwareConfig config = fota.partnerStatus;
                            int bufferSize = RelayFotaManager.maxPacketSize;
                            LorvevelLogger log = fota.logger;

                            log.d("AirohaFotaMgr1568Relay", "function = startDualFotaExt(...); Ver:3.10.0.5");
                            log.d("AirohaFotaMgr1568Relay", "variable = agentFilePath: " + agentFilePath);
                            log.d("AirohaFotaMgr1568Relay", "variable = partnerFilePath: " + partnerFilePath);

                            fota.partnerStatus = config;
                            fota.queryPending = false;

                            BaseFotaStage.limit = config.limit;
                            BaseFotaStage.count = config.count;
                            BaseFotaStage.mode = config.mode;
                            BaseFotaStage.bufferSize = bufferSize;

                            try {
                                fota.inputStream = new FileInputStream(new File(agentFilePath));

                            } catch (Exception e) {
                                log.e(e);
                                fota.reportError(e.getMessage());
                                return;
                            }

                            // Without a relay file, the partner stream falls back to a second
                            // stream on the agent file.
                            try {
                                if (partnerFilePath != null) {
                                    fota.relayStream = new FileInputStream(new File(partnerFilePath));
                                } else {
                                    fota.relayStream = new FileInputStream(new File(agentFilePath));
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                fota.reportError(e.getMessage());
                                return;
                            }

                            int firstStep = 6;
                            fota.logger.d("AirohaFotaMgr1568Relay", "function = startTwsResumableEraseFotaV2StorageExt()");

                            fota.renewStageQueue3();
                            fota.stageQueue.offer(new FotaStep(fota, firstStep));
                            fota.stageQueue.offer(new ConfigStage(fota, true));
                            fota.stageQueue.offer(new ReadStatusStage(fota, (byte) 0, 0));

                            BaseFotaStage compareStage = new CompareStage(fota);
                            BaseFotaStage eraseStage = new EraseStage(fota);
                            FotaStep stageEraseCommand0 = new FotaStep(fota, 2);
                            FotaStep stageEraseCommand1 = new FotaStep(fota, 9);
                            WriteStateStage stageWriteRunningState = new WriteStateStage(fota, 768, 0);
                            WriteStateStage stageWriteRunningState2 = new WriteStateStage(fota, 768, 1);
                            BaseFotaStage stageCommitPartner = new PartnerCommitStage(fota);
                            WriteStateStage stageWritePartnerState = new WriteStateStage(fota, 769, 0);
                            WriteStateStage stageWritePartnerState2 = new WriteStateStage(fota, 769, 1);
                            WriteStateStage stageWritePartnerState3 = new WriteStateStage(fota, 784, 0);
                            BaseFotaStage stageCommitAgent = new AgentCommitStage(fota);
                            BaseFotaStage stagePartnerCheckIntegrity = new CheckIntegrityStep(fota, (byte) 0);
                            WriteStateStage stageWriteAgentSet = new WriteStateStage(fota, 785, 0);
                            BaseFotaStage stageAgentCheckIntegrity = new CheckIntegrityStep(fota, (byte) 1);
                            WriteStateStage stageWriteAgentState2 = new WriteStateStage(fota, 785, 1);
                            FotaStep stageReadAgentState = new FotaStep(fota, 8);
                            FotaStage stageSet = FotaStage.WritePartnerStateCheckIntegrity_stages;

                            stagePartnerCheckIntegrity.addStageFor(stageSet, stageAgentCheckIntegrity);
                            stagePartnerCheckIntegrity.addStageFor(stageSet, stageWriteAgentState2);
                            stageAgentCheckIntegrity.addStageFor(stageSet, stageWriteAgentState2);
                            stageSet = FotaStage.Compare_stages;
                            compareStage.addStageFor(stageSet, eraseStage);
                            compareStage.addStageFor(stageSet, stageEraseCommand0);
                            compareStage.addStageFor(stageSet, stageWriteRunningState);
                            compareStage.addStageFor(stageSet, stageWritePartnerState);
                            stageSet = FotaStage.CompareErase_stages;
                            compareStage.addStageFor(stageSet, eraseStage);
                            compareStage.addStageFor(stageSet, stageEraseCommand1);
                            compareStage.addStageFor(stageSet, stageWriteRunningState);
                            compareStage.addStageFor(stageSet, stageWriteRunningState2);
                            compareStage.addStageFor(stageSet, stageCommitPartner);
                            compareStage.addStageFor(stageSet, stageWritePartnerState);
                            compareStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.Erase_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageCommitPartner);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.Client_Erase_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.All_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageCommitPartner);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState3);
                            eraseStage.addStageFor(stageSet, stageCommitAgent);
                            stageSet = FotaStage.Sinlge_StateUpdate_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand0);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);

                            fota.stageQueue.offer(compareStage);
                            fota.stageQueue.offer(eraseStage);
                            fota.stageQueue.offer(stageEraseCommand0);
                            fota.stageQueue.offer(stageEraseCommand1);
                            fota.stageQueue.offer(stageWriteRunningState);
                            fota.stageQueue.offer(stageWriteRunningState2);
                            fota.stageQueue.offer(stageCommitPartner);
                            fota.stageQueue.offer(stageWritePartnerState);
                            fota.stageQueue.offer(stageWritePartnerState2);
                            fota.stageQueue.offer(stageWritePartnerState3);
                            fota.stageQueue.offer(stageCommitAgent);
                            fota.stageQueue.offer(stagePartnerCheckIntegrity);
                            fota.stageQueue.offer(stageWriteAgentSet);
                            fota.stageQueue.offer(stageAgentCheckIntegrity);
                            fota.stageQueue.offer(stageWriteAgentState2);
                            fota.stageQueue.offer(stageReadAgentState);
                            fota.startPollStageQueue();

                            return;
                        }

                        LorvevelLogger log = fota.logger;
                        DeviceRole2 role = RelayFotaManager.role;
                        log.d("AirohaFotaMgr1568Relay", "state = Both mFilePath and mBinayFile are null!");
                    }

                    if (DualAction.TwsCommit == (DualAction) payload) {
                        RelayFotaManager fota = (RelayFotaManager) target;
                        fota.startPingTimerTask3();

                        for (FotaCallbackHolder holder : (List<FotaCallbackHolder>) fota.listeners) {
                            if (holder != null) {
                                DeviceRole2 partner = DeviceRole2.PARTNER;
                                ((FotaListenerAdapter) holder).onProgress(100, partner);
                            }
                        }

                        for (FotaCallbackHolder holder : (List<FotaCallbackHolder>) fota.listeners) {
                            if (holder != null) {
                                ((FotaListenerAdapter) holder).onTransferCompleted();
                            }
                        }
                    }

                    // The relay manager does no role handover here. Timers stop, state resets, and
                    // the transfer restarts on a separate thread so that this runnable returns at
                    // once.
                    if (DualAction.RoleSwitch == (DualAction) payload) {
                        RelayFotaManager fota = (RelayFotaManager) target;
                        fota.logger.d("AirohaFotaMgr1568Relay", "function = doRoleSwitch(): don't need RHO, continue to relay fota");

                        fota.stopRespAndRetryTimers();
                        fota.reset();
                        new Thread(new RelayFotaRunnable(fota, 1)).start(); // 새로운 스레드를 사용해서 시작함
                    }

                    break;
                }
                case 9: {
                    onDeviceAddressChanged();
                    break;
                }
                case 10: {
                    Object target = this.target;
                    try {
                        BluetoothDevice remoteDevice = ((SppConnection) target).bluetoothAdapter.getRemoteDevice((String) payload);
                        int connectionState = SppConnection.a2dpProfile.getConnectionState(remoteDevice);
                        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                            ((LorvevelLogger) ((SppConnection) target).logger).d("LorvevelSPP", "state = A2DP profile of " + (String) payload + ": CONNECTED");
                            ((SppConnection) target).onA2dpConnected();
                        } else {
                            ((LorvevelLogger) ((SppConnection) target).logger).d("LorvevelSPP", "state = A2DP profile of " + (String) payload + ": " + connectionState);
                        }

                        // Waits 100 ms after the state check before closing the A2DP proxy. The
                        // profile constant 2 is BluetoothProfile.A2DP.
                        Thread.sleep(100L);
                        ((LorvevelLogger) ((SppConnection) target).logger).d("LorvevelSPP", "state = closeProfileProxy");
                        ((SppConnection) target).bluetoothAdapter.closeProfileProxy(2, SppConnection.a2dpProfile);
                        // The static proxy is cleared, so later checks need a freshly obtained
                        // proxy. Any failure in this job is only logged.
                        SppConnection.a2dpProfile = null;
                    } catch (Exception e) {
                        ((LorvevelLogger) ((SppConnection) target).logger).e(e);
                    }
                    break;
                }

                case 11: {
                    Object target = this.target;

                    try {
                        // A player that is still playing is stopped and released before a new one
                        // replaces it. prepare() is synchronous, so this job blocks its thread
                        // until the source is ready. Errors are only logged.
                        if (((DeviceControlImpl) target).mediaPlayer != null && ((DeviceControlImpl) target).mediaPlayer.isPlaying()) {
                            ((DeviceControlImpl) target).mediaPlayer.pause();
                            ((DeviceControlImpl) target).mediaPlayer.stop();
                            ((DeviceControlImpl) target).mediaPlayer.release(); // 재생하고 있으면 중단시킴
                            ((DeviceControlImpl) target).mediaPlayer = null;
                        }
                        ((DeviceControlImpl) target).mediaPlayer = new MediaPlayer();
                        ((DeviceControlImpl) target).mediaPlayer.setDataSource((String) payload);
                        ((DeviceControlImpl) target).mediaPlayer.prepare();
                        ((DeviceControlImpl) target).mediaPlayer.start();
                    } catch (Exception e) {
                        ((DeviceControlImpl) target).logger.e(e);
                    }

                    break;
                }
                case 12: {
                    // The background priority stays on this thread after the payload finishes; it
                    // is not restored.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    ((Runnable) payload).run();
                    break;
                }
                // When strictMode is set, any network access on this thread kills the process
                // rather than only logging.
                case 13: {
                    GuardedTask target = (GuardedTask) this.target;
                    boolean strict = target.strictMode;
                    if (strict) {
                        StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder())
                                .detectNetwork()
                                .penaltyDeath()
                                .build();

                        StrictMode.setThreadPolicy(policy);
                    }

                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable t) {
                        int kind = ((androidx.datastore.preferences.protobuf.i_2) target.errorPolicy).a;

                        // A value of 18 swallows the throwable. A value of 19 logs it, but only if
                        // the GlideExecutor tag allows ERROR level (6). Any other value rethrows
                        // it wrapped in a RuntimeException.
                        switch (kind) {
                            case 18:
                                break;
                            case 19:
                                if (Log.isLoggable("GlideExecutor", 6)) {
                                    Log.e("GlideExecutor", "Request threw uncaught throwable", t);
                                }
                                break;
                            default:
                                throw new RuntimeException("Request threw uncaught throwable", t);
                        }
                    }
                    break;
                }
                case 14: {
                    SocketReader session = (SocketReader) target;
                    SocketSession socket = session.session;
                    if (socket != null) {
                        byte[] payload = (byte[]) this.payload;
                        KotlinIntrinsics.checkNotNullParameter(payload, "buffer");

                        BluetoothSocket bt = (BluetoothSocket) socket.socket;
                        int count;
                        InputStream inputStream;
                        if (bt != null && (inputStream = bt.getInputStream()) != null) {
                            count = inputStream.read(payload);
                        } else {
                            count = 0;
                        }

                        Integer read = count;
                        // read returns -1 at end of stream, and count is 0 when there is no socket
                        // or stream. Both cases skip parsing and notify no listener.
                        if (read.intValue() <= 0) {
                            read = null;
                        }

                        if (read != null) {
                            int length = read;
                            // Only the bytes from this read are parsed. The reused buffer still
                            // holds older data beyond count.
                            byte[] data = Arrays.copyOf((byte[]) this.payload, length);
                            KotlinIntrinsics.checkNotNullExpressionValue(data, "copyOf(this, newSize)");

                            FrameParser parser = session.parser;
                            parser.getClass();

                            ByteBuffer buffer = ByteBuffer.wrap(data);
                            List<Object> messageList = new ArrayList<>();

                            while (true) {
                                StringBuilder errorMsg;
                                // A frame needs at least five header bytes: header, command,
                                // command type, fragment field and body length. Fewer leftover
                                // bytes are logged as too short and dropped, since nothing is
                                // carried over into the next read.
                                if (buffer.remaining() >= 5) {
                                    byte headerByte = buffer.get();
                                    // The low nibble of the header byte is the frame sequence. A
                                    // mismatch is only logged, and the expected value is then
                                    // resynchronised from the frame just received.
                                    int seqNumber = (byte) (headerByte & 0x0F);
                                    ParserUtils.getBitValue(headerByte, 7);

                                    if (seqNumber != parser.expectedSeq) {
                                        Logger.w("b", "Frame seq mismatch: Expected " + (int) parser.expectedSeq + " but got " + seqNumber);
                                    }

                                    seqNumber++;
                                    // The expected sequence wraps within four bits, so after 15
                                    // the parser expects 0.
                                    parser.expectedSeq = (byte) (seqNumber & 0x0F);

                                    byte cmd = buffer.get();
                                    byte cmdType = buffer.get();

                                    byte seqField = buffer.get();
                                    byte seqIndex = (byte) (seqField & 0x0F);
                                    // The fragment field holds the index in the low nibble and the
                                    // total minus one in the high nibble. 0x21 means index 1 of 3
                                    // fragments, and at most 16 fragments fit.
                                    byte seqTotal = (byte) (((seqField >> 4) & 0x0F) + 1);

                                    // Masking keeps the length unsigned, from 0 to 255. Without
                                    // it, any byte above 0x7F would become a negative length.
                                    int payloadLen = buffer.get() & 0xFF;

                                    // If the declared body is longer than what is left, the loop
                                    // stops and the partial frame is dropped. Its header bytes
                                    // have already been consumed.
                                    if (buffer.remaining() >= payloadLen) {
                                        byte[] bodyBytes = new byte[payloadLen];
                                        buffer.get(bodyBytes);

                                        PacketMerger merger = parser.merger;
                                        Integer total = merger.total;
                                        Object responseObject;

                                        merge:
                                        {
                                            if (total == null) {
                                                // With no merge in progress, only index 0 may start
                                                // a message. Any other fragment is discarded and
                                                // merger state is left unchanged.
                                                if (seqIndex != 0) {
                                                    Logger.w("c", "Wrong seq number: Expected 0, but got " + (int) seqTotal);
                                                    responseObject = null;
                                                    break merge;
                                                }
                                                merger.total = (int) seqTotal;
                                                merger.cmd = cmd;
                                                merger.cmdType = cmdType;
                                                merger.expectedIndex = 0;
                                            } else {
                                                if (merger.cmd != cmd && merger.cmdType != cmdType && total.intValue() != seqTotal) {
                                                    Logger.w(
                                                            "c",
                                                            "Merge response packet error (cmd, cmdType, total): " +
                                                                    String.format(
                                                                            Locale.getDefault(),
                                                                            "Expected (%d, %d, %d), but got (%d, %d, %d)",
                                                                            merger.cmd, merger.cmdType, merger.total,
                                                                            cmd, cmdType, (int) seqTotal
                                                                    )
                                                    );
                                                    merger.buffer.reset();
                                                    merger.total = null;
                                                    merger.cmd = 0;
                                                    merger.cmdType = 0;
                                                    merger.expectedIndex = 0;
                                                    responseObject = null;
                                                    break merge;
                                                }
                                                if (merger.expectedIndex != seqIndex) {
                                                    Logger.w(
                                                            "c",
                                                            "Frame seq mismatch: Expected " + merger.expectedIndex +
                                                                    " but got parameter " + (int) seqIndex
                                                    );
                                                    merger.buffer.reset();
                                                    merger.total = null;
                                                    merger.cmd = 0;
                                                    merger.cmdType = 0;
                                                    merger.expectedIndex = 0;
                                                    responseObject = null;
                                                    break merge;
                                                }
                                            }

                                            ByteArrayOutputStream out = merger.buffer;
                                            out.write(bodyBytes, 0, payloadLen);

                                            // The fragment whose index is total minus one
                                            // completes the message. Command type 0x03 yields a
                                            // Notification and 0x02 a Response. Any other type is
                                            // consumed and dropped. Merger state is cleared in
                                            // every case.
                                            if (seqIndex == merger.total.intValue() - 1) {
                                                if (cmdType == 0x03) {
                                                    responseObject = new Notification(cmd, out.toByteArray());
                                                } else if (cmdType == 0x02) {
                                                    responseObject = new Response(cmd, out.toByteArray());
                                                } else {
                                                    responseObject = null;
                                                }

                                                merger.buffer.reset();
                                                merger.total = null;
                                                merger.cmd = 0;
                                                merger.cmdType = 0;
                                                merger.expectedIndex = 0;
                                            } else {
                                                responseObject = null;
                                            }

                                            // After a completed message this leaves expectedIndex
                                            // at 1. That does no harm, because total is null and
                                            // the next frame takes the start branch, which sets it
                                            // back to 0.
                                            merger.expectedIndex += 1;
                                        }

                                        if (responseObject != null) {
                                            messageList.add(responseObject);
                                        }

                                        // One read can carry several frames. Parsing continues
                                        // until the buffer is consumed exactly.
                                        if (buffer.remaining() == 0) {
                                            break;
                                        }
                                        continue;
                                    }
                                    errorMsg = androidx.activity.h_2.q(
                                            "The length of payload mismatch: Expected ",
                                            payloadLen,
                                            " but got "
                                    );
                                } else {
                                    errorMsg = new StringBuilder("The length of received data is too short, ");
                                }

                                Logger.w("b", errorMsg.append(buffer.remaining()).toString());
                                break;
                            }

                            // Every parsed message goes to all notification listeners first, then
                            // to all response listeners. Neither list is filtered by message type.
                            List<ModeChangedListener> notificationListeners = (List<ModeChangedListener>) CollectionUtilsKt.toList(session.notificationListeners);
                            Iterator<ModeChangedListener> iterator1 = notificationListeners.iterator();

                            while (iterator1.hasNext()) {
                                ModeChangedListener listener = iterator1.next();
                                Iterator iterator2 = messageList.iterator();

                                while (iterator2.hasNext()) {
                                    listener.onEvent(iterator2.next());
                                }
                            }

                            List<ModeChangedListener> responseListeners = (List<ModeChangedListener>) CollectionUtilsKt.toList(session.responseListeners);
                            Iterator<ModeChangedListener> iterator3 = responseListeners.iterator();

                            while (iterator3.hasNext()) {
                                ModeChangedListener listener = iterator3.next();
                                Iterator iterator4 = messageList.iterator();

                                while (iterator4.hasNext()) {
                                    listener.onEvent(iterator4.next());
                                }
                            }
                        }
                    }

                    break;
                }

                // The thread in payload is always unparked, even after a failure or when an
                // earlier error skipped the work. The woken thread must check lastError rather
                // than assume success.
                case 15: {
                    try {
                        if (((ChunkWriter) this.target).lastError == null) {
                            ChunkWriter stage = (ChunkWriter) target;
                            // The stream is opened on the first run and reset on later runs, so
                            // each encode reads the source from the start.
                            if (stage.stream == null) {
                                ChunkWriter writer = (ChunkWriter) target;
                                ChunkWriter decoder = (ChunkWriter) target;
                                StreamSource opened = ((ChunkWriter) target).source.openStream();
                                ((WebpAnimDecoder) decoder).getClass();
                                writer.stream = new StreamBuffer(8, opened);
                            } else {
                                stage.stream.reset();
                            }

                            ChunkWriter current = (ChunkWriter) this.target;
                            current.write(current.encode(current.stream));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((ChunkWriter) this.target).lastError = ChunkWriter.FAILED;
                    } finally {
                        LockSupport.unpark((Thread) this.payload);
                    }
                    break;
                }
                case 16: {
                    removeCallback();
                    break;
                }

                case 17: {
                    // The holder lock is taken before the result lock, and other code that takes
                    // both must keep that order. A missing error throws NullPointerException while
                    // the holder lock is held.
                    synchronized (((ListenerHolder) target).lock) {
                        Object current = ((ListenerHolder) target).current;
                        if ((ResultSink) current != null) {
                            ResultSink sink = (ResultSink) current;
                            ResultHolder resultHolder = (ResultHolder) payload;
                            Exception e;
                            synchronized (resultHolder.lock) {
                                e = resultHolder.error;
                            }

                            if (e == null) {
                                throw new NullPointerException("null reference");
                            }

                            sink.getClass();
                            Failure failure = Outcomes.failure(e);
                            sink.source.complete(failure);
                        }
                    }

                    break;
                }
                case 18: {
                    // The value is read and completed while the holder lock is held, so the sink
                    // cannot change during delivery.
                    synchronized (((ListenerHolder) target).lock) {
                        Object current = ((ListenerHolder) target).current;
                        if ((ValueSink) current != null) {
                            ValueSink sink = (ValueSink) current;
                            Object value = ((ResultHolder) payload).getValue();
                            sink.getClass();
                            sink.source.complete(value);
                        }
                    }

                    break;
                }

                case 19: {
                    ag.c((List) this.payload);
                    break;
                }

                case 20: {
                    ((Runnable) this.payload).run();
                    synchronized (ai.a((ai) this.target)) {
                        ai.b((ai) this.target);
                    }
                    break;
                }
                case 21: {
                    try {
                        // With a permission argument, registerReceiver accepts broadcasts only
                        // from senders that hold that permission. The null scheduler makes
                        // onReceive run on the main thread.
                        al.a(aq.b().getClass(), "Register broadcast receiver of Bugly.");
                        aq registrar = (aq) this.payload;

                        synchronized (registrar) {
                            aq.b((aq) this.target).registerReceiver(aq.b(), aq.a((aq) this.target), "com.tencent.bugly.BuglyBroadcastReceiver.permission", null);
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 22: {
                    ay recorder = ((com.tencent.bugly.proguard.l0_2) this.target).b;
                    String tracePath = (String) this.payload;
                    if (recorder.a(true)) {
                        try {
                            al.c("read trace first dump for create time!");
                            TraceFileHelper.a_2 dumpInfo = TraceFileHelper.readFirstDumpInfo(tracePath, false);
                            long createTime;
                            if (dumpInfo != null) {
                                createTime = dumpInfo.c;
                            } else {
                                createTime = -1L;
                            }

                            // -1 means no dump time could be read, so the current time is used
                            // instead.
                            if (createTime == -1L) {
                                al.d("trace dump fail could not get time!");
                                createTime = System.currentTimeMillis();
                            }

                            if (!recorder.a(createTime)) {
                                recorder.a(createTime, tracePath);
                            }

                        } catch (Throwable e) {
                            if (!al.a(e)) {
                                e.printStackTrace();
                            }
                            al.e("handle anr error %s", e.getClass().toString());
                        }
                    }
                    break;
                }

                case 23: {
                    com.tencent.bugly.proguard.s_2.b((Context) payload, (BuglyStrategy) target);
                    break;
                }
                case 24: {
                    TaskExecutor client = (TaskExecutor) this.payload;
                    MainThreadDispatch dispatch = (MainThreadDispatch) this.target;
                    client.execute(dispatch);
                    break;
                }
                // Runs the payload, then keeps pulling tasks from the same TaskLoop on this
                // thread. A throwing task goes to the uncaught handler and does not stop the loop.
                // The loop returns as soon as poll finds no task.
                case 25: {
                    TaskLoop task;
                    do {
                        try {
                            ((Runnable) payload).run();
                        } catch (Throwable e) {
                            ExceptionHandling.handleUncaught(ExceptionHandlerKey.instance, e);
                        }

                        task = (TaskLoop) target;
                        AtomicIntegerFieldUpdater updater = TaskLoop.runningWorkers;
                        Runnable next = task.poll();

                        if (next == null) {
                            return;
                        }

                        payload = next;
                    // after 16 tasks, hand the loop back to the dispatcher if it asks to yield
                    } while (++num < 16 || !task.dispatcher.mustYield());

                    // payload already holds the next polled task, so re-dispatching this same
                    // runnable resumes with that task instead of losing it.
                    task.dispatcher.dispatch(task, this);
                    return;
                }

                case 26: {
                    RequestHandler handler = (RequestHandler) this.payload;
                    Request request = (Request) this.target;
                    UnitValue unit = UnitValue.INSTANCE;
                    ((RequestHandlerImpl) handler).handle(request, unit);
                    break;
                }

                // Every unmatched taskId lands here. payload must be a Resumable and target an
                // Exception; the Resumable is resumed with that exception as a failure.
                default: {
                    KotlinIntrinsics.intercepted((Resumable) payload).resume(Outcomes.failure((Exception) target));
                }
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Handles a FotaActionEx for a FotaManagerEx. payload carries the action.
     */
    private final void dispatchFotaAction() {
        FotaActionEx startAction = FotaActionEx.StartFota;
        FotaActionEx action = (FotaActionEx) payload;

        if (startAction == action) {
            LorvevelLogger log = ((FotaManagerEx) target).logger;
            androidx.activity.h_2.A(new StringBuilder("mIsAgentRightSide = "), ((FotaManagerEx) target).agentRightSide, log, "LorvevelFotaMgrEx");

            FotaManagerEx fota = (FotaManagerEx) target;
            String filePath = fota.firmwarePath;
            if (filePath != null) {
                String fileName = fota.firmwareName;
                if (fileName != null) {
                    // When agentRightSide is false, firmwarePath and firmwareName are passed in
                    // swapped order. Both must be non-null, or nothing starts.
                    if (fota.agentRightSide) {
                        fota.startDualFota(filePath, fileName, fota.fotaMode);
                    } else {
                        fota.startDualFota(fileName, filePath, fota.fotaMode);
                    }
                    return;
                }
            }

            fota.getClass();
            ((FotaManagerEx) target).logger.d("LorvevelFotaMgrEx", "Error: both FilePath and BinayFile are null");
        } else if (FotaActionEx.TwsCommit == action) {
            ((FotaManagerEx) target).fotaController.reportProgress(100, DeviceRole2.PARTNER);
            ((FotaManagerEx) target).fotaController.finish();
        } else if (FotaActionEx.RoleSwitch == action) {
            RaceFotaManager fota = (FotaManagerEx) target;
            fota.transferDone = false;
            fota.commitDone = false;
            fota.roleSwitching = true;
            fota.stopTimers();
            fota.clearQueue();
            // Because of the pre-increment, switches 1 to 3 each queue a new step. The fourth
            // stops the run, clears roleSwitching and fotaRunning, and reports RHO_FAIL.
            if (++fota.rhoCount > 3) {
                fota.logger.e("LorvevelRaceFotaMgr", "RHO more than 3 times");
                fota.roleSwitching = false;
                fota.fotaRunning = false;
                fota.statusListener.notifyStatus(FotaPhase.None, FotaStatus.RHO_FAIL);
            } else {
                fota.stageQueue.offer(new RaceStep(fota, 8));
                fota.startPollStageQueue();
                // agentRole is toggled only when a new step is queued. A failed switch leaves it
                // unchanged.
                DeviceRole2 currentRole = fota.agentRole;
                DeviceRole2 agent = DeviceRole2.AGENT;
                if (currentRole == agent) {
                    fota.agentRole = DeviceRole2.PARTNER;
                } else {
                    fota.agentRole = agent;
                }
            }
        }
    }

    /**
     * Starts a dual FOTA on a FotaManager2. It runs when payload is StartFota, and also whenever
     * the manager's own pending action is RestoreNewFileSystem, whatever the payload.
     */
    private final void startFotaWithPaths() {
        DualFotaAction startFota = DualFotaAction.StartFota;
        DualFotaAction action = (DualFotaAction) payload;

        if (startFota == action || DualFotaAction.RestoreNewFileSystem == ((FotaManager2) target).dualAction) {
            FotaManager2 fota = (FotaManager2) target;

            LorvevelLogger log = fota.logger;
            androidx.activity.h_2.A(new StringBuilder("mIsAgentRightSide = "), fota.agentRight, log, "AirohaFotaMgrEx1562");
            fota.logger.d("AirohaFotaMgrEx1562", "mActingDualAction = " + fota.dualAction);

            String varFile;
            String varFile2;
            // A restore without a bin file uses fileSystemPath for both sides. Every other case
            // forces the action back to StartFota and uses the bin and left paths.
            if (fota.binFilePath == null && DualFotaAction.RestoreNewFileSystem == fota.dualAction) {
                fota.leftFilePath = null;
                varFile2 = fota.fileSystemPath;
                varFile = fota.fileSystemPath;
            } else {
                fota.dualAction = startFota;
                fota.fotaConfig.limit = fota.dualAction;
                varFile2 = fota.binFilePath;
                varFile = fota.leftFilePath;
            }

            androidx.activity.h_2.z("filePath_R = ", varFile2, fota.logger, "AirohaFotaMgrEx1562");
            androidx.activity.h_2.z("filePath_L = ", varFile, fota.logger, "AirohaFotaMgrEx1562");

            if (varFile2 != null && varFile != null) {
                // The restore flag is static, so clearing it here affects every manager.
                BaseCommand.restoreRequested = false;

                if (fota.agentRight) {
                    fota.startDualFota(varFile2, varFile, fota.fotaConfig);
                } else {
                    fota.startDualFota(varFile, varFile2, fota.fotaConfig);
                }
            } else {
                fota.logger.d("AirohaFotaMgrEx1562", "Error: FilePath is null");

                // A restore that was requested but has no usable path is abandoned. The action
                // returns to UNKNOWN and the flag clears, so the restore is not tried again.
                if (DualFotaAction.RestoreNewFileSystem == fota.dualAction && BaseCommand.restoreRequested) {
                    fota.dualAction = DualFotaAction.UNKNOWN;
                    BaseCommand.restoreRequested = false;
                    fota.notifier.reset();
                    fota.logger.d("AirohaFotaMgrEx1562", "mActingDualAction= " + fota.dualAction);
                }
            }
        }
    }

    private final void onDeviceAddressChanged() {
        ErrorReporter reporter = ((GattController) target).errorReporter;
        String address = ((BluetoothDevice) payload).getAddress();

        // Listeners run while the reporter lock is held. A listener must not wait on another
        // thread that needs this lock.
        synchronized (reporter) {
            for (Map.Entry entry : (Set<Map.Entry>) reporter.listeners.entrySet()) {
                ((GattEventListener) entry.getValue()).onAddressChanged(address);
            }
        }
    }

    /**
     * The holder lock is taken before the registry lock, the same order as the result jobs use.
     */
    private final void removeCallback() {
        synchronized (((ListenerHolder) target).lock) {
            Object current = ((ListenerHolder) target).current;

            if ((Registration) current != null) {
                Registration registration = (Registration) current;
                ListenerRegistry registry = (ListenerRegistry) registration.registry;
                Listener listener = (Listener) registration.listener;
                synchronized (registry.lock) {
                    registry.listeners.remove(listener);
                }
            }
            return;
        }
    }

    /**
     * The cast to T is erased, so checked exceptions are rethrown unchanged without being
     * declared. The RuntimeException return type only lets callers write throw; the method never
     * returns a value.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
