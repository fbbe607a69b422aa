/*
 * Keeps one device session: the detected chip type, connection state and the per-chip control
 * objects, which are built on first use and shared through INSTANCE. The getters for FOTA, device,
 * PEQ and common control need a non-null connector (and, except for common control,
 * chipInitialized). Each picks or reuses the control that fits chipType and rebuilds it when the
 * connector now targets a different address. Requests run one at a time: addFlow enqueues a
 * FlowRequest, runNextFlow polls it under flowLock, and execFlow routes it by type to the PEQ,
 * common or chip control.
 */
package app.lorvevel.control;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelFeatureCapabilities;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.utils.ChipType;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.lorvevel.sdk.api.utils.FotaStatus;

import app.peq.PeqManager;
import control.FotaControl2;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class DeviceManager {
    /**
     * Shared instance; the constructor is still public, so any other instance would hold its own
     * queue, lock and controls.
     */
    public static final DeviceManager INSTANCE = new DeviceManager();
    
    public LorvevelLogger logger;
    /**
     * Fair, reentrant lock around queue hand-off and teardown. Each user tries an immediate
     * tryLock, then waits up to 3000 ms, and silently skips its work if both fail. Reentrancy lets
     * addFlow call runNextFlow while already holding it.
     */
    public ReentrantLock flowLock;
    /**
     * FIFO of pending FlowRequest objects; addFlow appends without holding the lock, and
     * runNextFlow removes the head while holding it.
     */
    public ConcurrentLinkedQueue flowQueue;

    public ChipType chipType;
    public String chipName;
    public FotaStatus fotaStatus;
    public boolean isConnecting;
    public boolean isScanning;
    /**
     * While false, every getter except getCommonControl logs and returns null.
     */
    public boolean chipInitialized;
    public LorvevelFeatureCapabilities featureCapabilities;
    public String deviceAddress;
    public DeviceType deviceType;

    /**
     * Current connection; its device's target address is what isDifferentDevice compares the
     * cached controls against.
     */
    public DeviceConnector connector;
    
    public CommonControl commonControl;
    public PeqSessionControl peqControl;
    
    /**
     * Cached per-chip controls, built by the getters and replaced when the target address changes;
     * destroyManager clears the non-FOTA ones.
     */
    public Ab155DeviceControl ab155xControl;
    public FotaControl ab155xFotaControl;
    public Ab1562DeviceControlImpl ab1562Control;
    public Lorvevel1562FotaControl ab1562FotaControl;
    public Ab1568DeviceControl ab1568Control;
    /**
     * Used for AB1568/AB1568_V3 and for AB158x/AB157x, each built with a different constructor.
     */
    public FotaControl2 ab1568FotaControl;
    /**
     * Used for the first dual chip types and for AB158x_DUAL/AB157x_DUAL, each built with a
     * different constructor.
     */
    public RelayFotaControl ab1568RelayFotaControl;
    public DeviceControlImpl ab158xControl;

    /**
     * Flow currently executing, or null when idle; addFlow only starts the queue while this is
     * null.
     */
    public FlowRequest runningFlow;
    
    static {
        new HashMap<>();
    }
    
    /**
     * Starts with unknown chip and device type, no connector, chipInitialized false and
     * capabilities built from an empty byte array, so every getter returns null until a connector
     * is set.
     */
    public DeviceManager() {
        this.logger = LorvevelLogger.getInstance();
        this.flowLock = new ReentrantLock(true);
        this.chipType = ChipType.UNKNOWN;
        this.deviceType = DeviceType.UNKNOWN;
        this.deviceAddress = "";
        this.fotaStatus = FotaStatus.STATUS_UNKNOWN;
        this.isConnecting = false;
        this.isScanning = false;
        this.chipInitialized = false;
        this.featureCapabilities = new LorvevelFeatureCapabilities(new byte[0]);
        this.flowQueue = new ConcurrentLinkedQueue<FlowRequest>();
    }

    /**
     * Under flowLock, tears down the cached device, PEQ and common controls, destroying their
     * handlers before dropping each reference; the FOTA controls and the connector are left
     * untouched. If the lock is not obtained within 3000 ms, nothing is destroyed. If a destroy
     * call throws, the exception is logged, the controls still to be processed are kept, and those
     * already processed stay null.
     */
    public final void destroyManager() {
        this.logger.d("LorvevelSDK", "function = destroyMgr-begin");
        ReentrantLock lock = this.flowLock;
        try {
            // The untimed tryLock() may take the lock ahead of queued threads even on a fair lock,
            // while the timed form respects queued waiters.
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                if (ab155xControl != null) {
                    ab155xControl.mmiHandler.destroy();
                    ab155xControl = null;
                }
                if (ab1562Control != null) {
                    ab1562Control.mmiManager.destroy();
                    ab1562Control.envDetectionManager.destroy();
                    ab1562Control = null;
                }
                if (ab1568Control != null) {
                    ab1568Control.ancManager.destroy();
                    ab1568Control.mDeviceManager.destroy();
                    ab1568Control.mMmiStage.destroy();
                    ab1568Control = null;
                }
                if (ab158xControl != null) {
                    ab158xControl.audioFeatureHandler.destroy();
                    ab158xControl.ancHandler.destroy();
                    ab158xControl.adaptiveEqHandler.destroy();
                    ab158xControl = null;
                }
                if (peqControl != null) {
                    peqControl.peqMgr.destroy();
                    peqControl = null;
                }
                if (commonControl != null) {
                    commonControl.commonMgr.destroy();
                    commonControl = null;
                }
            }
        } catch (Exception e) {
            this.logger.e(e);
        } finally {
            // Unlocks only if this thread acquired the lock, so a timed-out or interrupted attempt
            // does not cause IllegalMonitorStateException.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        this.logger.d("LorvevelSDK", "function = destroyMgr-end");
    }

    /**
     * Compares only target addresses, so two device objects with the same address count as the
     * same device. It needs a non-null connector and connector device; the getters call it only
     * after their connector null check.
     */
    public final boolean isDifferentDevice(LorvevelDevice device) {
        return !device.getTargetAddr().equals(this.connector.device.getTargetAddr());
    }

    /**
     * Maps chipType to a FOTA control family. It returns the cached control if it still targets
     * the connector's address; otherwise it destroys that control and builds a new one for the
     * current connector. Example: chipType AB1568_DUAL with a cached RelayFotaControl for another
     * address destroys it and returns a new RelayFotaControl. Chip types not listed, such as
     * UNKNOWN, return null and leave the caches alone.
     */
    public final LorvevelFOTAControl getFotaControl() {
        if (this.connector == null) {
            this.logger.d("LorvevelSDK", "error = mLorvevelConnector is null");
            return null;
        }
        if (!this.chipInitialized) {
            this.logger.d("LorvevelSDK", "error = chip not initialized");
            return null;
        }

        switch (chipType) {
            case AB155x:
                if (this.ab155xFotaControl == null) {
                    this.logger.d("LorvevelSDK", "state = create AB155xFotaControl");
                    this.ab155xFotaControl = new FotaControl(this, this.connector);
                } else if (isDifferentDevice(this.ab155xFotaControl.device)) {
                    this.ab155xFotaControl.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB155xFotaControl");
                    this.ab155xFotaControl = new FotaControl(this, this.connector);
                }
                return ab155xFotaControl;
            case AB1562:
            case AB1562E:
                if (this.ab1562FotaControl == null) {
                    this.logger.d("LorvevelSDK", "state = create AB1562FotaControl");
                    this.ab1562FotaControl = new Lorvevel1562FotaControl(this, this.connector);
                } else if (isDifferentDevice(this.ab1562FotaControl.device)) {
                    this.ab1562FotaControl.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB1562FotaControl");
                    this.ab1562FotaControl = new Lorvevel1562FotaControl(this, this.connector);
                }
                return ab1562FotaControl;
            case AB1565_DUAL:
            case AB1565_DUAL_V3:
            case AB1568_DUAL:
            case AB1568_DUAL_V3:
                if (this.ab1568RelayFotaControl == null) {
                    this.logger.d("LorvevelSDK", "state = create AB1568RelayFotaControl");
                    this.ab1568RelayFotaControl = new RelayFotaControl(this, this.connector);
                } else if (isDifferentDevice(this.ab1568RelayFotaControl.device)) {
                    this.ab1568RelayFotaControl.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB1568RelayFotaControl");
                    this.ab1568RelayFotaControl = new RelayFotaControl(this, this.connector);
                }
                return ab1568RelayFotaControl;
            case AB1568:
            case AB1568_V3:
                if (this.ab1568FotaControl == null) {
                    this.logger.d("LorvevelSDK", "state = create AB1568FotaControl");
                    this.ab1568FotaControl = new FotaControl2(this, this.connector);
                } else if (isDifferentDevice(ab1568FotaControl.device)) {
                    this.ab1568FotaControl.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB1568FotaControl");
                    this.ab1568FotaControl = new FotaControl2(this, this.connector);
                }
                return ab1568FotaControl;
            case AB158x:
            case AB157x:
                if (this.ab1568FotaControl == null) {
                    this.logger.d("LorvevelSDK", "state = create AB1568FotaControl");
                    // Same slot as the AB1568 case but built with the extra 0 argument; a control
                    // created under either case is reused by the other while the address matches.
                    this.ab1568FotaControl = new FotaControl2(this, this.connector, 0);
                } else if (isDifferentDevice(ab1568FotaControl.device)) {
                    this.ab1568FotaControl.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB1568FotaControl");
                    this.ab1568FotaControl = new FotaControl2(this, this.connector, 0);
                }
                return ab1568FotaControl;
            case AB158x_DUAL:
            case AB157x_DUAL:
                if (this.ab1568RelayFotaControl == null) {
                    this.logger.d("LorvevelSDK", "state = create AB1568RelayFotaControl:2 pages");
                    this.ab1568RelayFotaControl = new RelayFotaControl(this, this.connector, 0);
                } else if (isDifferentDevice(this.ab1568RelayFotaControl.device)) {
                    this.ab1568RelayFotaControl.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB1568RelayFotaControl:2 pages");
                    this.ab1568RelayFotaControl = new RelayFotaControl(this, this.connector, 0);
                }
                return ab1568RelayFotaControl;
            default:
                return null;
        }
    }

    /**
     * Uses the same lookup-or-rebuild scheme as getFotaControl, but for command controls. When the
     * address has changed, only one handler of the old control (mmiHandler, mmiManager,
     * mDeviceManager or ancHandler) is destroyed before it is replaced. AB1568_V3 and the DUAL_V3
     * types go to DeviceControlImpl, not Ab1568DeviceControl.
     */
    public final LorvevelDeviceControl getDeviceControl() {
        if (this.connector == null) {
            this.logger.d("LorvevelSDK", "error = mLorvevelConnector is null");
            return null;
        }
        if (!this.chipInitialized) {
            this.logger.d("LorvevelSDK", "error = chip not initialized");
            return null;
        }

        switch (chipType) {
            case AB155x:
                if (this.ab155xControl == null) {
                    this.logger.d("LorvevelSDK", "state = create AB155xDeviceControl");
                    this.ab155xControl = new Ab155DeviceControl(this, this.connector);
                } else if (isDifferentDevice(this.ab155xControl.agentDevice)) {
                    this.ab155xControl.mmiHandler.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB155xDeviceControl");
                    this.ab155xControl = new Ab155DeviceControl(this, this.connector);
                }
                return ab155xControl;
            case AB1562:
            case AB1562E:
                if (this.ab1562Control == null) {
                    this.logger.d("LorvevelSDK", "state = create AB1562DeviceControl");
                    this.ab1562Control = new Ab1562DeviceControlImpl(this, this.connector);
                } else if (isDifferentDevice(this.ab1562Control.targetDevice)) {
                    this.ab1562Control.mmiManager.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB1562DeviceControl");
                    this.ab1562Control = new Ab1562DeviceControlImpl(this, this.connector);
                }
                return ab1562Control;
            case AB1568:
            case AB1565_DUAL:
            case AB1568_DUAL:
                if (this.ab1568Control == null) {
                    this.logger.d("LorvevelSDK", "state = create AB1568DeviceControl");
                    this.ab1568Control = new Ab1568DeviceControl(this, this.connector);
                } else if (isDifferentDevice(this.ab1568Control.mAgent)) {
                    this.ab1568Control.mDeviceManager.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB1568DeviceControl");
                    this.ab1568Control = new Ab1568DeviceControl(this, this.connector);
                }
                return ab1568Control;
            case AB1568_V3:
            case AB158x:
            case AB157x:
            case AB1565_DUAL_V3:
            case AB1568_DUAL_V3:
            case AB158x_DUAL:
            case AB157x_DUAL:
                if (this.ab158xControl == null) {
                    this.logger.d("LorvevelSDK", "state = create AB158xDeviceControl");
                    this.ab158xControl = new DeviceControlImpl(this, this.connector);
                } else if (isDifferentDevice(this.ab158xControl.agentDevice)) {
                    this.ab158xControl.ancHandler.destroy();
                    this.logger.d("LorvevelSDK", "state = create another AB158xDeviceControl");
                    this.ab158xControl = new DeviceControlImpl(this, this.connector);
                }
                return ab158xControl;
            default:
                return null;
        }
    }

    /**
     * Builds or reuses the PEQ control, then writes the chip name into its PeqManager on every
     * call and sets the three static PeqManager command ids. Because the ids are static, the most
     * recent call decides them for every PeqManager instance.
     */
    public final PeqSessionControl getPeqControl() {
        if (this.connector == null) {
            this.logger.d("LorvevelSDK", "error = mLorvevelConnector is null");
            return null;
        }
        if (!this.chipInitialized) {
            this.logger.d("LorvevelSDK", "error = chip not initialized");
            return null;
        }
        if (this.peqControl == null) {
            this.logger.d("LorvevelSDK", "state = create LorvevelPEQControl");
            this.peqControl = new PeqSessionControl(this, this.connector);
        } else if (isDifferentDevice(this.peqControl.device)) {
            this.peqControl.peqMgr.destroy();
            this.logger.d("LorvevelSDK", "state = create another LorvevelPEQControl");
            this.peqControl = new PeqSessionControl(this, this.connector);
        }
        PeqManager peqManager = peqControl.peqMgr;
        peqManager.chipType = chipType.getName();
        // Seven chip names, compared ignoring case, select the first id set; any other name
        // selects the second.
        if (peqManager.chipType.equalsIgnoreCase("AB158x") || peqManager.chipType.equalsIgnoreCase("AB157x") || peqManager.chipType.equalsIgnoreCase("AB1568_V3") || peqManager.chipType.equalsIgnoreCase("AB1565_DUAL_V3") || peqManager.chipType.equalsIgnoreCase("AB1568_DUAL_V3") || peqManager.chipType.equalsIgnoreCase("AB158x_DUAL") || peqManager.chipType.equalsIgnoreCase("AB157x_DUAL")) {
            PeqManager.firstCommandId = 58369;
            PeqManager.secondCommandId = 58370;
            PeqManager.thirdCommandId = 58384; 
        } else {
            PeqManager.firstCommandId = 62003; 
            PeqManager.secondCommandId = 62004; 
            PeqManager.thirdCommandId = 62048; 
        }
        return peqControl;
    }

    /**
     * Does not require chipInitialized, so it works before the chip type is detected; the name
     * passed is then that of whatever chipType holds, UNKNOWN right after construction.
     */
    public final CommonControl getCommonControl() {
        if (this.connector == null) {
            this.logger.d("LorvevelSDK", "error = mLorvevelConnector is null");
            return null;
        }
        if (this.commonControl == null) {
            this.logger.d("LorvevelSDK", "state = create LorvevelCommonControl");
            this.commonControl = new CommonControl(this, this.connector);
        } else if (isDifferentDevice(this.commonControl.device)) {
            this.commonControl.commonMgr.destroy();
            this.logger.d("LorvevelSDK", "state = create another LorvevelCommonControl");
            this.commonControl = new CommonControl(this, this.connector);
        }
        // Refreshed on each call, so a cached control follows later chipType changes.
        this.commonControl.commonMgr.setChipType(chipType.getName());
        return commonControl;
    }

    /**
     * Makes the head of flowQueue the runningFlow and executes it, or clears runningFlow when the
     * queue is empty. If execution throws, the exception is logged, the polled request is dropped,
     * and the method recurses to the next request, so one failure does not stall the queue. If the
     * lock is not obtained within 3000 ms, the method returns and runningFlow is left as it was.
     */
    public final void runNextFlow() {
        ReentrantLock lock = this.flowLock;
        this.logger.d("LorvevelSDK", "function = runNextFlow-begin");
        try {
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                if (this.flowQueue.isEmpty()) {
                    runningFlow = null;
                    this.logger.d("LorvevelSDK", "state = mFlowQueue-isEmpty");
                    return;
                }
                runningFlow = (FlowRequest) flowQueue.poll();
                if (runningFlow != null) {
                    // Runs while the lock is held and may re-enter runNextFlow when the flow
                    // returns false.
                    execFlow(runningFlow);
                } else {
                    this.logger.d("LorvevelSDK", "state = mRunningFlow is null");
                    return;
                }
            }
        } catch (Exception e) {
            this.logger.e(e);
            runningFlow = null;
            runNextFlow();
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        this.logger.d("LorvevelSDK", "function = runNextFlow-end");
    }

    /**
     * EQ requests go to peqControl and chip or device info requests go to commonControl, both read
     * straight from the fields, so the matching getter has to have run first. A false result
     * clears runningFlow and runs the next queued flow at once. A true result leaves runningFlow
     * set, so later addFlow calls only enqueue until runNextFlow is called again.
     */
    public final void execFlow(FlowRequest flowRequest) {
        boolean ret;
        this.logger.d("LorvevelSDK", "function = execFlow-begin");
        switch (flowRequest.type) {
            case GET_RUNNING_EQ_SETTINGS:
            case GET_ALL_EQ_SETTINGS:
            case SET_EQ_SETTINGS:
            case RESET_EQ_SETTINGS:
            case REPLACE_EQ_SETTINGS:
                ret = this.peqControl.executeFlow(flowRequest);
                break;
            case GET_CHIP_NAME:
            case GET_DEVICE_TYPE:
            case GET_NVDM_VERSION:
            case GET_DEVICE_ROLE:
                ret = this.commonControl.executeFlow(flowRequest);
                break;
            case GET_HEAR_THROUGH_SWITCH_ONOFF:
            case SET_HEAR_THROUGH_SWITCH_ONOFF:
            case GET_HA_VOLUME_LEVEL_SETTING:
            case SET_HA_VOLUME_LEVEL_SETTING:
            case GET_HA_RUNNING_SPECIFIC_MODE_SETTING:
            case GET_HA_SPECIFIC_MODE_SETTING:
            case SET_HA_SPECIFIC_MODE_SETTING:
            case GET_HA_AEA_SETTING:
            case SET_HA_AEA_SETTING:
            case GET_HA_WNR_ONOFF:
            case SET_HA_WNR_ONOFF:
            case GET_HA_BEAMFORMING_SETTING:
            case SET_HA_BEAMFORMING_SETTING:
            case GET_HA_AFC_SETTING:
            case SET_HA_AFC_SETTING:
            case GET_HA_INR_SETTING:
            case SET_HA_INR_SETTING:
            case GET_HA_USER_EQ_SETTING:
            case SET_HA_USER_EQ_SETTING:
            case GET_HA_COARSE_USER_EQ_SETTING:
            case SET_HA_COARSE_USER_EQ_SETTING:
            case GET_HA_SPEAKER_REF_TABLE:
            case GET_PURETONE_GENERATOR:
            case SET_PURETONE_GENERATOR:
            case GET_HA_MIX_MODE_SETTING:
            case SET_HA_MIX_MODE_SETTING:
            case GET_HA_TUNING_MODE_STATUS:
            case SET_HA_TUNING_MODE_STATUS:
            case GET_HA_TEST_MODE_STATUS:
            case SET_HA_TEST_MODE_STATUS:
            case RESTORE_HA_SETTING:
            case SET_HA_MUTE_STATUS:
            case GET_HOWLING_DETECTION_SETTING:
            case SET_HOWLING_DETECTION_SETTING:
            case GET_MPO_ADJUSTMENT:
            case SET_MPO_ADJUSTMENT:
            case GET_HA_INEAR_DETECTION_ONOFF:
            case SET_HA_INEAR_DETECTION_ONOFF:
            case GET_HA_MIC_CONTROL_CHANNEL:
            case SET_HA_MIC_CONTROL_CHANNEL:
            case CAL_HA_COMPENSATION:
            case SAVE_HA_COMPENSATION:
            case GET_AUDIOGRAM_INFO:
            case GET_HEAR_THROUGH_MODE:
            case SET_HEAR_THROUGH_MODE:
            case GET_VIVID_PT_AFC_SETTING:
            case SET_VIVID_PT_AFC_SETTING:
            case GET_VIVID_PT_LDNR_SETTING:
            case SET_VIVID_PT_LDNR_SETTING:
            case GET_HEARING_TEST_MODE:
            case SET_HEARING_TEST_MODE:
                // hearing aid requests always fail with a NullPointerException
                throw null;
            default:
                // getDeviceControl may build or rebuild the chip control here, depending on
                // chipType and the connector's current address.
                ret = ((FlowControlBase) getDeviceControl()).executeFlow(flowRequest);
        }
        if (!ret) {
            this.logger.d("LorvevelSDK", "state = ret is false");
            runningFlow = null;
            runNextFlow();
        }
        this.logger.d("LorvevelSDK", "function = execFlow-end");
    }

    /**
     * Enqueues the request before taking the lock, so it stays queued even if the lock times out.
     * It is started right away only when nothing is running; otherwise it waits for the next
     * runNextFlow call. Example: with runningFlow null and an empty queue, the new request becomes
     * the head, runNextFlow polls it, and execFlow runs it on this thread.
     */
    public final void addFlow(FlowRequest flowRequest) {
        ReentrantLock lock = this.flowLock;
        this.logger.d("LorvevelSDK", "function = addFlow-begin");
        this.logger.d("LorvevelSDK", "state = addFlow: " + flowRequest.type);
        this.flowQueue.add(flowRequest);
        try {
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                if (this.runningFlow == null) {
                    runNextFlow();
                } else {
                    this.logger.d("LorvevelSDK", "state = mRunningFlow: " + this.runningFlow.type);
                }
            }
        } catch (Exception e) {
            this.logger.e(e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        this.logger.d("LorvevelSDK", "function = addFlow-end");
    }
}
