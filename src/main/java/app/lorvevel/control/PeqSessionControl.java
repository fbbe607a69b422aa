/*
 * Runs equalizer requests for one connected device. Each public call (get all, get running, set,
 * replace, reset) becomes a FlowRequest that is queued on the owning DeviceManager, and
 * executeFlow later carries it out. For most flows, executeFlow takes the PeqManager lock, fills
 * the data manager's stage queue with commands and calls execute. The outcome goes to
 * updateResult, which sends a callback for the owner's running flow on a new thread and then
 * starts the next flow. The control's fields (settingList, runningIndex, currentSettings and the
 * category ids) are shared between these flow handlers and the helpers that build and report EQ
 * settings.
 */
package app.lorvevel.control;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.control.PEQControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEQPayload;
import com.lorvevel.sdk.api.message.LorvevelEQSettings;
import com.lorvevel.sdk.api.message.LorvevelEQStatusMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;

import lorvevel.host.AbstractHost;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.PacketDispatcher;
import app.lorvevel.dispatch.LorvevelCallbackTask;
import app.command.ModuleRequest;
import app.command.PeqRequestCommand;
import app.command.PeqStoreCommand;
import app.command.PeqSyncCommand;
import app.peq.PeqBand;
import app.peq.PeqBandInfo;
import app.peq.PeqConfig;
import app.peq.PeqDataManager;
import app.peq.PeqStageEntry;
import app.peq.AudioEvent;
import app.peq.PeqManager;
import app.peq.PeqRole;
import app.peq.SampleRate;
import link.BleDeviceInfo;
import link.ClassicLink;
import util.ByteUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * EQ control for one connected device. Public requests are wrapped in FlowRequest objects and
 * queued on the owner. executeFlow later runs each one, and updateResult reports the outcome and
 * starts the next queued flow.
 */
public final class PeqSessionControl extends BaseDeviceControl implements PEQControl {
    public final String tag;
    public final LorvevelLogger logger6;
    /**
     * Starts at -1. createDefaultSettings compares it with a category id, and convertToEqSettings
     * compares it with a band position; status 1 is set when they match.
     */
    public volatile int runningIndex;
    /**
     * getAllEqPayload2 compares settingList's size with this value, so there it works as the
     * number of settings expected. At -1 that comparison is false, so the cached list is reported
     * as it stands.
     */
    public volatile int respTimeout;
    /**
     * Copied from the "SaveOrNot" parameter of each SET flow. It decides whether a new setting
     * joins settingList and whether the apply, store and read-back commands are queued.
     */
    public boolean saveOrNot;
    /**
     * Cached LorvevelEQSettings in band order. Band positions are 1-based, so the band at position
     * p maps to settingList.get(p - 1).
     */
    public final LinkedList settingList;
    /**
     * Set by a REPLACE flow to the index of the band found at the source position minus one.
     */
    public int replacedIndex;
    /**
     * 1-based band position of categoryIdTo, found during a REPLACE flow; -1 when that category
     * has no band.
     */
    public int targetIndex;
    /**
     * Holds the flow queue, runningFlow and flowLock that addFlow, updateResult and runNextFlow
     * work through.
     */
    public final DeviceManager owner;
    public final LorvevelDevice device;
    public final PeqManager peqMgr;
    /**
     * categoryId and categoryIdTo are the source and target categories of the latest REPLACE flow.
     * resetCategoryId is the category of the latest RESET flow.
     */
    public int categoryId;
    public int categoryIdTo;
    public int resetCategoryId;
    public LorvevelEQSettings currentSettings;

