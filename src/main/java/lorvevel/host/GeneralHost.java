/*
 * Ties a physical Bluetooth link (SPP or GATT LE) to a connection state machine that runs on its
 * own handler thread, and to a transmit scheduler with three priorities. The constructor builds
 * all of these and registers broadcast receivers. openBus2, closeBus2, init2 and reopen2 only post
 * message codes to the state machine, which drives the link. sendData cuts a payload into
 * packetSize chunks and posts each one in order. scheduleTx and cancelTx manage the scheduler's
 * single in-flight item under its lock, and destroy2 tears the parts down and unregisters the host
 * receiver.
 */
package lorvevel.host;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.lorvevel.anc.ListenerManager;
import app.ble.gatt.GattController;
import app.timer.TimerThread;

import buffer.ByteBuffer2;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.liblogger.LorvevelLoggerMgr;

import link.ConnectParams;

import physical.OperationBase;

import protocol.ConnectionState;
import protocol.PacketParser;

import anc.trigger.PacketQueue;

import spp.SppConnection;

import statemachine.GattEventListener;
import anc.trigger.DefaultState;
import statemachine.SppEventListener;
import statemachine.StateMachine;
import statemachine.StateMachineHandler;
import statemachine.StateMachineThread;
import statemachine.StateNode;

import util.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class GeneralHost extends AbstractHost {
    public TimerThread rxThread;
    /**
     * Set by reopen2 and cleared by closeBus2 and init2.
     */
    public boolean reopening = false;
    public final StateMachineThread stateMachine;
    public final HostReceiver hostReceiver;
    public final HostLinkCallback txTimer;

    public GeneralHost(Context _context, ConnectParams _connectParams) {
        this.enabled = true;
        this.context = _context;
        this.logger = LorvevelLogger.getInstance();
        this.rxBuffer = new ByteBuffer2(5000);
        this.txBuffer = new ByteBuffer2(5000);
        TxScheduler txScheduler = new TxScheduler();
        txScheduler.logger = LorvevelLogger.getInstance();
        txScheduler.highQueue = new ConcurrentLinkedQueue<>();
        txScheduler.normalQueue = new ConcurrentLinkedQueue<>();
        txScheduler.lowQueue = new ConcurrentLinkedQueue<>();
        // The scheduler gets three empty queues, credits of 10, 5 and 1 for high, normal and low,
        // and a back-reference to this host so its timeout task can reach the data listeners.
        txScheduler.highCredit = 10;
        txScheduler.normalCredit = 5;
        txScheduler.lowCredit = 1;
        txScheduler.lock = new Object();
        txScheduler.connection = this;
        this.scheduler = txScheduler;
        // This bypass parser is temporary; createParser(H4) replaces it further down.
        this.parser = new PacketParser(0);
        this.stateListeners = new ListenerManager(6);
        this.dataListeners = new ListenerManager(5);
        this.txTimer = new HostLinkCallback(this);
        this.hostReceiver = new HostReceiver(1, this);
        this.connectParams = _connectParams;
        this.packetSize = this.connectParams.packetSize;
        // From here on the host, both listener managers and the scheduler log through the logger
        // obtained for the target address.
        LorvevelLogger hostLogger = LorvevelLoggerMgr.getInstance().getLogger(this.connectParams.targetAddress);
        this.logger = hostLogger;
        switch(this.stateListeners.type) {
            case 5:
                this.stateListeners.logger = hostLogger;
            default:
                this.stateListeners.logger = hostLogger;
        }

        switch(this.dataListeners.type) {
            case 5:
                this.dataListeners.logger = hostLogger;
            default:
                this.dataListeners.logger = hostLogger;
        }

        this.scheduler.logger = hostLogger;
        this.logger.d("GeneralHost", "variable = bdAddr: " + this.connectParams.targetAddress + "; linkType: " + this.connectParams.linkType);
        OperationBase physical = null;
        // Only SPP and GATT_LE build a link. For any other link type physical stays null and the
        // state machine is given a null link.
        switch(this.connectParams.linkType) {
            case SPP: {
                SppConnection sppConnection = new SppConnection();
                physical = sppConnection;
                sppConnection.bluetoothAdapter = null;
                sppConnection.bluetoothDevice = null;
                sppConnection.bluetoothSocket = null;
                sppConnection.outputStream = null;
                sppConnection.mainHandler = new Handler(Looper.getMainLooper());
                sppConnection.lock = new Object();
                // SPP settings: a 6000 ms connect timeout, a retry limit of 40 with 2000 ms
                // between retries, and a retry count starting at 0.
                sppConnection.connectTimeoutMs = 6000;
                sppConnection.retryLimit = 40;
                sppConnection.retryIntervalMs = 2000;
                sppConnection.retryCount = 0;
                sppConnection.eventListeners = new ErrorReporter(2);
                HostReceiver sppReceiver = new HostReceiver(2, sppConnection);
                sppConnection.receiver = sppReceiver;
                sppConnection.context = _context;
                sppConnection.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A failed receiver registration is only reported through sppConnection.value; the
                // SPP link is still installed.
                try {
                    IntentFilter sppFilter = new IntentFilter();
                    sppFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
                    _context.registerReceiver(sppReceiver, sppFilter);
                } catch(Exception exception) {
                    sppConnection.value.e(exception);
                }
                break;
            }
            case GATT_LE:
                physical = new GattController(_context);
                break;
        }

        if(physical != null) {
            this.physical = physical;
        }

        // Must run before the parser logger is set, because createParser replaces the parser
        // object that receives the logger.
        this.createParser(ConnectionState.H4);
        this.parser.logger = this.logger;
        String machineName = this.connectParams.targetAddress;
        OperationBase link = this.physical;
        HostLinkCallback hostCallback = this.txTimer;
        // The state machine gets its own HandlerThread named after the target address, so all its
        // messages are handled on that thread's looper one after another.
        StateMachineThread machine = new StateMachineThread();
        machine.handlerThread = new HandlerThread(machineName);
        machine.handlerThread.start();
        Looper looper = machine.handlerThread.getLooper();
        machine.name = machineName;
        StateMachineHandler handler = new StateMachineHandler(looper);
        handler.hasQuit = false;
        handler.logRecords = new PacketQueue();
        handler.currentIndex = -1;
        // The halting and quitting states are registered with the handler before the six
        // connection states are added to the machine.
        DefaultState haltingState = handler.haltingState = new DefaultState(handler, 0, 0);
        DefaultState quittingState = handler.quittingState = new DefaultState(handler, 1, 0);
        handler.stateInfoMap = new HashMap<>();
        handler.debug = false;
        handler.deferredMessages = new ArrayList<>();
        handler.machine = machine;
        handler.addState(haltingState);
        handler.addState(quittingState);
        machine.handler = handler;
        StateNode initState = new StateNode(machine, 3);
        machine.initState = initState;
        StateNode disconnectingState = machine.disconnectingState = new StateNode(machine, 2);
        StateNode connectingState = machine.connectingState = new StateNode(machine, 1);
        StateNode reconnectingState = machine.reconnectingState = new StateNode(machine, 5);
        StateNode disconnectedState = machine.disconnectedState = new StateNode(machine, 0);
        StateNode connectedState = machine.connectedState = new StateNode(machine, 4);
        machine.retryLimit = 2;
        machine.connected = false;
        SppEventListener sppListener = new SppEventListener(machine);
        GattEventListener gattListener = new GattEventListener(machine);
        machine.physical = link;
        machine.hostCallback = hostCallback;
        machine.addState(initState);
        machine.addState(disconnectingState);
        machine.addState(connectingState);
        machine.addState(reconnectingState);
        machine.addState(connectedState);
        machine.addState(disconnectedState);
        machine.handler.initialState = initState;
        // the physical link reports its events to the state machine
        if(link instanceof SppConnection) {
            // The state machine's listener is stored only when the key is absent, under the
            // reporter's monitor, so a reporter that already has a listener under that key keeps
            // it.
            ErrorReporter sppListeners = ((SppConnection) link).eventListeners;
            synchronized(sppListeners) {
                if(!sppListeners.listeners.containsKey("LorvevelStateMachine")) {
                    sppListeners.listeners.put("LorvevelStateMachine", sppListener);
                }
            }
        } else if(link instanceof GattController) {
            ErrorReporter gattListeners = ((GattController) link).errorReporter;
            synchronized(gattListeners) {
                if(!gattListeners.listeners.containsKey("LorvevelStateMachine")) {
                    gattListeners.listeners.put("LorvevelStateMachine", gattListener);
                }
            }
        }

        StateMachineHandler smHandler = machine.handler;
        if(smHandler != null) {
            // size the state stacks to the deepest state hierarchy
            int maxDepth = 0;
            // A state's depth counts the state itself plus each ancestor reached through parent
            // links. For example, a state whose parent has no parent has depth 2, so both arrays
            // get at least two slots.
            for(Object value : smHandler.stateInfoMap.values()) {
                anc.trigger.StateNode info = (anc.trigger.StateNode) value;
                int depth = 0;
                while(info != null) {
                    info = info.parent;
                    depth++;
                }
                if(maxDepth < depth) {
                    maxDepth = depth;
                }
            }
            smHandler.stateArray = new anc.trigger.StateNode[maxDepth];
            smHandler.tempStateArray = new anc.trigger.StateNode[maxDepth];
            // The temp stack is filled from the initial state up to its root, with the child at
            // index 0. moveTempStackToStateStack then moves it onto stateArray, where isConnected
            // reads the entry at currentIndex.
            anc.trigger.StateNode current = (anc.trigger.StateNode) smHandler.stateInfoMap.get(smHandler.initialState);
            smHandler.tempCount = 0;
            while(current != null) {
                smHandler.tempStateArray[smHandler.tempCount] = current;
                current = current.parent;
                smHandler.tempCount++;
            }
            smHandler.currentIndex = -1;
            smHandler.moveTempStackToStateStack();
            // Posting the construction message at the front of the queue makes the handler process
            // it ahead of any message already waiting on the looper.
            smHandler.sendMessageAtFrontOfQueue(smHandler.obtainMessage(-2, StateMachineHandler.constructionToken));
        }
        this.stateMachine = machine;
        // StateMachine.logger is static, so the most recently constructed host sets the logger
        // that every state machine uses.
        StateMachine.logger = this.logger;
        // Adapter, A2DP and LE Audio connection-state broadcasts are routed to hostReceiver;
        // destroy2 unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        _context.registerReceiver(this.hostReceiver, intentFilter);
    }

    /**
     * Clears reopening and posts code 2 through StateMachine.sendMessage. The call returns before
     * the link has actually closed.
     */
    public void closeBus2() {
        this.logger.d("GeneralHost", "function = closeBus()");
        this.reopening = false;
        StateMachine machine = this.stateMachine;
        StateMachine.logger.d("LorvevelStateMachine", "function = disconnect()");
        machine.sendMessage(Message.obtain(machine.handler, 2));
    }

    /**
     * Posts code 3 to the handler. If the handler is null, nothing is sent and the call does
     * nothing.
     */
    public void init2() {
        this.logger.d("GeneralHost", "function = init()");
        this.reopening = false;
        StateMachine machine = this.stateMachine;
        StateMachine.logger.d("LorvevelStateMachine", "function = init()");
        Handler handler = machine.handler;
        if(handler != null) {
            handler.sendMessage(Message.obtain(handler, 3));
        }
    }

    /**
     * Returns true only when stateMachine and physical both exist and the machine's connected flag
     * is set. Otherwise it logs the link type and the name of the state on top of the state stack,
     * then returns false.
     */
    public boolean isConnected() {
        if(this.stateMachine != null && this.physical != null) {
            if(this.stateMachine.connected) {
                return true;
            } else {
                StateMachineHandler handler = this.stateMachine.handler;
                String stateName = handler == null ? null : handler.stateArray[handler.currentIndex].currentState.getName();

                this.logger.d("GeneralHost", "variable = currentState getLinkType: " + (this.stateMachine.connectParams == null ? null : this.stateMachine.connectParams.linkType));
                this.logger.d("GeneralHost", "variable = currentState is " + stateName);
                return false;
            }
        } else {
            this.logger.d("GeneralHost", "state = mStateMachine or mPhysical is null");
            return false;
        }
    }

    /**
     * Hands connectParams to the state machine and posts code 1, so true only means the request
     * was queued. An exception here is logged and reported to state listeners as error 2002, and
     * the method returns false.
     */
    public boolean openBus2() {
        this.logger.d("GeneralHost", "function = openBus()");
        this.logger.d("GeneralHost", "function = connect()");
        boolean succeed = true;
        try {
            StateMachineThread machine = this.stateMachine;
            StateMachine.logger.d("LorvevelStateMachine", "function = connect()");
            machine.connectParams = this.connectParams;
            Handler handler = machine.handler;
            if(handler != null) {
                handler.sendMessage(Message.obtain(handler, 1));
            }
        } catch(Exception exception) {
            this.logger.e(exception);
            succeed = false;
            this.stateListeners.notifyHostError(2002);
        }
        return succeed;
    }

    @Override
    public void destroy2() {
        try {
            this.stopRxThread();
            this.scheduler.clear2();
            StateMachineThread machine = this.stateMachine;
            StateMachine.logger.d("LorvevelStateMachine", "function = destroy()");
            OperationBase link = machine.physical;
            if(link != null) {
                link.destroy();
            }
            StateMachine.logger.d("LorvevelStateMachine", "state = destroy() done");
            this.context.unregisterReceiver(this.hostReceiver);
        } catch(Exception exception) {
            return;
        }

    }

    /**
     * Sets reopening and posts code 5. Like openBus2, it only queues the request.
     */
    public void reopen2() {
        this.logger.d("GeneralHost", "function = reopen()");
        this.reopening = true;
        StateMachine machine = this.stateMachine;
        StateMachine.logger.d("LorvevelStateMachine", "function = reconnect()");
        Handler handler = machine.handler;
        if(handler != null) {
            handler.sendMessage(Message.obtain(handler, 5));
        }
    }

    /**
     * Returns false without posting anything when the host is not connected or when the parser's
     * framing is neither 0 nor 1. Otherwise it returns true once every chunk has been handed to
     * the state machine, which does not mean the chunks were transmitted.
     */
    public boolean sendData(byte[] data) {
        if(!isConnected()) {
            this.logger.e("GeneralHost", "error = bus is not opened");
            return false;
        }

        // The chunks wait in a list of their own: the parser's buffer holds received packets that
        // the receive thread may be delivering right now.
        List<byte[]> chunks = new ArrayList<>();
        switch(this.parser.framing){
            case 0: {
                // Produces x full chunks plus one remainder chunk. With packetSize 20 and 45
                // bytes, x=2 and y=5, giving [0,20), [20,40) and [40,45). Empty data yields no
                // chunks and still returns true, while a packetSize of 0 throws
                // ArithmeticException.
                int len = data.length;
                int x = len / this.packetSize;
                int y = len % this.packetSize;
                int i = 0;
                int curIdx = 0;
                while (i < x){
                    byte[] parsed = Arrays.copyOfRange(data, curIdx, curIdx + this.packetSize);
                    chunks.add(parsed);
                    curIdx = curIdx + this.packetSize;
                    i = i + 1;
                }
                if (y != 0){
                    byte[] new_parsed = Arrays.copyOfRange(data,curIdx, curIdx + y);
                    chunks.add(new_parsed);
                }
                break;
            }
            case 1: {
                int len = data.length;
                int x = len / this.packetSize;
                int y = len % this.packetSize;
                int i = 0;
                int curIdx = 0;
                while (i < x){
                    byte[] parsed = Arrays.copyOfRange(data, curIdx, curIdx + this.packetSize);
                    chunks.add(parsed);
                    curIdx = curIdx + this.packetSize;
                    i = i + 1;
                }
                if (y != 0){
                    byte[] new_parsed = Arrays.copyOfRange(data,curIdx, curIdx + y);
                    chunks.add(new_parsed);
                }
                break;
            }
            // An unknown framing value splits the data the same way, then discards the chunks and
            // returns false.
            default: {
                int len = data.length;
                int x = len / this.packetSize;
                int y = len % this.packetSize;
                int i = 0;
                int curIdx = 0;
                while (i < x){
                    byte[] parsed = Arrays.copyOfRange(data, curIdx, curIdx + this.packetSize);
                    chunks.add(parsed);
                    curIdx = curIdx + this.packetSize;
                    i = i + 1;
                }
                if (y != 0){
                    byte[] new_parsed = Arrays.copyOfRange(data,curIdx, curIdx + y);
                    chunks.add(new_parsed);
                }
                this.logger.e("GeneralHost", "error = failed in parseTxDataToPacket");
                return false;
            }
        }

        // Drains the chunk list head first: peek, send, then remove, so chunks reach the state
        // machine in order.
        while(true) {
            int count = 0;
            synchronized(chunks) {
                count = chunks.size();
            }

            if(count <= 0) {
                break;
            } else {
                byte[] packet = null;
                synchronized(chunks) {
                    try {
                        packet = (byte[])chunks.get(0);
                    } catch(Exception exception) {
                        this.logger.e(exception);
                    }
                }

                // Each chunk is posted to the state machine as message code 4, with the byte array
                // carried in obj.
                Message message = new Message();
                message.what = 4;
                message.obj = packet;
                this.stateMachine.sendMessage(message);
                synchronized(chunks) {
                    try {
                        chunks.remove(0);
                    } catch(Exception exception) {
                        this.logger.e(exception);
                    }
                }
            }
        }

        return true;
    }

    /**
     * High-priority data preempts an in-flight item that has the same locker key: that item's
     * timeout timer is cancelled and the item is dropped so sendNext can start again. Middle and
     * Low only enqueue. sendNext runs for every priority, and a null priority throws
     * NullPointerException at the switch.
     */
    public void scheduleTx(TxData data) {
        TxScheduler txScheduler = this.scheduler;
        switch(data.getPriority()) {
            case High:
                txScheduler.highQueue.add(data);
                synchronized(txScheduler.lock) {
                    if(txScheduler.currentTxData != null
                            && txScheduler.currentTxData.getLockerKey().equals(data.getLockerKey())) {
                        if(txScheduler.timeoutTimer != null) {
                            txScheduler.timeoutTimer.cancel();
                        }
                        txScheduler.currentTxData = null;
                    }
                }
                break;
            case Middle:
                txScheduler.normalQueue.add(data);
                break;
            case Low:
                txScheduler.lowQueue.add(data);
                break;
        }
        txScheduler.sendNext();

    }

    /**
     * Under the scheduler lock, ends the in-flight item only when its locker key equals s. The
     * timer is cancelled, the item is cleared, and sendNext runs while the lock is still held.
     * With no in-flight item, or a different key, the scheduler is left untouched.
     */
    public void cancelTx(String s) {
        TxScheduler txScheduler = this.scheduler;
        synchronized(this.scheduler.lock){
        if (txScheduler.currentTxData == null){
            txScheduler.logger.d("LorvevelTxScheduler", "state = mCurrentTxData is null");
            return;
        }
        if (txScheduler.currentTxData.getLockerKey().equals(s)){
            if (txScheduler.timeoutTimer != null){
                txScheduler.timeoutTimer.cancel();
            }
            txScheduler.currentTxData = null;
            this.scheduler.sendNext();
        }
        }
    }

    /**
     * Interrupts the receive thread and waits up to 1000 ms for it to finish. rxThread is cleared
     * afterwards even if interrupt or join threw, so a later call finds nothing to stop.
     */
    public void stopRxThread() {
        try {
            TimerThread thread = this.rxThread;
            if(thread != null) {
                synchronized(thread) {
                    if(this.rxThread != null) {
                        this.logger.d("GeneralHost", "state = stopRxThread");
                        this.rxThread.interrupt();
                        this.rxThread.join(1000L);
                    }
                }
            }
        } catch(Exception exception) {
            this.logger.e(exception);
        }

        this.rxThread = null;
    }
}
