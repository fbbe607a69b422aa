/*
 * Adapts one of two firmware-update managers to the LorvevelFOTAControl interface. Construction
 * copies the device and link from the DeviceConnector, then builds and wires either the LE Audio
 * manager with its FotaStateMachine or the classic manager. Every later call branches on
 * isLeaProtocol again to reach the same manager. The flow calls each take flowLock with a timeout
 * and skip their work if they cannot get it: requestDFUInfo reads the version, startDataTransfer
 * sets up the transfer, applyNewFirmware commits and stopDataTransfer cancels. requestDFUInfo also
 * parks on flowLockObject, which stopDataTransfer notifies, and status and progress go to the
 * direct listener before every registered one.
 */
package control;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothLeAudio;
import android.content.Context;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.ota.FotaInfo;
import com.lorvevel.sdk.api.ota.FotaSettings;
import com.lorvevel.sdk.api.ota.RofsInfo;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.lorvevel.sdk.api.utils.FotaStatus;

import app.bluetooth.LorvevelLinker;
import app.bluetooth4.LinkType;
import app.fota.state.AgentCommitState;
import app.fota.state.FotaState;
import app.fota.state.FotaStateMachine;
import app.fota.state.StateUpdateDispatcher;
import app.fota6.FotaManager;
import app.fota6.FotaPacketHandler;
import app.fota6.HostListener;
import app.fota6.LeaFotaManager;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.PacketDispatcher;
import app.lorvevel.control.ChannelListenerAdapter;
import app.lorvevel.control.DeviceConnector;
import app.lorvevel.control.DeviceManager;
import app.lorvevel.control.FotaListenerAdapter;
import app.lorvevel.control.FotaStartTask;
import app.power.mode.PowerMode;
import dual.DualAction;
import dual.DualActionInfo;
import event.FotaEvent;
import link.BleDeviceInfo;
import link.ClassicLink;
import link.ConnectParams;
import lorvevel.host.AbstractHost;
import race.RaceCommand;
import role.DeviceRole2;
import stage.BaseFotaStage;
import stage.ReadStatusStage;
import anc.trigger.StateNode;
import statemachine.StateMachineHandler;
import update.settings.FirmwareConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Firmware-update control for AB1568 devices. It drives either a LeaFotaManager with its state
 * machine (LE Audio earbuds or headset) or a FotaManager (every other case). The public flow calls
 * are serialized on flowLock.
 */
public final class FotaControl2 implements LorvevelFOTAControl {
   /**
    * Holds LorvevelFOTAStatusListener entries. It is created in initDeviceInfo.
    */
   public ConcurrentLinkedQueue statusListeners;
   /**
    * Replaced on each startDataTransfer call and notified before any entry of statusListeners.
    * When it is null, only the queue is notified.
    */
   public LorvevelFOTAControl.LorvevelFOTAStatusListener statusListener;
   public LorvevelDevice device;
   /**
    * Cleared at the start of a locked requestDFUInfo and returned at its end. It is the result
    * slot that must be filled while that call waits.
    */
   public FotaInfo fotaInfo;
   /**
    * initManager creates exactly one of these two managers, chosen by isLeaProtocol, and leaves
    * the other null. Every method that branches on isLeaProtocol dereferences the chosen one. So
    * the preferred protocol and DeviceManager.INSTANCE.deviceType must give the same answer as at
    * construction.
    */
   public FotaManager fota1568Manager;
   public LeaFotaManager leaFotaManager;
   public LorvevelLinker linker;
   /**
    * Both addresses are cleared at the start of requestDFUInfo, together with fotaInfo.
    */
   public String dfuTargetAddr;
   public String relatedAddr;
   public ConnectParams deviceInfo;
   /**
    * Built only on the LE Audio path. destroy drops this reference, while both manager fields stay
    * set.
    */
   public FotaStateMachine stateMachine;
   public final LorvevelLogger logger = LorvevelLogger.getInstance();
   public final ReentrantLock flowLock = new ReentrantLock();
   /**
    * Replaced in initDeviceInfo by 5000 or 8000 depending on protocol.
    */
   public int timeoutMs = 5000;
   public boolean isBusy = false;
   /**
    * initTransfer zeroes it and getCurrentProgress returns it. notifyProgressChanged passes values
    * to listeners without storing them here.
    */
   public int progress = 0;
   /**
    * Starts true, meaning multi-target. requestDFUInfo(target) and startDataTransfer rewrite it
    * with different rules, and requestFwVersion and initTransfer read it to pick the TWS or single
    * path.
    */
   public boolean isMcSync = true;
   /**
    * A plain monitor kept separate from flowLock, so stopDataTransfer can wake a waiting
    * requestDFUInfo without needing flowLock, which the waiter still holds.
    */
   public final Object flowLockObject = new Object();
   /**
    * 1 or 2, set by the constructor. It becomes the manager's pollCounter in initTransfer.
    */
   public final int fotaTargetFlag;
   /**
    * Both adapters are built with this control and selector 0 before the init calls, and
    * initManager registers them with whichever manager it creates.
    */
   public final ChannelListenerAdapter managerCallback;
   public final FotaListenerAdapter managerListener;
   /**
    * flowContext holds deviceType, fotaStatus and isConnecting, which the flow methods read and
    * write. connectionContext supplies the device and the transport.
    */
   public final DeviceManager flowContext;
   public final DeviceConnector connectionContext;

   /**
    * The two constructors differ only in fotaTargetFlag (1 here, 2 in the other). initDeviceInfo
    * must run before initManager, because initManager reads linker and deviceInfo, which
    * initDeviceInfo sets.
    */
   public FotaControl2(DeviceManager flowContext, DeviceConnector connectionContext) {
      this.fotaTargetFlag = 1;
      this.managerCallback = new ChannelListenerAdapter(this, 0);
      this.managerListener = new FotaListenerAdapter(this, 0);
      this.flowContext = flowContext;
      this.connectionContext = connectionContext;
      // initDeviceInfo must also come first because initManager calls isLeaProtocol, which reads
      // device. It also creates statusListeners before any notification can happen.
      this.initDeviceInfo();
      this.initManager();
   }

   /**
    * Same as the other constructor except that fotaTargetFlag is 2. The variant value itself is
    * not read.
    */
   public FotaControl2(DeviceManager flowContext, DeviceConnector connectionContext, int variant) {
      this.managerCallback = new ChannelListenerAdapter(this, 0);
      this.managerListener = new FotaListenerAdapter(this, 0);
      this.flowContext = flowContext;
      this.connectionContext = connectionContext;
      this.fotaTargetFlag = 2;
      this.initDeviceInfo();
      this.initManager();
   }