    /**
     * Builds a PeqManager bound to the host for this device's address. It registers the state and
     * data handlers under the same "LorvevelPeqMgr" tag and adds this control's callback to the
     * listener manager.
     */
    public PeqSessionControl(DeviceManager target, DeviceConnector connector) {
        this.tag = "LorvevelPEQControl";
        LorvevelLogger sharedLogger = LorvevelLogger.getInstance();
        this.logger6 = sharedLogger;
        // -1 marks "none yet" for the running index, the expected count and both replace
        // positions.
        this.runningIndex = -1;
        this.respTimeout = -1;
        this.saveOrNot = false;
        this.settingList = new LinkedList();
        this.replacedIndex = -1;
        this.targetIndex = -1;
        // The callback is created first so the same instance can go to both the PeqManager and the
        // listener manager.
        PeqFlowCallback callback2 = new PeqFlowCallback(this);
        this.owner = target;

        this.device = connector.device;
        String owner1 = this.device.getTargetAddr();
        // The host is looked up by the device's target address. All PEQ traffic for this control
        // goes through that host.
        AbstractHost connection = connector.transport.getHost(owner1);
        if (this.device.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_BLE && this.device.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_LEA) {
            new ClassicLink(this.device.getTargetAddr());

        } else {
            (new BleDeviceInfo(this.device.getTargetAddr())).relatedMac = this.device.getRelatedDeviceMAC();
        }

        // The manager starts inactive with a 2000 ms response timeout. Flows change the timeout
        // per request, and active is switched on only once all wiring below is done.
        PeqManager endedPeqMgr = new PeqManager();
        endedPeqMgr.logger = LorvevelLogger.getInstance();
        endedPeqMgr.respTimeout = 2000;
        endedPeqMgr.active = false;
        endedPeqMgr.lock = new ReentrantLock();
        endedPeqMgr.busyLock = new ReentrantLock();
        // The packet dispatcher and the state handler both hold the same manager, so incoming data
        // and host state changes reach one object.
        PacketDispatcher packetDispatcher = new PacketDispatcher(9, endedPeqMgr);
        HostStateHandler stateHandler = new HostStateHandler(9, endedPeqMgr);
        ListenerManager listerMgr = new ListenerManager(11);
        endedPeqMgr.listenerManager = listerMgr;
        // Default sample-rate table with 44.1 kHz and 48 kHz. A SET flow with a payload either
        // replaces it or adds one entry to it.
        Hashtable<SampleRate, Double> table = new Hashtable<>();            //map <SampleRate, Double>
        endedPeqMgr.sampleRates = table;
        endedPeqMgr.sampleRates.put(SampleRate.R441, 44100.0D);
        endedPeqMgr.sampleRates.put(SampleRate.R48,  48000.0D);
        // A new PeqDataManager is put in the static instance under its lock, replacing any earlier
        // one. The getInstance call below then hands that instance to this manager.
        synchronized(PeqDataManager.lock) {
            PeqDataManager.instance = new PeqDataManager();
        }
        endedPeqMgr.dataManager = PeqDataManager.getInstance();
        endedPeqMgr.transport = connection;
        endedPeqMgr.callback = callback2;
        // Both listeners use the "LorvevelPeqMgr" tag, so this manager's state and data handling
        // are registered on the host under one name.
        connection.addStateListener("LorvevelPeqMgr", stateHandler);
        connection.addDataListener("LorvevelPeqMgr", packetDispatcher);
        this.peqMgr = endedPeqMgr;
        // The check and the insert happen under the listener manager's monitor. An existing
        // "LorvevelPEQControl" entry is left in place rather than overwritten.
        synchronized(listerMgr) {
            if (!listerMgr.listeners.containsKey("LorvevelPEQControl")) {
                listerMgr.logger.d("LorvevelPeqListenerMgr", "addListener: tag = " + "LorvevelPEQControl");
                listerMgr.listeners.put("LorvevelPEQControl", callback2);
            }
        }
        this.peqMgr.active = true;
    }


    /**
     * Turns a sample-rate value into a list of rates. A value below R8's rate is read as a bitmask
     * in which bit n selects the SampleRate with ordinal n. For example, 5 sets bits 0 and 2 and
     * yields the rates at ordinals 0 and 2. Any other value always yields R441's and R48's rates,
     * followed by the value itself unless it equals one of those two. So 96000 gives three entries
     * and 48000 gives two.
     */
    public static int[] expandSampleRates(int rateValue) {

        LinkedList<Integer> rates = new LinkedList<>();
        // Values below 8000 are a bitmask of SampleRate ordinals
        if (rateValue < SampleRate.R8.getSampleRateValue()) {

            for(int ordinal = 0; ordinal <= SampleRate.R96.ordinal(); ++ordinal) {
                // Shift binds tighter than &, so this tests rateValue & (1 << ordinal), a single
                // bit.
                int bit = rateValue & 1 << ordinal;
                if (bit != 0) {

                    rates.add(SampleRate.valueOf((short)ordinal).getSampleRateValue());
                }
            }
        } else {
            rates.add(SampleRate.R441.getSampleRateValue());
            rates.add(SampleRate.R48.getSampleRateValue());
            if (rateValue != SampleRate.R441.getSampleRateValue() && rateValue != SampleRate.R48.getSampleRateValue()) {
                rates.add(rateValue);
            }
        }

        int[] result = new int[rates.size()];

        for(int index = 0; index < rates.size(); ++index) {
            result[index] = (Integer)rates.get(index);
        }

        return result;
    }


    /**
     * Builds settings without a payload for one category. The status is 1 only when the category
     * id equals runningIndex.
     */
    public final LorvevelEQSettings createDefaultSettings(int categoryId) {
        LorvevelEQSettings eqSettings = new LorvevelEQSettings();
        eqSettings.setCategoryId(categoryId);
        eqSettings.setStatus(categoryId == runningIndex ? 1 : 0);
        return eqSettings;
    }

    /**
     * Fills settingList from the data manager's bands, resuming at the current list size so
     * repeated calls pick up where the last one stopped. Example: with bands of category ids 1, 2
     * and 101 and respTimeout 3, the first call adds defaults for positions 0 and 1. At position 2
     * it starts a PeqGetThread for that band's index and returns. A later call with three cached
     * settings fails the size check and reports the list straight away.
     */
    public static void getAllEqPayload2(PeqSessionControl control) {
        String message = "function = getAllEqPayload()";
        control.logger6.d(control.tag, message);
        if (control.settingList.size() < control.respTimeout) {
            for (int position = control.settingList.size(); position < control.peqMgr.dataManager.bands.size(); ++position) {
                PeqStageEntry entry = control.peqMgr.dataManager.getBand(position);
                // Categories up to 100 get default settings with no payload. The first band above
                // 100 stops the loop, so at most one PeqGetThread is started per call.
                if (entry.categoryId <= 100) {
                    LorvevelEQSettings settings = control.createDefaultSettings(entry.categoryId);
                    control.settingList.add(settings);
                    // The list is reported only after the last band has been added. A run that
                    // breaks for a PeqGetThread reports nothing here.
                    if (position == control.peqMgr.dataManager.bands.size() - 1)
                        control.notifyAllEqPayload();
                } else {
                    int entryIndex = entry.index;
                    (new PeqGetThread(control, entryIndex)).start();
                    break;
                }
            }
        } else
            control.notifyAllEqPayload();
    }


