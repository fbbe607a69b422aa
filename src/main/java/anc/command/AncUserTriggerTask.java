/*
 * Starts the user-trigger flow with a two-byte command and then hands each incoming response to a
 * dedicated state machine. buildPacket queues the command, raises the manager's response timeout
 * and builds the machine by hand. The machine runs on its own handler thread with eight flow
 * steps. After the machine is started, isExpectedResp strips the relay header from relayed data
 * and forwards every response to it. The machine reports step progress back through onProgress.
 */
package anc.command;

import android.os.HandlerThread;
import android.os.Looper;

import packet.CommandPacket;
import com.lorvevel.liblogger.LorvevelLogger;
import app.lorvevel.anc.AncManager;
import anc.trigger.AncUserTriggerStateMachine;
import anc.trigger.DeviceSideData;
import anc.trigger.FlowStep;
import anc.trigger.PacketQueue;
import anc.trigger.DefaultState;
import anc.trigger.StateNode;
import statemachine.StateMachineHandler;
import util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public final class AncUserTriggerTask extends AncCommand {
    /**
     * Becomes the whole payload, converted by ByteUtils.shortToBytes.
     */
    public short commandId;
    /**
     * Copied to partnerConnected. When true, config.partner supplies the two session header bytes,
     * so config must be set before buildPacket.
     */
    public boolean withHeader;
    /**
     * Copied to the machine's agentIsPrimary flag.
     */
    public boolean reportEnabled;
    public AncUserTriggerStateMachine stateMachine;
    /**
     * Not set by the constructor; buildPacket passes it to the machine as ancController.
     */
    public AncManager config;

    @Override
    public final void buildPacket() {
        byte[] data = ByteUtils.shortToBytes(this.commandId);
        CommandPacket packet = new CommandPacket((byte) 90, this.respEvent, data);
        this.cmdQueue.offer(packet);
        this.respMap.put(this.name, packet);
        this.mgr.responseTimeoutMs = 60000;
        AncUserTriggerStateMachine machine = new AncUserTriggerStateMachine();
        machine.handlerThread = new HandlerThread("AncUserTriggerStateMachine");
        // getLooper on the next line needs the thread to be started first.
        machine.handlerThread.start();
        Looper looper = machine.handlerThread.getLooper();
        machine.name = "AncUserTriggerStateMachine";
        StateMachineHandler handler = new StateMachineHandler(looper);
        handler.debug = false;
        handler.logRecords = new PacketQueue();
        handler.currentIndex = -1;
        // The halting and quitting states are registered with the handler before any flow step.
        DefaultState defaultStateA = handler.haltingState = new DefaultState(handler, 0, 0);
        DefaultState defaultStateB = handler.quittingState = new DefaultState(handler, 1, 0);
        handler.stateInfoMap = new HashMap<>();
        handler.hasQuit = false;
        handler.deferredMessages = new ArrayList<>();
        handler.machine = machine;
        handler.addState(defaultStateA);
        handler.addState(defaultStateB);
        machine.handler = handler;
        machine.sequence = 1;
        machine.retryLimit = 1;
        // The initial step (id 1) gets no machine field; it is reachable only through addState and
        // the handler's initialState.
        FlowStep initialStep = new FlowStep(machine, 1);
        FlowStep stateInit = machine.stateInit = new FlowStep(machine, 4);
        FlowStep stateCalibrate = machine.stateCalibrate = new FlowStep(machine, 5);
        FlowStep stateGenPz = machine.stateGenPz = new FlowStep(machine, 3);
        FlowStep stateSzWait = machine.stateSzWait = new FlowStep(machine, 0);
        FlowStep stateReady = machine.stateReady = new FlowStep(machine, 6);
        FlowStep stateDone = machine.stateDone = new FlowStep(machine, 7);
        FlowStep stateEnd = machine.stateEnd = new FlowStep(machine, 2);
        machine.logger = LorvevelLogger.getInstance();
        machine.ancController = null;
        machine.sessionHeader = null;
        machine.partnerConnected = false;
        machine.agentIsPrimary = false;
        machine.checkFailed = false;
        machine.deviceErrorFlag = false;
        machine.resultPending = false;
        machine.pzReady = false;
        machine.silenceFlag = false;
        machine.sessionFlag = false;
        machine.deviceTerminated = false;
        machine.calibrated = false;
        machine.szDone = false;
        machine.hostAcked = false;
        machine.resultSent = false;
        machine.gainReady = false;
        machine.fbReady = false;
        machine.firReady = false;
        machine.resultCode = -1;
        machine.agentData = null;
        machine.partnerData = null;
        machine.lastTag = "CheckScenario";
        machine.timingLog = "Time Report\n";
        machine.lastTimestamp = 0;
        machine.startTime = 0;
        machine.pollCount = -1;
        machine.timeoutCount = -1;
        machine.errorCount = -1;
        machine.defaultAncIndex = -1;
        machine.resultFlag = -1;
        // Both clocks start from the same reading; the cast keeps only the low 32 bits of the
        // millisecond time.
        machine.startTime = (int) System.currentTimeMillis();
        machine.lastTimestamp = (int) System.currentTimeMillis();
        AncManager config = this.config;
        machine.ancController = config;
        boolean withHeader = this.withHeader;
        machine.partnerConnected = withHeader;
        if (withHeader) {
            machine.sessionHeader = new byte[]{config.partner.firstByte, config.partner.secondByte};
        }
        machine.agentIsPrimary = this.reportEnabled;
        // Step reports come back to onProgress on this task.
        machine.progressListener = this;
        machine.agentData = new DeviceSideData();
        machine.partnerData = new DeviceSideData();
        machine.addState(initialStep);
        machine.addState(stateInit);
        machine.addState(stateCalibrate);
        machine.addState(stateGenPz);
        machine.addState(stateSzWait);
        machine.addState(stateReady);
        machine.addState(stateDone);
        machine.addState(stateEnd);
        StateMachineHandler machineHandler = machine.handler;
        machineHandler.initialState = initialStep;
        HashMap stateMap = machineHandler.stateInfoMap;
        // the longest parent chain decides the size of the state stacks
        int maxDepth = 0;
        for (StateNode node : (Collection<StateNode>) stateMap.values()) {
            // Counts the node itself plus each ancestor. Example: a node whose parent has no
            // parent gives depth 2.
            int depth = 0;
            while (node != null) {
                node = node.parent;
                depth++;
            }
            if (maxDepth < depth) {
                maxDepth = depth;
            }
        }

        machineHandler.stateArray = new StateNode[maxDepth];
        machineHandler.tempStateArray = new StateNode[maxDepth];
        // If the initial state were not in stateMap, the lookup gives null and tempCount stays 0.
        StateNode pathNode = (StateNode) stateMap.get(machineHandler.initialState);
        machineHandler.tempCount = 0;

        // collect the initial state and its parents
        while (pathNode != null) {
            // Index 0 receives the initial state, and higher indices receive its ancestors in
            // order.
            StateNode[] pathStates = machineHandler.tempStateArray;
            int index = machineHandler.tempCount;
            pathStates[index] = pathNode;
            pathNode = pathNode.parent;
            machineHandler.tempCount = index + 1;
        }

        machineHandler.currentIndex = -1;
        machineHandler.moveTempStackToStateStack();
        // Message -2 with constructionToken is placed ahead of anything already waiting on the
        // handler's queue.
        machineHandler.sendMessageAtFrontOfQueue(machineHandler.obtainMessage(-2, StateMachineHandler.constructionToken));

        // From here on, isExpectedResp has a machine to forward data to.
        this.stateMachine = machine;
    }

    @Override
    public final void onResp(int eventId, byte[] data, byte status, int length) {
        LorvevelLogger logger = this.logger;
        String name = this.name;
        logger.d(name, "Not implement");
    }

    @Override
    public final synchronized boolean isExpectedResp(int eventId, int eventType, byte[] data) {
        if (eventId == 3329 && eventType == 93) {
            this.isRelay = true;
            // A relayed response needs at least one byte after its 8-byte header. Example: 12
            // bytes leave a 4-byte payload.
            if (data.length < 9) {
                return false;
            }
        } else {
            this.isRelay = false;
        }

        try {
            // relayed responses carry an 8-byte relay header
            byte[] payload = this.isRelay ? Arrays.copyOfRange(data, 8, data.length) : data;
            // stateMachine is set only by buildPacket. A call before that throws
            // NullPointerException, which the catch logs.
            this.stateMachine.onReceiveData(payload, this.isRelay);
            return false;
        } catch (Exception e) {
            this.logger.e(this.name, e.getMessage());
            return false;
        }
    }

    /** The state machine's step reports; no listener takes them, so they are only logged. */
    public final void onProgress(String progress) {
        this.logger.d(this.name, progress);
    }

    /**
     * commandId, the flags and config keep their default values (0, false, null); set them before
     * buildPacket.
     */
    public AncUserTriggerTask(AncManager mgr) {
        super(mgr);
    }
}