   /**
    * The direct listener is called first, then every registered one. The loop holds the queue's
    * monitor, which registerOTAStatusListener and unregisterOTAStatusListener also take.
    */
   public static void notifyStatusChanged(FotaControl2 control, FotaStatus status) {
      LorvevelFOTAControl.LorvevelFOTAStatusListener listener = control.statusListener;
      if (listener != null) {
         listener.onFotaStatusChanged(status);
      }

      // The monitor is held across the callbacks, so a listener that blocks also blocks
      // registration changes. A listener that registers or removes another from inside its
      // callback runs on the same thread and re-enters the monitor without waiting.
      synchronized (control.statusListeners) {

         for (Object registered : control.statusListeners) {
            LorvevelFOTAControl.LorvevelFOTAStatusListener fotaStatusListener = (LorvevelFOTAControl.LorvevelFOTAStatusListener) registered;
            fotaStatusListener.onFotaStatusChanged(status);
         }
      }

   }

   /**
    * The LE Audio path needs both an LEA preferred protocol and an earbuds or headset device type.
    * The device type is read from DeviceManager.INSTANCE, not from this.flowContext.
    */
   public final boolean isLeaProtocol() {
      if (this.device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
         DeviceType deviceType = DeviceManager.INSTANCE.deviceType;
         if (deviceType == DeviceType.EARBUDS || deviceType == DeviceType.HEADSET) {
            return true;
         }
      }

      return false;
   }

