/*
 * Runs a serial pipeline of device command stages and turns incoming notification packets into
 * listener callbacks. Public queue methods build one or more MmiStage objects, add them to
 * commandQueue and then call pollStageQueue, which starts the head of the queue only when no stage
 * is current; queueCustomData is the exception and leaves polling to a later call. Incoming
 * traffic reaches the manager through the dispatcher and state handler that the constructor
 * registers on the transport, and the static handle methods decode specific packet layouts by
 * source, event id and module bytes. A response timer guarded by rspLock, the current stage
 * guarded by stageLock, and the last seen partner entry form the shared state. destroy stops the
 * timer, cancels pending transmissions, unregisters from the transport and clears all listeners.
 */
package app.mmi;

import androidx.activity.h_2;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import lorvevel.host.AbstractHost;

import role.DeviceRole2;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.PacketDispatcher;
import app.lorvevel.anc.ResponseTimeoutTask;
import app.mmi2.FindMeCommand;
import app.mmi2.MmiStage;
import app.mmi2.MmiStageAncOn;
import app.mmi2.MmiStageBatteryStatus;
import app.mmi2.MmiStageCommon;
import app.mmi2.MmiStageDeviceInfo;
import app.mmi2.MmiStageMultiCommand;
import app.mmi2.MmiStageQuery;
import app.mmi2.MmiStageSetAncGain;
import app.mmi2.MmiStageSetDeviceName;
import app.mmi2.MmiStageSetGameMode;
import app.mmi2.MmiStageSetKeyMap;
import app.mmi2.MmiStageSetParam;
import app.mmi2.MmiStageSetVaIndex;
import app.mmi2.MmiStageWriteFullKey;
import app.settings.model.TwoByteHeader;
import app.mmi.api.LorvevelMmiMgrApi;
import util.ByteUtils;

/**
 * Implements LorvevelMmiMgrApi; every queueing method appends to the same FIFO, so stages from
 * different calls run in the order they were offered.
 */
public final class MmiManager implements LorvevelMmiMgrApi {

    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    public final ConcurrentLinkedQueue commandQueue = new ConcurrentLinkedQueue();
    /**
     * Default response wait in milliseconds; queueRequestTen sets its own 10000 ms timeout on its
     * stage instead.
     */
    public int rspTimeoutMs = 2000;
    public boolean stageStarted = false;
    /**
     * The one stage allowed to run; pollStageQueue starts a new stage only while this is null.
     */
    public MmiStage currentStage;
    public final ReentrantLock stageLock = new ReentrantLock();
    public final ReentrantLock rspLock = new ReentrantLock();
    public Timer rspTimer;
    public ResponseTimeoutTask rspTimerTask;
    /**
     * Last partner entry found by handlePartnerUpdate, or null when the latest update had none;
     * comparing it with the next result decides which transition is reported.
     */
    public TwoByteHeader partnerInfo;
    public final ListenerManager listenerMgr;
    public final AbstractHost transport;

    public MmiManager(AbstractHost transport) {
        // The dispatcher and state handler both hold this manager, so packets and connection
        // changes arriving on the transport are routed back into it.
        PacketDispatcher packetDispatcher = new PacketDispatcher(5, this);
        HostStateHandler hostStateHandler = new HostStateHandler(5, this);
        this.listenerMgr = new ListenerManager(7);
        this.transport = transport;
        // Both listeners are registered under "LorvevelMmiMgr", the same tag destroy removes them
        // with.
        transport.addStateListener("LorvevelMmiMgr", hostStateHandler);
        transport.addDataListener("LorvevelMmiMgr", packetDispatcher);
    }