    @Override
    public final boolean executeFlow(FlowRequest flow) {
        String tag1 = this.tag;
        LorvevelLogger logger = this.logger6;
        logger.d(tag1, MessageUtils.logAndNewBuilder(logger, tag1, "function = execFlow", "variable = ").append((new Gson()).toJson(flow)).toString());
        DeviceCommand commandType = flow.type;
        // Both get commands share one path. GET_ALL also clears the cached settings and bands so
        // they are rebuilt from the device's reply.
        if (commandType == DeviceCommand.GET_ALL_EQ_SETTINGS || commandType == DeviceCommand.GET_RUNNING_EQ_SETTINGS) {
            logger = this.logger6;
            tag1 = this.tag;
            logger.d(tag1, "function = doGetEQSettings-begin");
            PeqManager peqManager = this.peqMgr;
            peqManager.respTimeout = 2000;
            logger.d(tag1, "state = setRespTimeout:2000");
            DeviceCommand getAllCommand = DeviceCommand.GET_ALL_EQ_SETTINGS;
            if (flow.type == getAllCommand) {
                this.settingList.clear();
                peqManager.dataManager.bands.clear();
            }

            PeqDataManager peqDataManager = peqManager.dataManager;
            ReentrantLock lockor = peqManager.lock;
            LorvevelLogger logger2 = peqManager.logger;
            logger2.d("LorvevelPeqMgr", "updateGroupFlow");
            try {
                // The first tryLock does not wait. The second waits up to 5 seconds. Commands are
                // queued and executed only if one of them gets the lock.
                if (lockor.tryLock() || lockor.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                    // The event is set before the queue runs so replies are tied to a settings
                    // read. Clearing the queue drops commands left over from an earlier flow.
                    peqManager.event = AudioEvent.GetEqSetting;
                    peqDataManager.clearStageQueue();
                    ConcurrentLinkedQueue concurrentLinkedQueue = peqDataManager.stageQueue;
                    concurrentLinkedQueue.offer(new PeqRequestCommand(peqManager, 2));
                    concurrentLinkedQueue.offer(new PeqRequestCommand(peqManager, 4));
                    concurrentLinkedQueue.offer(new ModuleRequest(peqManager));
                    peqManager.execute();
                }
            } catch (Exception getException) {
                logger2.e(getException);
            } finally {
                // tryLock may have failed or been interrupted, so the lock is released only when
                // this thread holds it.
                if (lockor.isHeldByCurrentThread()) {
                    lockor.unlock();
                }
            }

            logger2 = this.logger6;
            tag1 = this.tag;
            logger2.d(tag1, "function = doGetEQSettings-end");
            return true;
        } else {
            DeviceManager manager = this.owner;
            HashMap<String, Object> money = flow.params;
            switch (flow.type) {
                case SET_EQ_SETTINGS:
                    logger = this.logger6;
                    tag1 = this.tag;
                    logger.d(tag1, "function = setAndEnable-begin");
                    // A SET gets a 10000 ms response timeout, longer than the 2000 ms used by the
                    // other flows.
                    this.peqMgr.respTimeout = 10000;
                    logger.d(tag1, "state = setRespTimeout:10000");
                    // setEQSetting always puts this key, so the unboxing has a value for flows
                    // built there.
                    this.saveOrNot = ((Boolean)money.get("SaveOrNot")).booleanValue();

                    // Labelled blocks route failures. "break logError" logs the message in error
                    // and then falls through to the cancel. "break cancel" skips that log because
                    // the message was already written. Both end in updateResult(STATUS_CANCEL).
                    cancel: {
                        String error;
                        logError: {
                            // On earbuds, a saving request is refused when owner.isScanning is
                            // false. A non-saving request skips this check.
                            if (manager.deviceType == DeviceType.EARBUDS && this.saveOrNot && !manager.isScanning) {
                                error = "error = doSetEQSettings: partner is not exist.";
                                break logError;
                            }

                            int categoryId2 = ((Integer)money.get("CategoryId")).intValue();
                            LorvevelEQPayload eqInfoKeep = (LorvevelEQPayload)money.get("Payload");
                            // Cleared so the later check on currentSettings can tell whether a
                            // cached entry was found.
                            this.currentSettings = null;
                            PeqDataManager peqDataManager2 = this.peqMgr.dataManager;
                            if (categoryId2 <= 100) {
                                // Category 0 needs no cached entry. It is reported as the running
                                // setting (status 1), and index 0 is selected on the manager.
                                if (categoryId2 == 0) {
                                    this.currentSettings = new LorvevelEQSettings();
                                    this.currentSettings.setCategoryId(0);
                                    this.currentSettings.setStatus(1);
                                    this.peqMgr.selectIndex((byte) 0);
                                } else {
                                    // findBandPosition returns a 1-based position, so position 3
                                    // reads settingList.get(2). A negative position, or one beyond
                                    // the cached list, is rejected.
                                    int i2 = peqDataManager2.findBandPosition(categoryId2);
                                    if (i2 < 0 || i2 > this.settingList.size()) {
                                        error = "error = EQ index is invalid";
                                        break logError;
                                    }

                                    logger.d(tag1, "state = peqIndex is " + i2);
                                    logger.d(tag1, "state = mEqSettingList size is " + this.settingList.size());
                                    this.currentSettings = (LorvevelEQSettings)this.settingList.get(i2 - 1);
                                    this.peqMgr.selectIndex((byte)i2);
                                }
                            } else if (categoryId2 > 100 && categoryId2 < 105 && eqInfoKeep != null) {
                                Iterator paramIterator = eqInfoKeep.getIirParams().iterator();

                                while(paramIterator.hasNext()) {
                                    LorvevelEQPayload.EQIDParam param2 = (LorvevelEQPayload.EQIDParam)paramIterator.next();
                                    if (param2.getFrequency() <= 0.0F || param2.getQValue() <= 0.0F) {
                                        error = "error = the value of Freq and Q should be larger than 0.";
                                        break logError;
                                    }
                                }

                                SampleRate rate = null;
                                int rateWap = 0;
                                // When a full rate list is given, a new table is built. It
                                // replaces the manager's table only after every rate maps to a
                                // SampleRate, so a bad list never leaves a partial table. The
                                // first unsupported rate is logged through the h_2.y helper and
                                // cancels the flow.
                                if (eqInfoKeep.getAllSampleRates() != null) {
                                    int rateCount = eqInfoKeep.getAllSampleRates().length;
                                    HashMap sampleRateTable = new HashMap();

                                    while(true) {
                                        if (rateWap >= rateCount) {
                                            this.peqMgr.sampleRates = sampleRateTable;
                                            break;
                                        }

                                        int sampleRateValue = eqInfoKeep.getAllSampleRates()[rateWap];
                                        SampleRate supportRate = toSampleRateEnum(sampleRateValue);
                                        if (supportRate == null) {
                                            androidx.activity.h_2.y("error = SampleRate not support: ", sampleRateValue, logger, tag1);
                                            break cancel;
                                        }

                                        sampleRateTable.put(supportRate, (double) sampleRateValue);
                                        ++rateWap;
                                    }
                                } else {
                                    // With a single rate, the loop leaves rate equal to
                                    // supportRate only if it is already a key. A missing rate is
                                    // added only while the table has fewer than 4 entries. For
                                    // example, a table of {R441, R48} plus 96000 gains R96 and
                                    // grows to 3.
                                    SampleRate supportRate = toSampleRateEnum(eqInfoKeep.getSampleRate());
                                    if (supportRate == null) {
                                        error = "error = SampleRate not support: " + eqInfoKeep.getSampleRate();
                                        break logError;
                                    }

                                    Double val = (double)eqInfoKeep.getSampleRate();

                                    for (Object object : this.peqMgr.sampleRates.keySet()) {
                                        rate = (SampleRate)object;
                                        if (rate == supportRate) {
                                            break;
                                        }
                                    }

                                    if (rate != supportRate && this.peqMgr.sampleRates.size() < 4) {
                                        this.peqMgr.sampleRates.put(supportRate, val);
                                    }
                                }

                                LorvevelEQSettings eqSet2;
                                // An existing cached entry for the category is reused. Otherwise a
                                // new one with status 0 is created and kept in settingList only
                                // when saving.
                                for(Object setting : this.settingList) {
                                    eqSet2 = (LorvevelEQSettings)setting;
                                    if (eqSet2.getCategoryId() == categoryId2) {
                                        this.currentSettings = eqSet2;
                                        break;
                                    }
                                }

                                if (this.currentSettings == null) {
                                    this.currentSettings = new LorvevelEQSettings();
                                    this.currentSettings.setCategoryId(categoryId2);
                                    this.currentSettings.setStatus(0);
                                    if (this.saveOrNot) {
                                        this.settingList.add(this.currentSettings);
                                    }
                                }

                                this.currentSettings.setEqPayload(eqInfoKeep);
                                PeqManager setManager = this.peqMgr;
                                // rateWap now holds the slot number, category id minus 101, so
                                // category 103 uses slot 2.
                                rateWap = categoryId2 - 101;
                                // An existing band keeps its 1-based position. A new one goes
                                // after the last band, so with 3 bands a new category is stored at
                                // position 4.
                                byte writeTo = (byte) peqDataManager2.findBandPosition(categoryId2);
                                if (writeTo == -1) {
                                    writeTo = (byte) (peqDataManager2.bands.size() + 1);
                                }
                                androidx.activity.h_2.y("state = doSetEQSettings: categoryId: ", categoryId2, logger, tag1);


                                // Ten band slots are always filled. Parameters at or beyond
                                // getBandCount, and slots past the end of the parameter list,
                                // become disabled type-2 placeholders with zero values. Parameters
                                // beyond ten are ignored. The bandwidth is frequency over Q, so
                                // 1000 Hz with Q 2 gives 500.
                                PeqBand[] peqBands = new PeqBand[10];
                                List eqidParams = eqInfoKeep.getIirParams();
                                for (int k = 0; k < eqidParams.size() && k < peqBands.length; ++k) {
                                    float fc = ((LorvevelEQPayload.EQIDParam)eqidParams.get(k)).getFrequency();
                                    float bw = fc / ((LorvevelEQPayload.EQIDParam)eqidParams.get(k)).getQValue();
                                    float gain = ((LorvevelEQPayload.EQIDParam)eqidParams.get(k)).getGainValue();
                                    byte type = (byte)((LorvevelEQPayload.EQIDParam)eqidParams.get(k)).getBandType();
                                    if (k < eqInfoKeep.getBandCount()) {
                                        peqBands[k] = new PeqBand(type, fc, bw, gain, (byte)1);
                                    } else {
                                        peqBands[k] = new PeqBand((byte)2, 0.0F, 0.0F, 0.0F, (byte)0);
                                    }
                                }
                                for(int i = eqidParams.size();i< 10;i++){
                                    peqBands[i] = new PeqBand((byte)2,0.0f,0.0f,0.0f,(byte)0);
                                }


                                // defaultGain ends up as the payload's left gain. The ten slots,
                                // including placeholders, become the band list.
                                PeqBandInfo peqInfo = new PeqBandInfo();
                                peqInfo.defaultGain = -12.0D;
                                peqInfo.header = 1;
                                peqInfo.globalBytes = new byte[]{0, 0, 0, 0};
                                peqInfo.logger = LorvevelLogger.getInstance();
                                peqInfo.bands = Arrays.asList(peqBands);
                                peqInfo.defaultGain = (double)eqInfoKeep.getLeftGain();

                                PeqConfig peqConfig = new PeqConfig();
                                peqConfig.filterType = categoryId2;
                                peqConfig.bandIndex = eqInfoKeep.getIndex();

                                // With a rate list, channel holds a bitmask of SampleRate
                                // ordinals, the same form expandSampleRates decodes for values
                                // below 8000. toSampleRateEnum cannot return null here because
                                // every listed rate was checked above. Without a list, channel is
                                // the raw rate.
                                if (eqInfoKeep.getAllSampleRates() != null) {
                                    int i3 = 0;
                                    int[] tempByte = eqInfoKeep.getAllSampleRates();
                                    int tempByte3 = tempByte.length;

                                    for(int i4 = 0; i4 < tempByte3; ++i4) {
                                        int j = tempByte[i4];
                                        i3 |= 1 << toSampleRateEnum(j).ordinal();
                                    }

                                    peqConfig.channel = i3;
                                } else {
                                    peqConfig.channel = eqInfoKeep.getSampleRate();
                                }

                                // Band count goes into flags. The left gain is scaled by 100 and
                                // truncated into version, so -3.5 dB becomes -350.
                                peqConfig.flags = (short)(int)eqInfoKeep.getBandCount();
                                peqConfig.version = (int)(eqInfoKeep.getLeftGain() * 100.0);
                                // Earbuds are addressed as DUAL, and any other device type as
                                // AGENT.
                                PeqRole role = this.getPeqRole();
                                boolean saveFlag = this.saveOrNot;
                                ListenerManager listenerManager = setManager.listenerManager;
                                ReentrantLock peqLock = setManager.lock;
                                LorvevelLogger peqLogger = setManager.logger;
                                if (rateWap >= 0 && rateWap <= 3) {
                                    try {
                                        if (peqLock.tryLock() || peqLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                                            setManager.event = AudioEvent.UpdateAndSave;
                                            // Coefficients are generated before anything is
                                            // queued. On failure the listeners get
                                            // notifyAudioRemoved for this event, and no command is
                                            // sent.
                                            if (!setManager.generateCoefficients(peqInfo)) {
                                                peqLogger.d("LorvevelPeqMgr", "failed to generate PEQ coef");
                                                listenerManager.notifyAudioRemoved(setManager.event);
                                            } else {
                                                // The sync command always goes first and carries the
                                                // manager's shared extras map.
                                                peqDataManager2.clearStageQueue();
                                                ConcurrentLinkedQueue stageQueue = peqDataManager2.stageQueue;
                                                HashMap extras = setManager.extras;
                                                PeqSyncCommand syncCommand = new PeqSyncCommand(setManager);
                                                syncCommand.extras = extras;
                                                syncCommand.commandId = 3587;
                                                stageQueue.offer(syncCommand);
                                                // When saving, the band info, config and index are
                                                // applied to the slot for this role. Two read-backs,
                                                // a store at writeTo and a module request follow the
                                                // sync. Without saving, only the sync command runs.
                                                if (saveFlag) {
                                                    setManager.applyBandInfo(rateWap, peqInfo, role);
                                                    setManager.applyConfig(rateWap, peqConfig, role);
                                                    setManager.applyIndex(rateWap, role);
                                                    stageQueue.offer(new PeqRequestCommand(setManager, 2));
                                                    stageQueue.offer(new PeqRequestCommand(setManager, 4));
                                                    stageQueue.offer(new PeqStoreCommand(setManager, writeTo));
                                                    stageQueue.offer(new ModuleRequest(setManager));
                                                }

                                                setManager.execute();
                                            }
                                        }
                                    } catch (Exception setException) {
                                        peqLogger.e(setException);
                                        listenerManager.notifyAudioRemoved(setManager.event);
                                    } finally {
                                        if (peqLock.isHeldByCurrentThread()) {
                                            peqLock.unlock();
                                        }
                                    }
                                } else {
                                    peqLogger.d("LorvevelPeqMgr", "peqIndex should be 0~3");
                                }
                            } else if (categoryId2 > 100 && categoryId2 < 105 && eqInfoKeep == null) {
                                if (!this.saveOrNot) {
                                    if (peqDataManager2.findBandPosition(categoryId2) != -1) {
                                        int index3 = (byte)peqDataManager2.findBandPosition(categoryId2);
                                        logger.d(tag1, "state = peqIndex is " + index3);
                                        logger.d(tag1, "state = mEqSettingList size is " + this.settingList.size());
                                        this.currentSettings = (LorvevelEQSettings)this.settingList.get(index3 - 1);
                                        this.peqMgr.selectIndex((byte)index3);
                                    } else {
                                        logger.d(tag1, "error = EQ index is not exist; please save EQ data first.");
                                        this.updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                                    }
                                } else {
                                    error = "error = the eqPayload should not be null when saving EQ 101~104.";
                                    break logError;
                                }
                            } else {
                                logger.d(tag1, "error = EQ index range is 0~104; and the eqPayload should not be null if index is 101~104");
                                this.updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                            }

                            logger.d(tag1, "function = setAndEnable-end");
                            // Paths that reach here without cancelling leave the result to a later
                            // updateResult call.
                            return true;
                        }

                        logger.d(tag1, error);
                    }

                    this.updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                    return true;
                case REPLACE_EQ_SETTINGS:
                    logger = this.logger6;
                    tag1 = this.tag;
                    logger.d(tag1, "function = doReplaceEQSettings-begin");
                    // REPLACE refuses earbuds when owner.isScanning is false, whatever the save
                    // setting, unlike SET, which checks this only when saving.
                    this.peqMgr.respTimeout = 2000;
                    logger.d(tag1, "state = setRespTimeout:2000");
                    if (manager.deviceType == DeviceType.EARBUDS && !manager.isScanning) {
                        logger.d(tag1, "error = doReplaceEQSettings: partner is not exist.");
                        this.updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                        return true;
                    }

                    this.categoryId = ((Integer)money.get("CategoryId")).intValue();
                    this.categoryIdTo = ((Integer)money.get("CategoryIdTo")).intValue();
                    int fromCategoryId = this.categoryId;
                    PeqDataManager bandManager = this.peqMgr.dataManager;
                    // Both categories must already have bands. A missing one gives position -1 and
                    // cancels below.
                    int fromPosition = bandManager.findBandPosition(fromCategoryId);
                    this.targetIndex = bandManager.findBandPosition(this.categoryIdTo);
                    // The band one below the source position is looked up once both positions
                    // are range-checked.
                    if (fromPosition >= 0 && this.targetIndex >= 0) {
                        this.replacedIndex = bandManager.getBand(fromPosition - 1).index;
                        int toPosition = this.targetIndex;
                        int sourceCategoryId = this.categoryId;

                        try {
                            // The write-back buffer starts with a 2-byte entry count (bytes 0 and
                            // 1 joined by combineBytes). Each entry is a 2-byte word count
                            // followed by that many 4-byte words. An entry whose header reads 3
                            // therefore spans 3 * 4 + 2 = 14 bytes. Each chunk keeps its own
                            // header.
                            byte[] writeBack = bandManager.getWriteBack();
                            if (writeBack != null && writeBack.length != 0) {
                                // Split the write-back data into entries; each starts with a 2-byte count of 4-byte words
                                LinkedList<byte[]> chunks = new LinkedList<>();
                                int chunkCount = ByteUtils.combineBytes(writeBack[1], writeBack[0]);
                                int end = 2;
                                int start = 2;

                                for (int chunkIndex = 0; chunkIndex < chunkCount; ++chunkIndex) {
                                    end += ByteUtils.combineBytes(writeBack[end + 1], writeBack[end]) * 4 + 2;
                                    byte[] chunk = new byte[end - start];
                                    System.arraycopy(writeBack, start, chunk, 0, chunk.length);
                                    chunks.add(chunk);
                                    start = end;
                                }

                                // Positions are 1-based and are turned into list indices. The
                                // target's band and chunk are overwritten with the source's, then
                                // the source is removed, so the lists shrink by one. With five
                                // entries, target 2 and source 4, index 1 takes index 3's data and
                                // index 3 is dropped, leaving four.
                                int targetPosition = toPosition - 1;
                                int sourcePosition = bandManager.findBandPosition(sourceCategoryId) - 1;
                                LinkedList bands = bandManager.bands;
                                bands.set(targetPosition, (PeqStageEntry) bands.get(sourcePosition));
                                chunks.set(targetPosition, chunks.get(sourcePosition));
                                bands.remove(sourcePosition);
                                chunks.remove(sourcePosition);
                                Iterator chunkIterator = chunks.iterator();

                                // The rebuilt buffer gets a fresh 2-byte header. Only byte 0 is
                                // written, with the chunk count as a single byte, and byte 1 stays
                                // zero from array creation. Chunks are then copied back in list
                                // order.
                                int total = 2;
                                while (chunkIterator.hasNext()) {
                                    total += ((byte[]) chunkIterator.next()).length;
                                }

                                byte[] merged = new byte[total];
                                merged[0] = (byte) chunks.size();
                                chunkIterator = chunks.iterator();

                                int offset = 2;
                                while (chunkIterator.hasNext()) {
                                    byte[] chunk = (byte[]) chunkIterator.next();
                                    System.arraycopy(chunk, 0, merged, offset, chunk.length);
                                    offset += chunk.length;
                                }

                                // The reordered bands and the rebuilt buffer are stored together.
                                // The target position is then sent to the DUAL role whatever the
                                // device type.
                                bandManager.bands = bands;
                                bandManager.setWriteBack(merged);
                                this.peqMgr.sendIndex(PeqRole.DUAL, (byte) toPosition);
                            }
                        } catch (Exception replaceException) {
                            this.peqMgr.logger.e(replaceException);
                            this.peqMgr.listenerManager.notifyAudioRemoved(this.peqMgr.event);
                        }

                        // A source position above 100 still reports cancel, after the rewrite
                        // above has run.
                        if (fromPosition > 100) {
                            logger.d(tag1, "error = EQ index range is 0~104; and the eqPayload should not be null if index is 101~104");
                            this.updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                        }

                        logger.d(tag1, "function = doReplaceEQSettings-end");
                        return true;
                    }

                    logger.d(tag1, "error = EQ index is invalid");
                    this.updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                    return true;
                case RESET_EQ_SETTINGS:
                    logger = this.logger6;
                    tag1 = this.tag;
                    // The partner check comes before the timeout change, so a refused reset leaves
                    // the manager's timeout as it was.
                    if (manager.deviceType == DeviceType.EARBUDS && !manager.isScanning) {
                        logger.d(tag1, "error = doResetEQSettings: partner is not exist.");
                        this.updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                        return true;
                    }

                    this.peqMgr.respTimeout = 2000;
                    logger.d(tag1, "state = setRespTimeout:2000");
                    // Stored on the control. The reset command queued below is built from the
                    // manager alone.
                    this.resetCategoryId = ((Integer)money.get("CategoryId")).intValue();
                    PeqDataManager resetDataManager = this.peqMgr.dataManager;
                    ReentrantLock resetLock = this.peqMgr.lock;

                    try {
                        if (resetLock.tryLock() || resetLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                            // A null event marks that no read or update event is in progress. The
                            // queue is emptied so only the single reset request runs.
                            if (resetDataManager.stageQueue != null) {
                                resetDataManager.clearStageQueue();
                            }

                            this.peqMgr.event = null;
                            ConcurrentLinkedQueue resetQueue = resetDataManager.stageQueue;
                            resetQueue.offer(new PeqRequestCommand(this.peqMgr, 3));
                            this.peqMgr.execute();
                        }
                    } catch (Exception resetException) {
                        this.peqMgr.logger.e(resetException);
                    } finally {
                        if (resetLock.isHeldByCurrentThread()) {
                            resetLock.unlock();
                        }
                    }

                    // The reset's outcome is reported later, not here.
                    return true;
                default:
                    // Unhandled types return false so the caller can tell the flow was not
                    // consumed.
                    return false;
            }
        }
    }