   public final void initManager() {
      if (this.isLeaProtocol()) {
         Object role = LeaFotaManager.role;
         LorvevelLinker linker = this.linker;
         ConnectParams deviceInfo = this.deviceInfo;
         LeaFotaManager manager = new LeaFotaManager();
         manager.logger = LorvevelLogger.getInstance();
         // The synchronized list is kept in a local so managerCallback can be added to it after
         // the manager is assigned.
         List managerStatusListeners = Collections.synchronizedList(new ArrayList<>());
         manager.stageListeners = managerStatusListeners;
         // On both paths, the agent, partner and history states start at 65535.
         manager.agentFotaState = 65535;
         manager.partnerFotaState = 65535;
         manager.historyState = 65535;
         manager.twsMode = false;
         manager.agentFileInfo = new FirmwareConfig(1);
         manager.partnerFileInfo = new FirmwareConfig(0);
         manager.mirrorMode = true;
         manager.agentBatteryLevel = 255;
         manager.partnerBatteryLevel = 255;
         manager.errorCode = -1;
         manager.longTimeoutMs = 9000;
         manager.stageRetryDelay = 3500;
         manager.longPacketMode = false;
         manager.retryInterval = 1;
         manager.queryPending = false;
         manager.stageDone = false;
         manager.commitStarted = false;
         manager.polling = false;
         manager.resumeEnabled = false;
         DualAction action = DualAction.RoleSwitch;
         manager.fotaState = DualActionInfo.UNKNOWN;
         manager.cancelled = false;
         manager.commitCount = 0;
         // The default threshold of 50 holds only until requestDFUInfo sets -1 for a dongle or
         // initTransfer writes the caller's value.
         manager.batteryThreshold = 50;
         manager.pingLock = new ReentrantLock();
         manager.timerLock = new ReentrantLock();
         manager.longPacketLock = new ReentrantLock();
         manager.adaptiveMode = false;
         manager.stageRetries = 1;
         manager.stageIndex = 0;
         manager.stagePending = false;
         // Handlers built with 0 go on the host for the target address below. Those built with 1
         // go on the agent host once the agent address is known.
         FotaPacketHandler dataListener = new FotaPacketHandler(manager, 0);
         HostListener stateListener = new HostListener(manager, 0);
         manager.agentCallback = new HostListener(manager, 1);
         manager.partnerCallback = new HostListener(manager, 2);
         manager.agentHandler = new FotaPacketHandler(manager, 1);
         manager.partnerHandler = new FotaPacketHandler(manager, 2);
         manager.context = (Context) linker.context;
         manager.contextHolder = linker;
         manager.fotaCallbacks = new LinkedList<>();
         manager.contextHolder = linker;
         manager.connectParams = deviceInfo;
         // getHost can return null, in which case no listeners are attached here. currentHost is
         // replaced by the agent host further down in either case.
         AbstractHost host = linker.getHost(deviceInfo.targetAddress);
         manager.currentHost = host;
         if (host != null) {
            host.addStateListener("LorvevelLeaFotaMgr", stateListener);
            manager.currentHost.addDataListener("LorvevelLeaFotaMgr", dataListener);
         }

         manager.retryListeners = new LinkedList<>();
         manager.completionListeners = new LinkedList<>();
         this.leaFotaManager = manager;
         ChannelListenerAdapter callback = this.managerCallback;
         // The contains check keeps the callback from being registered twice.
         if (!managerStatusListeners.contains(callback)) {
            managerStatusListeners.add(callback);
         }

         LeaFotaManager listenerOwner = this.leaFotaManager;
         FotaListenerAdapter fotaCallback = this.managerListener;
         // fotaCallbacks was created empty just above, so this add needs no duplicate check.
         listenerOwner.fotaCallbacks.add(fotaCallback);
         LeaFotaManager leaManager = this.leaFotaManager;
         // Each FotaState is told apart by the number passed with the machine, and only the commit
         // step has its own class, AgentCommitState. All nine states are added to the machine
         // further down.
         FotaStateMachine machine = new FotaStateMachine(0);
         machine.idleState = new FotaState(machine, 4);
         machine.agentQueryState = new FotaState(machine, 1);
         machine.agentFotaState = new FotaState(machine, 0);
         machine.connectPartnerState = new FotaState(machine, 2);
         machine.partnerQueryState = new FotaState(machine, 6);
         machine.agentRetryState = new FotaState(machine, 5);
         machine.agentCommitState = new AgentCommitState(machine);
         machine.reconnectionState = new FotaState(machine, 7);
         machine.finalState = new FotaState(machine, 3);
         machine.logger = LorvevelLogger.getInstance();
         // initTransfer later sets isAgent from isMcSync; until then both flags are false.
         machine.isAgent = false;
         machine.isTwsResume = false;
         StateUpdateDispatcher machineListener = new StateUpdateDispatcher(machine);
         machine.manager = leaManager;
         // completionListeners was created empty above, so the contains check never rejects the
         // dispatcher.
         if (!leaManager.completionListeners.contains(machineListener)) {
            leaManager.completionListeners.add(machineListener);
         }

         LorvevelLinker managerLinker = leaManager.contextHolder;
         ((LorvevelLogger) managerLinker.logger).d("LorvevelLinker", "function = getLEADeviceAddress()");
         // Connected LE Audio addresses are read only when BLUETOOTH_CONNECT is granted (0 is
         // PERMISSION_GRANTED). Otherwise addresses stays null and no partner is picked.
         int permission = ContextCompat.checkSelfPermission((Context) managerLinker.context, "android.permission.BLUETOOTH_CONNECT");
         String[] addresses = null;
         if (permission == 0) {
            BluetoothLeAudio leAudio = (BluetoothLeAudio) managerLinker.leAudio;
            // The connected-device list is fetched again for the size and for each element, rather
            // than kept in a local.
            if (leAudio != null && leAudio.getConnectedDevices().size() != 0) {
               int size = ((BluetoothLeAudio) managerLinker.leAudio).getConnectedDevices().size();
               addresses = new String[size];
               for (int index = 0; index < size; index++) {
                  addresses[index] = ((BluetoothDevice) ((BluetoothLeAudio) managerLinker.leAudio).getConnectedDevices().get(index))
                        .getAddress();
               }
            } else {
               ((LorvevelLogger) managerLinker.logger).d("LorvevelLinker", "warning = getLEADeviceAdddress() return null");
            }
         }

         // Besides returning the address, this stores deviceInfo.targetAddress as the manager's
         // agentAddress. The partner comparison below depends on that.
         String agentAddress = leManagerAgentAddress(leaManager);
         // When getHost returns null, no listeners are attached and currentHost becomes null
         // below. startCommitProcess calls cancelTx on currentHost, so it needs this host to
         // exist.
         AbstractHost agentHost = leaManager.contextHolder.getHost(agentAddress);
         leaManager.agentHost = agentHost;
         if (agentHost != null) {
            agentHost.addStateListener("LorvevelLeaFotaMgr", leaManager.agentCallback);
            leaManager.agentHost.addDataListener("LorvevelLeaFotaMgr", leaManager.agentHandler);
         }

         // Any connected LE Audio device other than the agent is taken as the partner.
         if (addresses != null) {
            // If several non-agent devices are connected, the last one in list order becomes the
            // partner. If there are none, partnerAddress keeps its earlier value.
            for (int index = 0; index < addresses.length; index++) {
               // For example, with connected addresses [A, B, C] and agentName equal to A in any
               // letter case, the loop sets partnerName to B and then to C.
               if (!addresses[index].equalsIgnoreCase(leaManager.agentName)) {
                  leaManager.partnerName = addresses[index];
               }
            }
         }

         // The lookup runs even when no partner qualified, using whatever partnerName already
         // held.
         leaManager.partnerHost = leaManager.contextHolder.getHost(leaManager.partnerName);
         // After this, currentHost is the agent host instead of the host found for
         // deviceInfo.targetAddress earlier.
         leaManager.currentHost = leaManager.agentHost;
         // Every state must be added before the stacks are sized, because the depth is computed
         // from stateInfoMap.
         machine.addState(machine.idleState);
         machine.addState(machine.agentQueryState);
         machine.addState(machine.agentFotaState);
         machine.addState(machine.connectPartnerState);
         machine.addState(machine.partnerQueryState);
         machine.addState(machine.agentRetryState);
         machine.addState(machine.agentCommitState);
         machine.addState(machine.reconnectionState);
         machine.addState(machine.finalState);
         // idleState must be one of the added states, because its StateNode is fetched from
         // stateInfoMap below. A state missing from the map would yield null and leave the temp
         // stack empty.
         FotaState initialState = machine.idleState;
         StateMachineHandler handler = machine.handler;
         handler.initialState = initialState;
         HashMap stateInfoMap = handler.stateInfoMap;
         // The stacks must hold the deepest parent chain of any state.
         int maxDepth = 0;
         // Depth counts a state and all its parents. For example, a state whose parent has a root
         // parent gives depth 3.
         for (StateNode info : (Collection<StateNode>) stateInfoMap.values()) {
            int depth = 0;
            while (info != null) {
               info = info.parent;
               depth++;
            }
            if (maxDepth < depth) {
               maxDepth = depth;
            }
         }

         // With the example depth of 3, both arrays get three slots.
         handler.stateArray = new StateNode[maxDepth];
         handler.tempStateArray = new StateNode[maxDepth];
         // The temp stack is filled from the initial state up to its root, so index 0 holds the
         // initial state.
         StateNode current = (StateNode) stateInfoMap.get(handler.initialState);
         handler.tempCount = 0;
         while (current != null) {
            StateNode[] tempStack = handler.tempStateArray;
            int count = handler.tempCount;
            tempStack[count] = current;
            current = current.parent;
            handler.tempCount = count + 1;
         }

         // -1 marks the state stack as empty before the temp stack is moved onto it.
         handler.currentIndex = -1;
         handler.moveTempStackToStateStack();
         // Posting at the front of the queue makes message -2 the first one the handler processes.
         handler.sendMessageAtFrontOfQueue(handler.obtainMessage(-2, StateMachineHandler.constructionToken));
         // Assigned only after the handler is primed. If anything above throws, stateMachine stays
         // null while leaFotaManager is already assigned.
         this.stateMachine = machine;
      } else {
         Object role = FotaManager.role;
         LorvevelLinker linker = this.linker;
         ConnectParams deviceInfo = this.deviceInfo;
         FotaManager manager = new FotaManager();
         manager.logger = LorvevelLogger.getInstance();
         manager.appListeners = Collections.synchronizedList(new ArrayList<>());
         manager.agentFotaState = 65535;
         manager.partnerFotaState = 65535;
         manager.historyState = 65535;
         manager.dualMode = false;
         manager.fotaInfo = new FirmwareConfig(1);
         manager.partnerInfo = new FirmwareConfig(0);
         manager.flashAllowed = true;
         manager.agentBatteryLevel = 255;
         manager.partnerBatteryLevel = 255;
         manager.errorCode = -1;
         manager.longTimeoutMs = 9000;
         manager.stageRetryDelay = 3500;
         manager.longPacketMode = false;
         // maxLength starts at 1. initTransfer later sets it to 3 for background mode and to 0 for
         // active mode.
         manager.maxLength = 1;
         manager.cancelPending = false;
         manager.resumeEnabled = false;
         manager.committing = false;
         manager.stageDone = false;
         manager.commitStarted = false;
         manager.pingActive = false;
         manager.dualAction = DualAction.UNKNOWN;
         manager.dualStage = DualActionInfo.UNKNOWN;
         manager.cancelRequested = false;
         manager.commitCount = 0;
         // Same default of 50 as the LE Audio branch, with the same later overrides.
         manager.batteryThreshold = 50;
         manager.pingLock = new ReentrantLock();
         manager.timerLock = new ReentrantLock();
         manager.longPacketLock = new ReentrantLock();
         manager.adaptiveMode = false;
         manager.stageRetryCount = 1;
         // In initTransfer, progressListener (a HostStateHandler) is attached as the state
         // listener and stateListener (a PacketDispatcher) as the data listener.
         manager.stateListener = new PacketDispatcher(3, manager);
         manager.progressListener = new HostStateHandler(3, manager);
         manager.context = (Context) linker.context;
         manager.deviceManager = linker;
         manager.listeners = new LinkedList<>();
         manager.deviceManager = linker;
         manager.connectParams = deviceInfo;
         manager.connectDevice(deviceInfo.targetAddress);
         this.fota1568Manager = manager;
         manager.connectDevice(this.device.getTargetAddr());
         FotaManager fotaManager = this.fota1568Manager;
         ChannelListenerAdapter callback = this.managerCallback;
         List managerStatusListeners = fotaManager.appListeners;
         // Same duplicate guard as in the LE Audio branch.
         if (!managerStatusListeners.contains(callback)) {
            managerStatusListeners.add(callback);
         }

         FotaManager listenerOwner = this.fota1568Manager;
         FotaListenerAdapter fotaCallback = this.managerListener;
         listenerOwner.listeners.add(fotaCallback);
      }

   }