    /**
     * Consumes an audio path notification: source 90, event 2304, at least 9 bytes, and module 10
     * formed by ByteUtils.bytesToInt from bytes 7 and 6. Each non-null listener gets onIdle; true
     * tells the caller the packet was handled, false lets it try other handlers.
     */
    public static boolean handleAudioPathNotify(MmiManager manager, int eventId, byte[] packet, int source) {
        manager.getClass();
        if (source == 90 && eventId == 2304 && packet.length >= 9) {
            int module = ByteUtils.bytesToInt(packet[7], packet[6]);
            if (module == 10) {
                manager.logger.d("LorvevelMmiMgr", "isDeviceAudioPathNotify");
                byte audioPath = packet[8];
                for (MmiListener listener : (Collection<MmiListener>) manager.listenerMgr.listeners.values()) {
                    if (listener != null) {
                        listener.onIdle();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Recognises two layouts of event 2305 from sources 92 or 93, where the source is read from
     * byte 1 of the packet rather than a parameter. The longer data layout is checked first, so a
     * packet that fits both is reported as device data, not status.
     */
    public static boolean handleStatusNotify(MmiManager manager, int eventId, byte[] packet) {
        manager.getClass();
        LorvevelLogger logger = manager.logger;
        ListenerManager listenerMgr = manager.listenerMgr;
        if (packet.length >= 13) {
            byte source = packet[1];
            if ((source == 92 || source == 93) && eventId == 2305) {
                byte module1 = packet[6];
                byte module2 = packet[7];
                byte deviceId = packet[8];
                byte status = packet[12];
                // Data layout: bytes 6..8 must be 5, 0, 0 and byte 12 must be 5, so extractedValue
                // is always (0 << 8) + 5 = 5, and listeners get everything from byte 9 to the end.
                if (module1 == 5 && module2 == 0 && deviceId == 0 && status == 5) {
                    MessageUtils.appendHexAndLog("", packet,
                            MessageUtils.logAndNewBuilder(logger, "LorvevelMmiMgr", "Get notify for status update from device.", "notify packet = "),
                            logger, "LorvevelMmiMgr");
                    int extractedValue = (module2 << 8) + module1;
                    listenerMgr.notifyUpdateDeviceData(extractedValue, Arrays.copyOfRange(packet, 9, packet.length));
                    return true;
                }
            }
        }
        if (packet.length >= 10) {
            byte source = packet[1];
            if ((source == 92 || source == 93) && eventId == 2305) {
                byte module2 = packet[8];
                // Status layout needs only 10 bytes and a zero at byte 8; the module id is byte 7
                // shifted over byte 6, e.g. bytes 6 and 7 of 0x0C and 0x00 give module 12, and
                // byte 9 is passed on as the status code.
                if (module2 == 0) {
                    MessageUtils.appendHexAndLog("", packet,
                            MessageUtils.logAndNewBuilder(logger, "LorvevelMmiMgr", "Get notify for status update from device.", "notify packet = "),
                            logger, "LorvevelMmiMgr");
                    int extractedValue = (packet[7] << 8) + packet[6];
                    MessageUtils.appendIntAndLog(h_2.q("notifyUpdateDeviceStatus: module id = ", extractedValue, ", status code = "),
                            packet[9], logger, "LorvevelMmiMgr");
                    listenerMgr.notifyUpdateDeviceStatus(extractedValue, packet[9]);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles the role-handover result: source 90, event 2304 and module 20. Byte 8 is the result,
     * where 0 means success, and byte 9 is the agent channel. Every listener gets notifyEvent
     * whatever the result; only on success is notifyAgentIsRight called, with true when the
     * channel is 1. Returns false for any other module so the packet can go to other handlers.
     */
    public static boolean handleRhoDone(MmiManager manager, int eventId, byte[] packet, int source) {
        manager.getClass();
        if (source == 90 && eventId == 2304) {
            LorvevelLogger logger = manager.logger;
            logger.d("LorvevelMmiMgr", "isDeviceRhoDone()");
            if (ByteUtils.bytesToInt(packet[7], packet[6]) != 20) {
                logger.d("LorvevelMmiMgr", "module != 20");
            } else {
                byte result = packet[8];
                byte channel = packet[9];
                logger.d("LorvevelMmiMgr", "result = " + ByteUtils.byteToHex(result) + ", agentChannel = " + ByteUtils.byteToHex(channel));
                boolean status = (result == 0);
                ListenerManager listenerMgr = manager.listenerMgr;
                listenerMgr.logger.d("LorvevelMmiListenerMgr", "notifyRhoDone: status= " + status + ", agentChannel= " + (int) channel);
                for (MmiListener listener : (Collection<MmiListener>) listenerMgr.listeners.values()) {
                    if (listener != null) {
                        listener.notifyEvent();
                    }
                }
                if (status) {
                    boolean agentRight = (channel == 1);
                    manager.listenerMgr.notifyAgentIsRight(agentRight);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Tracks whether a partner is present from event 3328 packets of sources 91 or 93, reporting
     * device status 104 only when presence changes and notifyPartnerIsExisting on every such
     * packet.
     */
    public static void handlePartnerUpdate(MmiManager manager, int eventId, byte[] packet, int source) {
        manager.getClass();
        if ((source == 91 || source == 93) && eventId == 3328) {
            // Entries come in byte pairs starting at offset 6; an entry whose first byte is 5 marks the partner
            ArrayList partnerCtx = new ArrayList<>();
            byte[] partnerField = packet;
            // The bound length - 1 keeps partnerPos + 1 inside the array, so a trailing odd byte
            // is skipped; a 10-byte packet gives pairs at offsets 6 and 8.
            for (int partnerPos = 6; partnerPos < partnerField.length - 1; partnerPos += 2) {
                TwoByteHeader twoByteHeader = new TwoByteHeader();
                twoByteHeader.firstByte = partnerField[partnerPos];
                twoByteHeader.secondByte = partnerField[partnerPos + 1];
                partnerCtx.add(twoByteHeader);
            }
            Iterator ctxIterator = partnerCtx.iterator();
            TwoByteHeader partnerResult;
            while (true) {
                if (!ctxIterator.hasNext()) {
                    partnerResult = null;
                    break;
                }
                TwoByteHeader ctx = (TwoByteHeader) ctxIterator.next();
                // The first pair whose first byte is 5 wins; later matches are ignored.
                if (ctx.firstByte == 5) {
                    partnerResult = ctx;
                    break;
                }
            }
            LorvevelLogger logger = manager.logger;
            logger.d("LorvevelMmiMgr", partnerResult == null ? "partner not existing" : "partner found");
            ListenerManager listenerMgr = manager.listenerMgr;
            // Status 104 is sent as 1 when no partner was known before and one is found now, and
            // as 0 when a known partner is gone; an unchanged state sends no status update.
            if (manager.partnerInfo == null && partnerResult != null) {
                listenerMgr.notifyUpdateDeviceStatus(104, 1);
            } else if (manager.partnerInfo != null && partnerResult == null) {
                listenerMgr.notifyUpdateDeviceStatus(104, 0);
            }
            manager.partnerInfo = partnerResult;
            if (partnerResult != null) {
                listenerMgr.notifyPartnerIsExisting(true);
            } else {
                listenerMgr.notifyPartnerIsExisting(false);
            }
        }
    }

    // Starts the next queued stage unless a stage is still running
    public final synchronized void pollStageQueue() {
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelMmiMgr", "startPollStageQueue");
        try {
            // Tries the lock without waiting first, then waits up to 5 seconds; if both attempts
            // fail, nothing is started and the finally block sees the lock is not held.
            if (this.stageLock.tryLock() || this.stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                if (this.currentStage == null) {
                    this.currentStage = (MmiStage) this.commandQueue.poll();
                    this.currentStage.start();
                } else {
                    logger.d("LorvevelMmiMgr", "mCurrentStage is " + this.currentStage.tag);
                }
            }
        } catch (Exception ex) {
            logger.e(ex);
        } finally {
            // Unlocks only when this thread actually holds the lock, since a failed or interrupted
            // wait leaves it unheld.
            if (this.stageLock.isHeldByCurrentThread()) {
                this.stageLock.unlock();
            }
        }
    }

    public final void stopRspTimer() {
        ReentrantLock rspLock = this.rspLock;
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelMmiMgr", "stopRspTimer()");
        try {
            // Waits at most 3 seconds for rspLock; if it can't be taken, the timer and task are
            // left running.
            if (rspLock.tryLock() || rspLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                // Both the Timer and its task are cancelled and nulled so a later start can create
                // fresh ones and the old task can no longer fire.
                if (this.rspTimer != null) {
                    this.rspTimer.cancel();
                    this.rspTimer = null;
                }
                if (this.rspTimerTask != null) {
                    this.rspTimerTask.cancel();
                    this.rspTimerTask = null;
                }
            }
        } catch (Exception ex) {
            logger.e(ex);
        } finally {
            if (rspLock.isHeldByCurrentThread()) {
                rspLock.unlock();
            }
        }
    }

    public final void queueStageByte(byte vaIndex) {
        this.commandQueue.offer(new MmiStageSetVaIndex(this, vaIndex, 0));
        this.pollStageQueue();
    }

    /**
     * Queues an MmiStageAncOn carrying all three bytes as mode, parameter and extra byte, sent as
     * race id 3590 expecting response type 91.
     */
    public final void queueRequest(byte data0, byte data1, byte data2) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        MmiStageAncOn statusNotify = new MmiStageAncOn(this);
        statusNotify.hasParam = true;
        statusNotify.hasExtra = true;
        statusNotify.ancMode = data0;
        statusNotify.ancParam = data1;
        statusNotify.extraByte = data2;
        statusNotify.raceId = 3590;
        statusNotify.respType = 91;
        queue.offer(statusNotify);
        this.pollStageQueue();
    }

    /**
     * Registration is keyed by tag under the manager's lock: a null listener is ignored, and a tag
     * already present keeps its first listener.
     */
    public final void addListener(String tag, MmiListener listener) {
        ListenerManager listenerMgr = this.listenerMgr;
        synchronized (listenerMgr) {
            if (listener != null && !listenerMgr.listeners.containsKey(tag)) {
                listenerMgr.logger.d("LorvevelMmiListenerMgr", "addListener: tag = ".concat(tag));
                listenerMgr.listeners.put(tag, listener);
            }
        }
    }

    public final void queueStageZero() {
        this.commandQueue.offer(new MmiStageQuery(this, 0));
        this.pollStageQueue();
    }

    public final void queueStageOne() {
        this.commandQueue.offer(new MmiStageQuery(this, 1));
        this.pollStageQueue();
    }

    /**
     * Stops the response timer first, so no timeout can fire while listeners are being removed; if
     * that step throws, the rest of teardown is skipped.
     */
    public final void destroy() {
        LorvevelLogger logger = this.logger;
        logger.d("LorvevelMmiMgr", "destroy()");
        try {
            this.stopRspTimer();
        } catch (Exception ex) {
            logger.e(ex);
            return;
        }
        AbstractHost transport = this.transport;
        try {
            if (transport != null) {
                // Pending transmissions are cancelled under the "LorvevelMMI" tag, while the
                // listeners come off under the "LorvevelMmiMgr" tag used when registering them.
                transport.cancelTx("LorvevelMMI");
                transport.removeStateListener("LorvevelMmiMgr");
                transport.removeDataListener("LorvevelMmiMgr");
            }
            ListenerManager listenerMgr = this.listenerMgr;
            listenerMgr.clearListener();
        } catch (Exception ex) {
            logger.e(ex);
        }
    }

    /**
     * Queues a parameter stage for parameter 1 with a zeroed two-byte payload, race id 3603,
     * response type 93 and a 10000 ms timeout instead of the 2000 ms default.
     */
    public final void queueRequestTen() {
        ConcurrentLinkedQueue queue = this.commandQueue;
        MmiStageSetParam rspTimer = new MmiStageSetParam(this);
        rspTimer.timeout = 10000;
        rspTimer.payload = new byte[2];
        rspTimer.raceId = 3603;
        rspTimer.respType = 93;
        rspTimer.paramId = 1;
        queue.offer(rspTimer);
        this.pollStageQueue();
    }

    /**
     * The three bytes go out as the first, second and third payload bytes of race id 11265,
     * expecting response type 91.
     */
    public final void queueGetRequest(byte param0, byte param1, byte param2) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        FindMeCommand status = new FindMeCommand(this);
        status.raceId = 11265;
        status.respType = 91;
        status.payloadFirst = param0;
        status.payloadSecond = param1;
        status.payloadThird = param2;
        queue.offer(status);
        this.pollStageQueue();
    }

    public final void queueStageTwo() {
        this.commandQueue.offer(new MmiStageMultiCommand(this, 0));
        this.pollStageQueue();
    }

    /**
     * The byte becomes the payload of race id 3286; response type 93 and notification type 91 are
     * set on the stage.
     */
    public final void queueAgentRequest(byte param0) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        MmiStageBatteryStatus statusCode = new MmiStageBatteryStatus(this);
        DeviceRole2.AGENT.getId();
        statusCode.raceId = 3286;
        statusCode.payload = param0;
        statusCode.notifyType = 91;
        statusCode.respType = 93;
        queue.offer(statusCode);
        this.pollStageQueue();
    }

    /**
     * Any role other than PARTNER queues commands 1 and 3, and any role other than AGENT queues 2
     * and 4. A role that is neither gets all four, in the order 1, 3, 2, 4.
     */
    public final void queueRoleStages(DeviceRole2 role) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        if (role != DeviceRole2.PARTNER) {
            queue.offer(new MmiStageMultiCommand(this, 1));
            queue.offer(new MmiStageMultiCommand(this, 3));
        }
        if (role != DeviceRole2.AGENT) {
            queue.offer(new MmiStageMultiCommand(this, 2));
            queue.offer(new MmiStageMultiCommand(this, 4));
        }
        this.pollStageQueue();
    }

    /**
     * Same role split as queueRoleStages: device info 0 for any role but PARTNER, then 1 for any
     * role but AGENT.
     */
    public final void queueRoleInit(DeviceRole2 role) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        if (role != DeviceRole2.PARTNER) {
            queue.offer(new MmiStageDeviceInfo(this, 0));
        }
        if (role != DeviceRole2.AGENT) {
            queue.offer(new MmiStageDeviceInfo(this, 1));
        }
        this.pollStageQueue();
    }

    public final void queueRoleId(DeviceRole2 role) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        queue.offer(new MmiStageSetVaIndex(this, role.getId(), 1));
        this.pollStageQueue();
    }

    public final void queueStageThree() {
        this.commandQueue.offer(new MmiStageQuery(this, 2));
        this.pollStageQueue();
    }

    /**
     * Query 3 is always queued; query 4 follows it only when flag is true, so both run back to
     * back.
     */
    public final void queueStageFour(boolean flag) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        queue.offer(new MmiStageQuery(this, 3));
        if (flag) {
            queue.offer(new MmiStageQuery(this, 4));
        }
        this.pollStageQueue();
    }

    public final void queueStageFive() {
        this.commandQueue.offer(new MmiStageMultiCommand(this, 5));
        this.pollStageQueue();
    }

    public final void queueStageSix(boolean pair) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        queue.offer(new MmiStageMultiCommand(this, 6));
        if (pair) {
            queue.offer(new MmiStageMultiCommand(this, 7));
        }
        this.pollStageQueue();
    }

    // Only queues the stages; the queue is not polled here
    public final void queueCustomData(byte[] data, boolean flag, int payloadLimit) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        if (flag) {
            queue.offer(new MmiStageQuery(this, 1));
            queue.offer(new MmiStageMultiCommand(this, (short) data.length, 11));
            queue.offer(new MmiStageWriteFullKey(this, payloadLimit, data, 1));
        }
        queue.offer(new MmiStageMultiCommand(this, (short) data.length, 10));
        queue.offer(new MmiStageWriteFullKey(this, payloadLimit, data, 0));
    }

    /**
     * Builds a custom stage from a raw frame: byte 1 is the command, bytes 5 and 4 form the race
     * id, and bytes from 6 on are the payload, so a 10-byte frame carries 4 data bytes.
     */
    public final void sendCustomCommand(byte command, byte[] payload) {
        String header = "function = sendCustomCommand, variable = data: " 
                      + ByteUtils.bytesToHex("", payload) + "; rspType: " 
                      + ByteUtils.byteToHex(command);
        this.logger.d("LorvevelMmiMgr", header);
        ConcurrentLinkedQueue queue = this.commandQueue;
        MmiStageCommon command2 = new MmiStageCommon(this);
        try {
            command2.isCustom = true;
            command2.raceId = ByteUtils.bytesToRaceId(payload[5], payload[4]);
            byte subcommand = payload[1];
            command2.cmd = subcommand;
            command2.respType = command;
            int dataLen = payload.length - 6;
            command2.payload = new byte[dataLen];
            System.arraycopy(payload, 6, command2.payload, 0, dataLen);
        } catch (Exception ex) {
            command2.logger.e(ex);
        }
        queue.offer(command2);
        this.pollStageQueue();
    }

    /**
     * Queues a gain stage on race id 3590, the same id queueRequest uses, with response type 91.
     * param2 decides whether the stage notifies listeners.
     */
    public final void queueShortRequest(short param0, byte param1, boolean param2) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        MmiStageSetAncGain gainLevel = new MmiStageSetAncGain(this);
        gainLevel.gain = param0;
        gainLevel.optionalByte = param1;
        gainLevel.raceId = 3590;
        gainLevel.respType = 91;
        gainLevel.notifyListeners = param2;
        queue.offer(gainLevel);
        this.pollStageQueue();
    }

    /**
     * Name index 0 is always queued and index 1 is added only when param1 is true.
     */
    public final void queueNamedRequest(String name, boolean param1) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        try {
            queue.offer(new MmiStageSetDeviceName(this, name, 0));
            if (param1) {
                queue.offer(new MmiStageSetDeviceName(this, name, 1));
            }
            this.pollStageQueue();
        } catch (Exception ex) {
            // A name that can't be sent stops the running flow with the reason.
            Thread rthread = new Thread(() -> this.listenerMgr.notifyStopped(ex.getMessage()));
            rthread.start();
        }
    }

    /**
     * The flag becomes the stage's game-mode value, sent as race id 4353 expecting response type
     * 91.
     */
    public final void queueFlagRequest(boolean flag) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        MmiStageSetGameMode gameMode = new MmiStageSetGameMode(this);
        gameMode.gameMode = flag;
        gameMode.raceId = 4353;
        gameMode.respType = 91;
        queue.offer(gameMode);
        this.pollStageQueue();
    }

    /**
     * Key-map stages 0 and 2 are followed by command 8, which closes that group; with pair set,
     * stages 1 and 3 are followed by command 9 after it.
     */
    public final void queueDualRequest(boolean pair) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        queue.offer(new MmiStageSetKeyMap(this, 0));
        queue.offer(new MmiStageSetKeyMap(this, 2));
        queue.offer(new MmiStageMultiCommand(this, (short) -3353, 8));
        if (pair) {
            queue.offer(new MmiStageSetKeyMap(this, 1));
            queue.offer(new MmiStageSetKeyMap(this, 3));
            queue.offer(new MmiStageMultiCommand(this, (short) -3353, 9));
        }
        this.pollStageQueue();
    }

    /**
     * With reverse set, the order is VA index 3, index 2, command 9, command 8; otherwise only
     * index 2 and command 8 are queued.
     */
    public final void queueByteRequest(byte level, boolean reverse) {
        ConcurrentLinkedQueue queue = this.commandQueue;
        if (reverse) {
            queue.offer(new MmiStageSetVaIndex(this, level, 3));
        }
        queue.offer(new MmiStageSetVaIndex(this, level, 2));
        if (reverse) {
            queue.offer(new MmiStageMultiCommand(this, (short) -3350, 9));
        }
        queue.offer(new MmiStageMultiCommand(this, (short) -3350, 8));
        this.pollStageQueue();
    }
}