    public final PeqRole getPeqRole() {
        return this.owner.deviceType == DeviceType.EARBUDS ? PeqRole.DUAL : PeqRole.AGENT;
    }

    @Override
    public final PeqManager getLorvevelPeqMgr() {
        return this.peqMgr;
    }


    @Override
    public final void getAllEQSettings(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_ALL_EQ_SETTINGS, LorvevelMessageID.PEQ_INFO, listener);
        this.owner.addFlow(controlFlow);
    }

    /**
     * Accepts only these seven exact rates. Anything else, such as 22050, returns null, which SET
     * treats as an unsupported rate.
     */
    public static SampleRate toSampleRateEnum(int rate) {
        switch(rate) {
            case 8000:
                return SampleRate.R8;
            case 16000:
                return SampleRate.R16;
            case 32000:
                return SampleRate.R32;
            case 44100:
                return SampleRate.R441;
            case 48000:
                return SampleRate.R48;
            case 88200:
                return SampleRate.R882;
            case 96000:
                return SampleRate.R96;
            default:
                return null;
        }
    }

    /**
     * settingList is copied into a new list, so later flows that change it do not alter the
     * message sent. The result is reported as PEQ_INFO with success.
     */
    public final void notifyAllEqPayload() {
        String tag1 = this.tag;
        this.logger6.d(tag1, "function = notifyGetAllEqPayload()");
        LinkedList<LorvevelEQSettings> result = new LinkedList<>();
        result.addAll(this.settingList);
        LorvevelEQStatusMsg msg = new LorvevelEQStatusMsg(result);
        msg.setMessageId(LorvevelMessageID.PEQ_INFO);
        this.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void getRunningEQSetting(LorvevelDeviceListener listener) {
        // Queued with RUNNING_PEQ_STATUS as its message id, but executeFlow handles it on the same
        // path as a full read.
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_RUNNING_EQ_SETTINGS, LorvevelMessageID.RUNNING_PEQ_STATUS, listener);
        this.owner.addFlow(controlFlow);
    }



    /**
     * Despite its name, categoryId is a 1-based band position. The reported category id comes from
     * the band at categoryId - 1, and status 1 is set when that position equals runningIndex. A
     * null band info gives settings without a payload.
     */
    public static LorvevelEQSettings convertToEqSettings(PeqSessionControl owner, int categoryId, PeqBandInfo peqBandInfo) {
        LorvevelEQSettings lorvevelEQSettings;

        int newCateId = owner.peqMgr.dataManager.getBand(categoryId - 1).categoryId;
        lorvevelEQSettings = new LorvevelEQSettings();
        lorvevelEQSettings.setCategoryId(newCateId);
        if (categoryId == owner.runningIndex) {
            lorvevelEQSettings.setStatus(1);
        } else {
            lorvevelEQSettings.setStatus(0);
        }

        String tag1 = owner.tag;
        owner.logger6.d(tag1, "function = convertToEqPayload");
        LorvevelEQPayload tempEqPayload = null;
        if (peqBandInfo != null) {
            tempEqPayload = new LorvevelEQPayload();
            List<PeqBand> peqBandInfoList = peqBandInfo.bands;
            owner.logger6.d(tag1, "state = peqBandInfoList size: " + peqBandInfoList.size());
            LinkedList<LorvevelEQPayload.EQIDParam> eqidParamList = new LinkedList<>();
            int bandCount = 0;

            // Only enabled bands become parameters, so bandCount equals the number of parameters
            // added.
            for (int i = 0; i < peqBandInfoList.size(); i++) {
                PeqBand peqBand = peqBandInfoList.get(i);
                if (peqBand.enabled == 1) {
                    LorvevelEQPayload.EQIDParam eqidParam = new LorvevelEQPayload.EQIDParam();
                    eqidParam.setFrequency(peqBand.freq);
                    eqidParam.setGainValue(peqBand.gain);
                    eqidParam.setBandType(peqBand.type);
                    eqidParam.setQValue(peqBand.q);
                    eqidParamList.add(eqidParam);
                }

                if (peqBand.enabled == 1) {
                    ++bandCount;
                }
            }

            tempEqPayload.setBandCount(bandCount);
            tempEqPayload.setIirParams(eqidParamList);

        }

        if (tempEqPayload == null) {
            return lorvevelEQSettings;
        }

        // The payload's sample-rate value is expanded into a full list. When that value is a
        // bitmask, a single rate is then chosen: R441's rate by default, or, when exactly three
        // rates are listed, the first that is neither R441's nor R48's. A mask expanding to 44100,
        // 48000 and 96000 therefore yields 96000.
        int[] sampleRates = expandSampleRates(tempEqPayload.getSampleRate());
        tempEqPayload.setAllSampleRates(sampleRates);

        if (tempEqPayload.getSampleRate() < SampleRate.R8.getSampleRateValue()) {
            int sampleRate1 = SampleRate.R441.getSampleRateValue();
            if (sampleRates.length == 3) {
                int rateCount = sampleRates.length;

                for(int j = 0; j < rateCount; ++j) {
                    int sampleRate2 = sampleRates[j];
                    if (sampleRate2 != SampleRate.R441.getSampleRateValue() && sampleRate2 != SampleRate.R48.getSampleRateValue()) {
                        sampleRate1 = sampleRate2;
                        break;
                    }
                }
            }

            tempEqPayload.setSampleRate(sampleRate1);
        }

        lorvevelEQSettings.setEqPayload(tempEqPayload);

        return lorvevelEQSettings;
    }

    @Override
    public final void replaceEQSetting(int cateId, int cateIdto, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CategoryId", Integer.valueOf(cateId));
        params.put("CategoryIdTo", Integer.valueOf(cateIdto));
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.REPLACE_EQ_SETTINGS, LorvevelMessageID.REPLACE_EQ_STATUS, params, listener);
        this.owner.addFlow(controlFlow);
    }

    @Override
    public final void resetEQSetting(int cateId, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CategoryId", Integer.valueOf(cateId));
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.RESET_EQ_SETTINGS, LorvevelMessageID.RESET_EQ_STATUS, params, listener);
        this.owner.addFlow(controlFlow);
    }

    @Override
    public final void setEQSetting(int cateId, LorvevelEQPayload eqInfo, boolean saveOrNot, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CategoryId", Integer.valueOf(cateId));
        params.put("Payload", eqInfo);
        params.put("SaveOrNot", saveOrNot);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_EQ_SETTINGS, LorvevelMessageID.PEQ_INFO, params, listener);
        this.owner.addFlow(controlFlow);
    }


    /**
     * Reports a result for the owner's running flow and moves the queue on. The flowLock wait is
     * limited to 3 seconds. If the lock is taken and a flow is running, a LorvevelCallbackTask is
     * started on its own thread, so the listener runs off the calling thread.
     */
    public final void updateResult(LorvevelStatusCode code, LorvevelBaseMsg infoData) {
        DeviceManager manager = this.owner;
        LorvevelLogger resultLogger = this.logger6;
        String resultTag = this.tag;
        resultLogger.d(resultTag, "function = updateResult");
        resultLogger.d(resultTag, "result = " + (new Gson()).toJson(infoData));

        try {
            if (manager.flowLock.tryLock() || manager.flowLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                FlowRequest runningFlow = manager.runningFlow;
                if (runningFlow != null) {
                    LorvevelCallbackTask callbackTask = new LorvevelCallbackTask(this, runningFlow, code, infoData, 6);
                    (new Thread(callbackTask)).start();
                }
            }
        } catch (Exception resultException) {
            resultLogger.e(resultException);
        } finally {
            if (manager.flowLock.isHeldByCurrentThread()) {
                manager.flowLock.unlock();
            }
        }

        // Runs after the finally block has released flowLock. It is reached even when the lock was
        // not obtained or no flow was running, so the queue keeps moving.
        manager.runNextFlow();
    }


}