   private static String leManagerAgentAddress(LeaFotaManager leaManager) {
      // The assignment is also the return value, so the caller gets exactly what agentName now
      // holds.
      return leaManager.agentName = leaManager.connectParams.targetAddress;
   }

   public final void initDeviceInfo() {
      DeviceConnector context = this.connectionContext;
      this.device = context.device;
      this.linker = context.transport;
      // Created here rather than at the field, so the queue exists before initManager and before
      // any register or notify call.
      this.statusListeners = new ConcurrentLinkedQueue<>();
      ConnectParams params;
      // Any protocol other than BLE or LEA gets a classic link with a 5000 ms timeout. BLE and LEA
      // get 8000 ms plus the related MAC. The flow calls wait up to timeoutMs or twice it, for
      // example 16000 ms over BLE.
      if (this.device.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_BLE && this.device.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_LEA) {
         this.timeoutMs = 5000;
         params = new ClassicLink(this.device.getTargetAddr());
      } else {
         this.timeoutMs = 8000;
         BleDeviceInfo bleInfo = new BleDeviceInfo(this.device.getTargetAddr());
         params = bleInfo;
         // Only BLE and LEA links carry the related MAC, and scanRetry is set to 0 on the same
         // object through its BleDeviceInfo type.
         params.relatedMac = this.device.getRelatedDeviceMAC();
         bleInfo.scanRetry = 0;
      }

      this.deviceInfo = params;
   }

   public final void notifyProgressChanged(int progress) {
      // Same order and locking as notifyStatusChanged: the direct listener first, then each
      // registered one under the queue monitor.
      LorvevelFOTAControl.LorvevelFOTAStatusListener listener = this.statusListener;
      if (listener != null) {
         listener.onFotaProgressChanged(progress);
      }

      synchronized (this.statusListeners) {
         for (Object registered : this.statusListeners) {
            ((LorvevelFOTAControl.LorvevelFOTAStatusListener) registered).onFotaProgressChanged(progress);
         }
      }
   }

   @Override
   public final FotaStatus getOTAStatus() {
      // Reads the status that the flow methods write into flowContext: STATUS_STARTED from
      // startDataTransfer, or EXCEPTION from any caught failure.
      return this.flowContext.fotaStatus;
   }

   @Override
   public final LorvevelDevice getDevice() {
      return this.device;
   }

   @Override
   public final void preTransferInit() {
   }

   @Override
   public final void postTransferCleanup() {
   }

   @Override
   public final void registerOTAStatusListener(LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
      this.logger.d("AB1568FotaControl", "function = registerOTAStatusListener-begin");
      synchronized (this.statusListeners) {
         // The contains check keeps a listener from being notified twice per event.
         if (!this.statusListeners.contains(listener)) {
            this.statusListeners.add(listener);
         }
      }

      this.logger.d("AB1568FotaControl", "function = registerOTAStatusListener-end");
   }

   @Override
   public final void unregisterOTAStatusListener(LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
      this.logger.d("AB1568FotaControl", "function = unregisterOTAStatusListener-begin");
      synchronized (this.statusListeners) {
         // The presence check and the removal run under the same monitor that register takes, so
         // no registration can come between them.
         if (this.statusListeners.contains(listener)) {
            this.statusListeners.remove(listener);
         }
      }

      this.logger.d("AB1568FotaControl", "function = unregisterOTAStatusListener-end");
   }

   /**
    * Each manager that exists is torn down. Ping and retry timers stop before reset. Listeners are
    * removed from the manager's current connection.
    */
   @Override
   public final void destroy() {
      this.logger.d("AB1568FotaControl", "function = destroy-begin");
      FotaManager fotaManager = this.fota1568Manager;
      if (fotaManager != null) {
         fotaManager.logger.d("AirohaFotaMgr1568", "function = destroy()");
         // Ping and retry timers stop before reset is called, and pingActive is cleared between
         // them.
         fotaManager.stopPingTimerTask2();
         fotaManager.pingActive = false;
         fotaManager.cancelRetryAndRspTimers();
         fotaManager.reset();
         // connection is null when connect never returned one. Listeners are removed under the
         // same key that initTransfer used to add them.
         AbstractHost connection = fotaManager.connection;
         if (connection != null) {
            connection.removeStateListener("AirohaFotaMgr1568");
            fotaManager.connection.removeDataListener("AirohaFotaMgr1568");
         }
      }

      LeaFotaManager leaManager = this.leaFotaManager;
      if (leaManager != null) {
         leaManager.logger.d("LorvevelLeaFotaMgr", "function = destroy()");
         leaManager.stopPingTimer();
         leaManager.polling = false;
         leaManager.cancelRetryTimers();
         leaManager.reset();
         AbstractHost host = leaManager.currentHost;
         if (host != null) {
            host.removeStateListener("LorvevelLeaFotaMgr");
            leaManager.currentHost.removeDataListener("LorvevelLeaFotaMgr");
         }

         // fotaCallbacks is not among the cleared lists, so managerListener stays registered with
         // the LE Audio manager.
         leaManager.retryListeners.clear();
         leaManager.stageListeners.clear();
         leaManager.completionListeners.clear();
      }

      // Only this reference is dropped. Both managers stay assigned, so a second destroy repeats
      // the teardown on them.
      if (this.stateMachine != null) {
         this.stateMachine = null;
      }

      this.logger.d("AB1568FotaControl", "function = destroy-end");
   }

   /**
    * Acquires flowLock, either at once or within timeoutMs. It clears the previous result, starts
    * a firmware-version read, then waits on flowLockObject for up to timeoutMs. The return value
    * is null unless fotaInfo is set during that wait. stopDataTransfer can end the wait early.
    */
   @Override
   public final FotaInfo requestDFUInfo() {
      this.logger.d("AB1568FotaControl", "function = requestDFUInfo-begin");

      try {
         // The untimed tryLock takes a free lock at once, and the timed call waits only when
         // another thread holds it, for example up to 8000 ms over BLE. If both attempts fail, the
         // body is skipped and fotaInfo is not cleared, so the previous result is returned.
         if (this.flowLock.tryLock() || this.flowLock.tryLock((long) this.timeoutMs, TimeUnit.MILLISECONDS)) {
            Object lock = this.flowLockObject;
            synchronized (lock) {
               // These are cleared first so that a result from an earlier call is not returned
               // when nothing arrives within the wait.
               this.fotaInfo = null;
               this.dfuTargetAddr = null;
               this.relatedAddr = null;
               // The device type comes from flowContext here, while isLeaProtocol reads
               // DeviceManager.INSTANCE.
               if (this.flowContext.deviceType == DeviceType.DONGLE) {
                  this.logger.d("AB1568FotaControl", "function = requestDFUInfo: set battery level threshold as -1 for dongle");
                  // The -1 goes to whichever manager exists, chosen by the same isLeaProtocol test
                  // as in initManager.
                  if (this.isLeaProtocol()) {
                     LeaFotaManager leaManager = this.leaFotaManager;
                     leaManager.logger.d("LorvevelLeaFotaMgr", "set battery thrd: -1");
                     leaManager.batteryThreshold = -1;
                  } else {
                     FotaManager fotaManager = this.fota1568Manager;
                     fotaManager.logger.d("AirohaFotaMgr1568", "set battery thrd: -1");
                     fotaManager.batteryThreshold = -1;
                  }
               }

               this.requestFwVersion();
               this.logger.d("AB1568FotaControl", "state = FlowLock with timeout 5s");
               // wait() releases only the flowLockObject monitor. flowLock stays held until the
               // finally block.
               this.flowLockObject.wait((long) this.timeoutMs);
            }
         }
      } catch (Exception e) {
         // An interrupt during tryLock or wait also lands here. The status becomes EXCEPTION, and
         // whatever fotaInfo holds is returned.
         this.logger.e(e);
         this.flowContext.fotaStatus = FotaStatus.EXCEPTION;
      } finally {
         // The guard is needed because the lock may never have been acquired, and unlocking a
         // ReentrantLock that is not held throws IllegalMonitorStateException.
         if (this.flowLock.isHeldByCurrentThread()) {
            this.flowLock.unlock();
         }
      }

      this.logger.d("AB1568FotaControl", "function = requestDFUInfo-end");
      return this.fotaInfo;
   }

   @Override
   public final FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum target) {
      // Every target other than Single, including Dual, selects multi-target mode.
      switch (target) {
      case Single:
         this.isMcSync = false;
         break;
      default:
         this.isMcSync = true;
      }

      LorvevelLogger log = this.logger;
      StringBuilder message = new StringBuilder();
      log.d("AB1568FotaControl", message.append("variable = mIsMCSyncFOTA: ").append(this.isMcSync).toString());
      // isMcSync is written before the locked overload runs, so it changes even when that call
      // cannot get flowLock.
      return this.requestDFUInfo();
   }

   @Override
   public final RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum target) {
      // Always null here, for every target and on both paths.
      return null;
   }

   /**
    * The stage queue is renewed before any stage is offered, so earlier stages are dropped. The
    * agent status is always read. The partner status is read only in multi-target (isMcSync) mode.
    * initPolling runs last, after the queue is filled.
    */
   public final void requestFwVersion() {
      if (this.isLeaProtocol()) {
         LeaFotaManager leaManager;
         if (this.isMcSync) {
            leaManager = this.leaFotaManager;
            leaManager.stageDone = false;
            leaManager.logger.d("LorvevelLeaFotaMgr", "function = getTwsFwVersion()");
            leaManager.renewStageQueue4();
            // RaceCommand.isActive is static, so clearing it affects every manager.
            RaceCommand.isActive = false;
            // The agent read is offered before the partner read, and the single path below offers
            // only the agent read.
            leaManager.stageQueue.offer(new ReadStatusStage(leaManager, DeviceRole2.AGENT.getId(), 1));
            leaManager.stageQueue.offer(new ReadStatusStage(leaManager, DeviceRole2.PARTNER.getId(), 1));
            leaManager.startPollStageQueue();
         } else {
            leaManager = this.leaFotaManager;
            leaManager.stageDone = false;
            leaManager.logger.d("LorvevelLeaFotaMgr", "function = getSingleFwVersion()");
            leaManager.renewStageQueue4();
            RaceCommand.isActive = false;
            leaManager.stageQueue.offer(new ReadStatusStage(leaManager, DeviceRole2.AGENT.getId(), 1));
            leaManager.startPollStageQueue();
         }
      } else if (this.isMcSync) {
         FotaManager fotaManager = this.fota1568Manager;
         fotaManager.stageDone = false;
         fotaManager.logger.d("AirohaFotaMgr1568", "function = getTwsFwVersion()");
         fotaManager.renewStageQueue2();
         RaceCommand.isActive = false;
         fotaManager.stageQueue.offer(new ReadStatusStage(fotaManager, DeviceRole2.AGENT.getId(), 1));
         fotaManager.stageQueue.offer(new ReadStatusStage(fotaManager, DeviceRole2.PARTNER.getId(), 1));
         fotaManager.startPollStageQueue();
      } else {
         FotaManager fotaManager = this.fota1568Manager;
         fotaManager.stageDone = false;
         fotaManager.logger.d("AirohaFotaMgr1568", "function = getSingleFwVersion()");
         fotaManager.renewStageQueue2();
         RaceCommand.isActive = false;
         fotaManager.stageQueue.offer(new ReadStatusStage(fotaManager, DeviceRole2.AGENT.getId(), 1));
         fotaManager.startPollStageQueue();
      }

   }

   /**
    * Background and adaptive modes set the retry count to fotaTargetFlag (1 or 2) through
    * pollCounter, with a 200 ms delay. Active mode uses 2 retries and no delay. isAdaptive only
    * matters when isBackground is true.
    */
   public final void initTransfer(int lowBatteryThreshold, int partialReadLengthKb, boolean isBackground, boolean isAdaptive) {
      // Progress restarts at 0 on both paths, before any manager state is touched.
      this.progress = 0;
      LorvevelLogger log;
      if (this.isLeaProtocol()) {
         FotaStateMachine machine = this.stateMachine;
         // fotaTargetFlag becomes stageRetries here and stageRetryCount in the classic branch, and
         // background mode copies it into both file configs.
         machine.manager.stageRetries = this.fotaTargetFlag;
         boolean isTws = this.isMcSync;
         log = machine.logger;
         StringBuilder message = new StringBuilder();
         log.d("LorvevelLeaFotaStateMachine", message.append("lowBatteryThreshold = ").append(lowBatteryThreshold).toString());
         message = new StringBuilder();
         log.d("LorvevelLeaFotaStateMachine", message.append("isBackground = ").append(isBackground).toString());
         message = new StringBuilder();
         log.d("LorvevelLeaFotaStateMachine", message.append("mIsTws = ").append(isTws).toString());
         // isAgent is taken from isMcSync, so any multi-target transfer marks the machine as
         // agent.
         machine.isAgent = isTws;
         machine.isTwsResume = false;
         LeaFotaManager leaManager = machine.manager;
         leaManager.logger.d("LorvevelLeaFotaMgr", "function = init()");
         // Overwrites the default of 50 or a dongle's -1 from requestDFUInfo. startDataTransfer
         // passes its settings value, which it has already forced to -1 for a dongle.
         leaManager.batteryThreshold = lowBatteryThreshold;
         // The value is converted from KB to bytes, for example 4 becomes 4096. Inputs above
         // 2097151 overflow int. The field is static and shared across instances.
         LeaFotaManager.partialReadFlashLength = partialReadLengthKb * 1024;
         leaManager.twsMode = isTws;
         leaManager.queryPending = false;
         leaManager.stageDone = false;
         leaManager.commitStarted = false;
         leaManager.resumeEnabled = false;
         RaceCommand.isActive = false;
         leaManager.adaptiveMode = false;
         FirmwareConfig agentInfo = leaManager.agentFileInfo;
         if (isBackground) {
            // Chained assignment: agentInfo.count and retries both take stageRetries, and
            // partnerInfo gets the same value. For example, they become 2 when this control was
            // built with the three-argument constructor.
            int retries = agentInfo.count = leaManager.stageRetries;
            FirmwareConfig partnerInfo = leaManager.partnerFileInfo;
            partnerInfo.count = retries;
            PowerMode mode;
            if (isAdaptive) {
               leaManager.adaptiveMode = true;
               mode = PowerMode.Adaptive;
            } else {
               mode = PowerMode.Background;
            }
            agentInfo.priority = mode;
            partnerInfo.priority = mode;
            // Background and adaptive modes both set a delay of 200 in each config, while active
            // mode below uses 0.
            partnerInfo.delay = 200;
            agentInfo.delay = 200;
         } else {
            agentInfo.count = 2;
            FirmwareConfig partnerInfo = leaManager.partnerFileInfo;
            partnerInfo.count = 2;
            // The chained assignment gives both configs the Active priority.
            PowerMode mode = agentInfo.priority = PowerMode.Active;
            agentInfo.delay = 0;
            partnerInfo.priority = mode;
            partnerInfo.delay = 0;
         }

         // The LE Audio path leaves longPacketMode and BaseFotaStage.packetDelayMs unchanged.
         LeaFotaManager.role = DeviceRole2.AGENT;
         leaManager.renewStageQueue4();
         // Listeners hear Initialize only after every field above is set and the stage queue is
         // renewed.
         leaManager.notifyListenersState(FotaEvent.Initialize);
      } else {
         this.fota1568Manager.connectDevice(this.device.getTargetAddr());
         FotaManager fotaManager = this.fota1568Manager;
         fotaManager.stageRetryCount = this.fotaTargetFlag;
         boolean isTws = this.isMcSync;
         fotaManager.logger.d("AirohaFotaMgr1568", "function = start()");
         fotaManager.batteryThreshold = lowBatteryThreshold;
         // Only the classic branch resets commitCount and the dual action and stage here; the LE
         // Audio branch leaves its counterparts alone.
         fotaManager.commitCount = 0;
         fotaManager.dualAction = DualAction.UNKNOWN;
         fotaManager.dualStage = DualActionInfo.UNKNOWN;
         // Same KB-to-bytes conversion and overflow limit as in the LE Audio branch, written into
         // FotaManager's own static field.
         FotaManager.partialReadFlashLength = partialReadLengthKb * 1024;
         fotaManager.dualMode = isTws;
         fotaManager.cancelPending = false;
         fotaManager.committing = false;
         fotaManager.resumeEnabled = false;
         fotaManager.stageDone = false;
         fotaManager.commitStarted = false;
         RaceCommand.isActive = false;
         fotaManager.adaptiveMode = false;
         FirmwareConfig agentInfo = fotaManager.fotaInfo;
         if (isBackground) {
            int retries = agentInfo.count = fotaManager.stageRetryCount;
            FirmwareConfig partnerInfo = fotaManager.partnerInfo;
            partnerInfo.count = retries;
            PowerMode mode;
            if (isAdaptive) {
               fotaManager.adaptiveMode = true;
               mode = PowerMode.Adaptive;
            } else {
               mode = PowerMode.Background;
            }
            agentInfo.priority = mode;
            partnerInfo.priority = mode;
            partnerInfo.delay = 200;
            agentInfo.delay = 200;
            // In background mode the classic path uses long packets with a count of 3.
            // packetDelayMs is static and applies to every stage.
            fotaManager.longPacketMode = true;
            fotaManager.maxLength = 3;
            BaseFotaStage.packetDelayMs = 200;
         } else {
            agentInfo.count = 2;
            FirmwareConfig partnerInfo = fotaManager.partnerInfo;
            partnerInfo.count = 2;
            PowerMode mode = agentInfo.priority = PowerMode.Active;
            agentInfo.delay = 0;
            partnerInfo.priority = mode;
            partnerInfo.delay = 0;
            fotaManager.longPacketMode = false;
            // Active mode resets the static packetDelayMs to 0 for every stage, undoing the 200
            // that a background run set.
            fotaManager.maxLength = 0;
            BaseFotaStage.packetDelayMs = 0;
         }

         fotaManager.renewStageQueue2();
         // destroy sets pingActive back to false.
         fotaManager.pingActive = true;
         // An existing connection is queried right away. Otherwise the state listener is passed to
         // connect so that connection events reach the manager. Listeners are attached only if
         // connect returns a connection.
         if (fotaManager.deviceManager.isConnected(fotaManager.deviceName)) {
            // When deviceName is already connected, queryAfterConnected2 runs straight away,
            // skipping connect2 and the listener attach below.
            fotaManager.queryAfterConnected2();
         } else {
            HashMap stateListeners = new HashMap<>();
            stateListeners.put("AirohaFotaMgr1568", fotaManager.progressListener);
            ConnectParams params = fotaManager.connectParams;
            // deviceName is assigned before connecting, so later isConnected checks use the target
            // address from connectParams.
            fotaManager.deviceName = params.targetAddress;
            // GATT_LE params are cast to BleDeviceInfo. Any other link type is cast to
            // ClassicLink.
            fotaManager.connection = params.linkType == LinkType.GATT_LE
                  ? fotaManager.deviceManager.connect2((BleDeviceInfo) params, stateListeners)
                  : fotaManager.deviceManager.connect2((ClassicLink) params, stateListeners);
            AbstractHost connection = fotaManager.connection;
            // When connect2 returns null, no listeners are attached and connection stays null.
            if (connection != null) {
               connection.addStateListener("AirohaFotaMgr1568", fotaManager.progressListener);
               fotaManager.connection.addDataListener("AirohaFotaMgr1568", fotaManager.stateListener);
            }
         }
      }

   }

   /**
    * Only the right bin file path is used. Null settings clear the path. The result is always
    * true.
    */
   public final boolean setFilePath(FotaSettings settings) {
      if (settings == null) {
         this.logger.d("AB1568FotaControl", "state = doMgrSetFilePath: fotaSettings is null");
         if (this.isLeaProtocol()) {
            this.leaFotaManager.filePath = null;
         } else {
            this.fota1568Manager.commitToken = null;
         }
      } else if (this.isLeaProtocol()) {
         this.leaFotaManager.filePath = settings.getRightBinFilePath();
      } else {
         this.fota1568Manager.commitToken = settings.getRightBinFilePath();
      }

      return true;
   }

   /**
    * The manager's pingLock is taken, waiting up to 5 s, so the commit does not interleave with
    * ping handling. Timers are stopped and state is reset, then pending "LorvevelFOTA" transmissions
    * are cancelled. Only after that does the TWS or single commit start.
    */
   public final void startCommitProcess(int batteryThreshold) {
      LorvevelLogger log;
      StringBuilder message;
      if (this.isLeaProtocol()) {
         LeaFotaManager leaManager = this.leaFotaManager;
         ReentrantLock lock = leaManager.pingLock;
         log = leaManager.logger;
         message = new StringBuilder();
         log.d("LorvevelLeaFotaMgr", message.append("function = startCommitProcess: batteryThrd: ").append(batteryThreshold).toString());

         try {
            // If pingLock stays held for 5 s, nothing is reset or committed, and the method
            // returns without reporting it.
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
               leaManager.stopPingTimer();
               leaManager.cancelRetryTimers();
               leaManager.reset();
               // currentHost must be non-null here. initManager set it to the agent host, which is
               // null when getHost found none.
               leaManager.currentHost.cancelTx("LorvevelFOTA");
               leaManager.commitCount = 0;
               // commitCount restarts at 0 and commitStarted is raised before the commit call, so
               // the commit code sees both already set.
               leaManager.commitStarted = true;
               if (leaManager.twsMode) {
                  leaManager.startTwsCommit(batteryThreshold);
               } else {
                  leaManager.startSingleCommit(batteryThreshold);
               }

               // role is static, so every LeaFotaManager sees AGENT afterwards.
               LeaFotaManager.role = DeviceRole2.AGENT;
               // Only the LE Audio path notifies listeners of the Commit event.
               leaManager.notifyListenersState(FotaEvent.Commit);
            }
         } catch (Exception e) {
            log.e(e);
         } finally {
            if (lock.isHeldByCurrentThread()) {
               lock.unlock();
            }
         }
      } else {
         FotaManager fotaManager = this.fota1568Manager;
         ReentrantLock lock = fotaManager.pingLock;
         log = fotaManager.logger;
         message = new StringBuilder();
         log.d("AirohaFotaMgr1568", message.append("function = startCommitProcess: batteryThrd: ").append(batteryThreshold).toString());

         try {
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
               fotaManager.stopPingTimerTask2();
               fotaManager.cancelRetryAndRspTimers();
               fotaManager.reset();
               // connection must be non-null here. Otherwise the NullPointerException is caught
               // and logged below, and no commit starts.
               fotaManager.connection.cancelTx("LorvevelFOTA");
               fotaManager.commitCount = 0;
               fotaManager.commitStarted = true;
               if (fotaManager.dualMode) {
                  fotaManager.startTwsCommit2(batteryThreshold);
               } else {
                  // Only the single-target classic commit sets dualStage to Commit here.
                  fotaManager.dualStage = DualActionInfo.Commit;
                  fotaManager.startSingleCommit2(batteryThreshold);
               }

               // FotaManager.role is static as well and is set to AGENT after either commit
               // starts.
               FotaManager.role = DeviceRole2.AGENT;
            }
         } catch (Exception e) {
            log.e(e);
         } finally {
            if (lock.isHeldByCurrentThread()) {
               lock.unlock();
            }
         }
      }

   }

   /**
    * The ping timer stops before cancelFota, which receives the manager's TWS or dual flag.
    */
   public final void cancelTransfer() {
      if (this.isLeaProtocol()) {
         LeaFotaManager leaManager = this.leaFotaManager;
         leaManager.logger.d("LorvevelLeaFotaMgr", "function = cancel()");
         leaManager.stopPingTimer();
         // twsMode was set by initTransfer, so the cancel follows the mode the transfer started
         // with, not a later isMcSync change.
         leaManager.cancelFota(leaManager.twsMode);
      } else {
         FotaManager fotaManager = this.fota1568Manager;
         fotaManager.logger.d("AirohaFotaMgr1568", "function = cancel()");
         fotaManager.stopPingTimerTask2();
         // dualMode plays the same part for the classic manager.
         fotaManager.cancelFota2(fotaManager.dualMode);
      }

   }

   @Override
   public final int getCurrentProgress() {
      return this.progress;
   }

   /**
    * Waits up to twice timeoutMs for flowLock. A dongle always commits with threshold -1, whatever
    * the caller passed. The return value is always false.
    */
   @Override
   public final boolean applyNewFirmware(int batteryThreshold) {
      DeviceManager context = this.flowContext;
      ReentrantLock lock = this.flowLock;
      this.logger.d("AB1568FotaControl", "function = applyNewFirmware-begin");

      try {
         // Twice timeoutMs is 10000 ms on a classic link and 16000 ms over BLE or LEA.
         if (lock.tryLock() || lock.tryLock((long) (this.timeoutMs * 2), TimeUnit.MILLISECONDS)) {
            // Set before the commit starts and, unlike in startDataTransfer, not cleared when an
            // exception is caught.
            context.isConnecting = true;
            if (context.deviceType == DeviceType.DONGLE) {
               this.logger.d("AB1568FotaControl", "function = applyNewFirmware: set battery level threshold as -1 for dongle");
               batteryThreshold = -1;
            }

            // startCommitProcess catches exceptions inside its own pingLock section, so failures
            // there neither reach this catch nor set EXCEPTION.
            this.startCommitProcess(batteryThreshold);
         }
      } catch (Exception e) {
         this.logger.e(e);
         context.fotaStatus = FotaStatus.EXCEPTION;
      } finally {
         if (lock.isHeldByCurrentThread()) {
            lock.unlock();
         }
      }

      this.logger.d("AB1568FotaControl", "function = applyNewFirmware-end");
      return false;
   }

   /**
    * A dongle's threshold is forced to -1 by writing into the caller's settings object.
    * getFotaTarget() must not be null, because it is logged with toString().
    */
   @Override
   public final boolean startDataTransfer(FotaSettings settings, LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
      ReentrantLock lock = this.flowLock;
      LorvevelLogger log = this.logger;
      log.d("AB1568FotaControl", "function = startDataTransfer-begin");
      DeviceManager context = this.flowContext;
      StringBuilder message = new StringBuilder();
      log.d("AB1568FotaControl", message.append("variable = mLorvevelSDK.mDeviceType: ").append(context.deviceType.getName()).toString());
      if (context.deviceType == DeviceType.DONGLE) {
         log.d("AB1568FotaControl", "function = startDataTransfer: set battery level threshold as -1 for dongle");
         // This runs before flowLock is taken, so the caller's settings change even when the lock
         // is never acquired.
         settings.setBatteryLevelThrd(-1);
      }

      message = new StringBuilder();
      log.d("AB1568FotaControl", message.append("variable = FotaMode: ").append(settings.getFotaMode()).toString());
      message = new StringBuilder();
      log.d("AB1568FotaControl", message.append("variable = BatteryLevelThrd: ").append(settings.getBatteryLevelThrd()).toString());
      message = new StringBuilder();
      log.d("AB1568FotaControl", message.append("variable = FotaTarget: ").append(settings.getFotaTarget().toString()).toString());

      try {
         // If the lock is not obtained, nothing starts, and the return value is whatever
         // isConnecting already held, which may be true from an earlier call.
         if (lock.tryLock() || lock.tryLock((long) (this.timeoutMs * 2), TimeUnit.MILLISECONDS)) {
            boolean isBackground = false;
            boolean isAdaptive = false;
            // The direct listener is replaced rather than queued with statusListeners, so a later
            // start drops the earlier listener.
            this.statusListener = listener;
            // Only the Dual target enables multi-target mode here. requestDFUInfo(target), by
            // contrast, enables it for every target except Single.
            this.isMcSync = settings.getFotaTarget() == FotaSettings.FotaTargetEnum.Dual;
            log.d("AB1568FotaControl", "variable = mIsMCSyncFOTA: " + this.isMcSync);
            // Adaptive implies background. Any other mode runs as active.
            switch (settings.getFotaMode()) {
            case Background:
               isBackground = true;
               break;
            case Adaptive:
               isAdaptive = true;
               isBackground = true;
               break;
            default:
               break;
            }

            // The file path is set before initTransfer, and initTransfer renews the stage queue.
            this.setFilePath(settings);
            this.initTransfer(settings.getBatteryLevelThrd(), settings.getPartialReadFlashLengthKB(), isBackground, isAdaptive);
            // isConnecting is the return value, and it stays true unless the catch below clears
            // it.
            context.isConnecting = true;
            // The status is STARTED before the start task is posted. The task runs on the main
            // looper after this method has returned.
            context.fotaStatus = FotaStatus.STATUS_STARTED;
            (new Handler(((Context) this.connectionContext.transport.context).getMainLooper())).post(new FotaStartTask(this));
         }
      } catch (Exception e) {
         log.e(e);
         context.fotaStatus = FotaStatus.EXCEPTION;
         context.isConnecting = false;
      } finally {
         if (lock.isHeldByCurrentThread()) {
            lock.unlock();
         }
      }

      log.d("AB1568FotaControl", "function = startDataTransfer-end");
      return context.isConnecting;
   }

   /**
    * Notifying flowLockObject first wakes a requestDFUInfo caller that is parked in wait() while
    * still holding flowLock. That caller can then return and release flowLock. Without this, the
    * tryLock below would block for up to twice timeoutMs. notify() wakes only one waiter.
    */
   @Override
   public final boolean stopDataTransfer() {
      this.logger.d("AB1568FotaControl", "function = stopDataTransfer-begin");
      boolean stopped;
      synchronized (this.flowLockObject) {
         this.logger.d("AB1568FotaControl", "state = notify FlowLock");
         this.flowLockObject.notify();
         stopped = false;
      }

      try {
         // If another flow step holds flowLock for longer than twice timeoutMs, nothing is
         // cancelled and false is returned.
         if (this.flowLock.tryLock() || this.flowLock.tryLock((long) (this.timeoutMs * 2), TimeUnit.MILLISECONDS)) {
            this.cancelTransfer();
            // stopped becomes true only once cancelTransfer has returned under flowLock.
            stopped = true;
         }
      } catch (Exception e) {
         this.logger.e(e);
         this.flowContext.fotaStatus = FotaStatus.EXCEPTION;
      } finally {
         if (this.flowLock.isHeldByCurrentThread()) {
            this.flowLock.unlock();
         }
      }

      this.logger.d("AB1568FotaControl", "function = stopDataTransfer-end");
      return stopped;
   }
}
