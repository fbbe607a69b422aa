/*
 * Turns the outcomes of the PEQ stage pipeline into results for the running flow held by
 * PeqSessionControl. onActionCompleted branches on the finished AudioEvent and, for some events,
 * on the type of the running DeviceCommand flow, then replies through updateResult.
 * onLoadPeqUiData and onLoadPeqUiExtData fill currentSettings and settingList, which the
 * completion cases then report, and onLoadBackupPeqSubContent restores one entry from the backup
 * image and queues the stages that save it. The replace cases chain by setting the manager's event
 * to the next case of the switch. Every callback except onActionError returns without reporting
 * when owner.runningFlow is null.
 */
package app.lorvevel.control;

import app.peq.SampleRate;
import app.peq.AudioEvent;
import app.peq.PeqManager;
import app.peq.PeqRole;
import util.ByteUtils;
import app.command.PeqPathType;
import app.command.PeqRequestCommand;
import app.command.PeqStage;
import app.command.PeqStoreCommand;
import app.command.PeqStageLoadUiExtData;
import app.command.PeqStagePathLoad;
import app.command.PeqStageSavePath;
import app.command.PeqStageUpdate;
import app.peq.PeqStageEntry;
import app.peq.PeqBandInfo;
import app.peq.PeqConfig;
import app.peq.PeqDataManager;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEQSettings;
import com.lorvevel.sdk.api.message.LorvevelEQStatusMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class PeqFlowCallback {

    /**
     * All state the callbacks read and write lives on this session (runningFlow, settingList,
     * currentSettings, indexes, peqMgr); the callback keeps none of its own.
     */
    public final PeqSessionControl manager;

    public PeqFlowCallback(PeqSessionControl manager) {
        this.manager = manager;
    }

    public final void onActionCompleted(AudioEvent audioEvent) {
        LorvevelBaseMsg lorvevelSppMsg;

        PeqSessionControl peqSessionControl = this.manager;
        peqSessionControl.logger6.d(peqSessionControl.tag, "function = OnActionCompleted");
        // A null event is logged and ignored, with no result reported.
        if (audioEvent == null) {
            PeqSessionControl peqSessionControl2 = this.manager;
            peqSessionControl2.logger6.d(peqSessionControl2.tag, "state = action is null");
            return;
        }
        PeqSessionControl peqSessionControl3 = this.manager;
        peqSessionControl3.logger6.d(peqSessionControl3.tag, "state = OnActionCompleted: " + audioEvent);
        PeqSessionControl peqSessionControl4 = this.manager;
        // With no running flow the event is only logged, so every reply below answers
        // owner.runningFlow.
        if (peqSessionControl4.owner.runningFlow == null) {
            peqSessionControl4.logger6.d(peqSessionControl4.tag, "state = mLorvevelSDK.mRunningFlow is null");
            return;
        }
        switch (audioEvent) {
            case LoadUiData:
                switch (this.manager.owner.runningFlow.type) {
                    case GET_ALL_EQ_SETTINGS:
                        // For GET_ALL_EQ_SETTINGS the reply is built by getAllEqPayload2 from the
                        // session; flow types other than the two listed get no reply from this
                        // case.
                        PeqSessionControl.getAllEqPayload2(this.manager);
                        return;
                    case GET_RUNNING_EQ_SETTINGS: {
                        LinkedList<LorvevelEQSettings> linkedList = new LinkedList<>();
                        // Wraps currentSettings as last filled by onLoadPeqUiData and
                        // onLoadPeqUiExtData.
                        linkedList.add(this.manager.currentSettings);
                        lorvevelSppMsg = new LorvevelEQStatusMsg(linkedList);
                        lorvevelSppMsg.setMessageId(this.manager.owner.runningFlow.type == DeviceCommand.SET_EQ_SETTINGS ? LorvevelMessageID.PEQ_INFO : LorvevelMessageID.RUNNING_PEQ_STATUS);
                        this.manager.updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelSppMsg);
                        return;
                    }
                    default:
                        return;
                }
            case GetEqSetting: {
                this.manager.peqMgr.prepareState();
                PeqSessionControl peqSessionControl8 = this.manager;
                // respTimeout takes the number of known bands and runningIndex the data manager's
                // status, which the GET_RUNNING branch uses as a 1-based band position: status 3
                // reads getBand(2).
                peqSessionControl8.respTimeout = peqSessionControl8.peqMgr.dataManager.bands.size();
                PeqSessionControl peqSessionControl9 = this.manager;
                peqSessionControl9.runningIndex = peqSessionControl9.peqMgr.dataManager.status;
                switch (this.manager.owner.runningFlow.type) {
                    case GET_ALL_EQ_SETTINGS:
                        PeqSessionControl.getAllEqPayload2(this.manager);
                        return;
                    case GET_RUNNING_EQ_SETTINGS: {
                        PeqSessionControl peqSessionControl11 = this.manager;
                        PeqStageEntry bandData = peqSessionControl11.peqMgr.dataManager.getBand(peqSessionControl11.runningIndex - 1);
                        // With no band at that position the reply is the default settings for
                        // runningIndex itself.
                        if (bandData == null) {
                            PeqSessionControl peqSessionControl12 = this.manager;
                            LorvevelEQSettings lorvevelEQSettings = peqSessionControl12.createDefaultSettings(peqSessionControl12.runningIndex);
                            LinkedList<LorvevelEQSettings> linkedList2 = new LinkedList<>();
                            linkedList2.add(lorvevelEQSettings);
                            lorvevelSppMsg = new LorvevelEQStatusMsg(linkedList2);
                        } else {
                            int settingIndex = bandData.categoryId;
                            // Category ids above 100, such as the 101..104 that
                            // onLoadBackupPeqSubContent gives to keyed entries, are applied on a
                            // PeqGetThread with the band's index, and this case reports nothing
                            // itself.
                            if (settingIndex > 100) {
                                PeqSessionControl peqSessionControl13 = this.manager;
                                new PeqGetThread(peqSessionControl13, bandData.index).start();
                                return;
                            }
                            // Otherwise the reply holds the default settings for the band's
                            // category id.
                            LorvevelEQSettings lorvevelEQSettings2 = this.manager.createDefaultSettings(settingIndex);
                            LinkedList<LorvevelEQSettings> linkedList3 = new LinkedList<>();
                            linkedList3.add(lorvevelEQSettings2);
                            lorvevelSppMsg = new LorvevelEQStatusMsg(linkedList3);
                        }
                        lorvevelSppMsg.setMessageId(LorvevelMessageID.RUNNING_PEQ_STATUS);
                        this.manager.updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelSppMsg);
                        return;
                    }
                    default:
                        return;
                }
            }
            case UpdateAndSave:
            case SetPEQGroupIdx: {
                // Update and group-select completions refresh the same counters as GetEqSetting
                // and reply PEQ_INFO with currentSettings whatever the flow type.
                this.manager.peqMgr.prepareState();
                PeqSessionControl peqSessionControl15 = this.manager;
                peqSessionControl15.respTimeout = peqSessionControl15.peqMgr.dataManager.bands.size();
                PeqSessionControl peqSessionControl16 = this.manager;
                peqSessionControl16.runningIndex = peqSessionControl16.peqMgr.dataManager.status;
                LinkedList<LorvevelEQSettings> linkedList4 = new LinkedList<>();
                linkedList4.add(this.manager.currentSettings);
                LorvevelEQStatusMsg lorvevelEQStatusMsg4 = new LorvevelEQStatusMsg(linkedList4);
                lorvevelEQStatusMsg4.setMessageId(LorvevelMessageID.PEQ_INFO);
                PeqSessionControl peqSessionControl17 = this.manager;
                peqSessionControl17.updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelEQStatusMsg4);
                return;
            }
            case ResetPEQSetting:
                // The reset reply passes a null message, so only the status code reports success.
                new LorvevelBaseMsg().setMessageId(LorvevelMessageID.REPLACE_EQ_STATUS);
                this.manager.updateResult(LorvevelStatusCode.STATUS_SUCCESS, null);
                return;
            case ReplacePEQSetting: {
                PeqSessionControl peqSessionControl18 = this.manager;
                PeqManager peqManager = peqSessionControl18.peqMgr;
                // replacedIndex serves as the NV offset; only 0..3 is accepted, and any other
                // value is logged and returns without a result.
                int nvOffset = peqSessionControl18.replacedIndex;
                PeqRole peqRole = peqSessionControl18.getPeqRole();
                PeqDataManager dataManager = peqManager.dataManager;
                ReentrantLock lock = peqManager.lock;
                LorvevelLogger logger = peqManager.logger;
                if (nvOffset >= 0 && nvOffset <= 3) {
                    try {
                        // tryLock takes a free lock at once, otherwise waits up to 5000 ms; if
                        // both fail nothing is queued or reported. The finally unlocks only when
                        // this thread holds the lock, since unlocking an unheld ReentrantLock
                        // throws IllegalMonitorStateException.
                        if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                            // Setting the event to ReadUiExtData before execute names the case
                            // below that continues a replace.
                            peqManager.event = AudioEvent.ReadUiExtData;
                            // Stages left from an earlier run are cleared so the queue holds only
                            // the load stage.
                            dataManager.clearStages();
                            dataManager.setNvOffset(nvOffset);
                            // A CLIENT role gets the same load stage at position 0 but renamed and
                            // flagged isRelay; every other role gets it unchanged.
                            if (peqRole != PeqRole.CLIENT) {
                                dataManager.stageQueue.offer(new PeqStageLoadUiExtData(peqManager, dataManager.peqKey, 0));
                            } else {
                                ConcurrentLinkedQueue stageQueue = dataManager.stageQueue;
                                PeqStage relayStage = new PeqStageLoadUiExtData(peqManager, dataManager.peqKey, 0);
                                relayStage.name = "PeqStageLoadUiExtDataRelay";
                                relayStage.isRelay = true;
                                stageQueue.offer(relayStage);
                            }
                            // execute runs while the lock is held, and the finally releases it
                            // whether or not execute throws.
                            peqManager.execute();
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    } finally {
                        if (lock.isHeldByCurrentThread()) {
                            lock.unlock();
                        }
                    }
                    return;
                }
                logger.d("LorvevelPeqMgr", "peqNvOffset should be 0~3");
                return;
            }
            case ReadUiExtData: {
                PeqSessionControl peqSessionControl19 = this.manager;
                PeqManager peqManager2 = peqSessionControl19.peqMgr;
                PeqConfig uiExtData = peqManager2.dataManager.uiExtData;
                // The band index to write is the session's targetIndex, set on the shared
                // uiExtData object before updateUiExtData receives it.
                uiExtData.bandIndex = peqSessionControl19.targetIndex;
                int nvOffset2 = peqSessionControl19.replacedIndex;
                PeqRole peqRole2 = peqSessionControl19.getPeqRole();
                PeqDataManager dataManager2 = peqManager2.dataManager;
                ReentrantLock lock2 = peqManager2.lock;
                LorvevelLogger logger2 = peqManager2.logger;
                if (nvOffset2 >= 0 && nvOffset2 <= 3) {
                    try {
                        if (lock2.tryLock() || lock2.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                            // The event advances to UpdateUiExtData, the next case below; offset
                            // range and locking follow the ReplacePEQSetting case.
                            peqManager2.event = AudioEvent.UpdateUiExtData;
                            dataManager2.clearStages();
                            dataManager2.setNvOffset(nvOffset2);
                            peqManager2.updateUiExtData(nvOffset2, uiExtData, peqRole2);
                            peqManager2.execute();
                        }
                    } catch (Exception e) {
                        logger2.e(e);
                    } finally {
                        if (lock2.isHeldByCurrentThread()) {
                            lock2.unlock();
                        }
                    }
                    return;
                }
                logger2.d("LorvevelPeqMgr", "peqNvOffset should be 0~3");
                return;
            }
            case UpdateUiExtData: {
                PeqSessionControl peqSessionControl20 = this.manager;
                // Finds the first settingList positions whose category ids equal categoryId
                // (source) and categoryIdTo (target); the steps below expect both to be found,
                // since a miss leaves the index at -1.
                int categoryId = peqSessionControl20.categoryId;
                int fromIndex = -1;
                for (int i = 0; i < peqSessionControl20.settingList.size(); i++) {
                    if (((LorvevelEQSettings) peqSessionControl20.settingList.get(i)).getCategoryId() == categoryId) {
                        fromIndex = i;
                        break;
                    }
                }
                PeqSessionControl peqSessionControl21 = this.manager;
                int categoryIdTo = peqSessionControl21.categoryIdTo;
                int toIndex = -1;
                for (int i = 0; i < peqSessionControl21.settingList.size(); i++) {
                    if (((LorvevelEQSettings) peqSessionControl21.settingList.get(i)).getCategoryId() == categoryIdTo) {
                        toIndex = i;
                        break;
                    }
                }
                // Move the setting of the source category into the slot of the target category
                LorvevelEQSettings lorvevelEQSettings3 = (LorvevelEQSettings) this.manager.settingList.get(fromIndex);
                // The moved setting takes status 1 from the target slot it overwrites, and its
                // payload index becomes the 1-based target position: moving into position 2 sets
                // index 3.
                if (((LorvevelEQSettings) this.manager.settingList.get(toIndex)).getStatus() == 1) {
                    lorvevelEQSettings3.setStatus(1);
                }
                lorvevelEQSettings3.getEqPayload().setIndex(toIndex + 1);
                // The target slot is overwritten first and the source position removed after, so
                // the list shrinks by one.
                this.manager.settingList.set(toIndex, lorvevelEQSettings3);
                this.manager.settingList.remove(fromIndex);
                new LinkedList<>().addAll(this.manager.settingList);
                // The reply carries REPLACE_EQ_STATUS and no settings.
                lorvevelSppMsg = new LorvevelBaseMsg();
                lorvevelSppMsg.setMessageId(LorvevelMessageID.REPLACE_EQ_STATUS);
                PeqSessionControl peqSessionControl22 = this.manager;
                peqSessionControl22.updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelSppMsg);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Any failed stage is reported as STATUS_FAIL; the message carries the running flow's own
     * messageId, or is null when no flow is running.
     */
    public final void onActionError(AudioEvent audioEvent) {
        LorvevelBaseMsg lorvevelSppMsg;
        PeqSessionControl peqSessionControl = this.manager;
        peqSessionControl.logger6.d(peqSessionControl.tag, "function = OnActionError: " + audioEvent);
        if (peqSessionControl.owner.runningFlow == null) {
            peqSessionControl.logger6.d(peqSessionControl.tag, "state = mRunningFlow is null");
            lorvevelSppMsg = null;
        } else {
            peqSessionControl.logger6.d(peqSessionControl.tag, "state = RunningFlow: " + peqSessionControl.owner.runningFlow.type);
            lorvevelSppMsg = new LorvevelBaseMsg();
            lorvevelSppMsg.setMessageId(peqSessionControl.owner.runningFlow.messageId);
        }
        peqSessionControl.updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelSppMsg);
    }

    /**
     * Restores the entry for resetCategoryId from the backup image into both the band list and the
     * write-back image, then queues the stages that save and reload it. Both images share one
     * layout: a two-byte entry count, then entries of a two-byte band count followed by bandCount
     * four-byte records, so each entry spans bandCount*4+2 bytes.
     */
    public final void onLoadBackupPeqSubContent() {
        PeqSessionControl peqSessionControl = this.manager;
        peqSessionControl.logger6.d(peqSessionControl.tag, "function = OnLoadBackupPeqSubContent");
        if (peqSessionControl.owner.runningFlow == null) {
            peqSessionControl.logger6.d(peqSessionControl.tag, "state = mRunningFlow is null");
            return;
        }
        PeqManager peqManager = peqSessionControl.peqMgr;
        int resetCategoryId = peqSessionControl.resetCategoryId;
        PeqRole peqRole = peqSessionControl.getPeqRole();
        ReentrantLock lock = peqManager.lock;
        PeqDataManager dataManager = peqManager.dataManager;
        try {
            // Same lock pattern as the replace cases; if the lock is not obtained, or the backup
            // is null or empty, nothing is queued or reported.
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                // ResetPEQSetting is the completion case that reports the reset's success.
                peqManager.event = AudioEvent.ResetPEQSetting;
                if (dataManager.stageQueue != null) {
                    dataManager.clearStages();
                }
                String backupHex = ByteUtils.toHexString("", dataManager.backupData);
                dataManager.logger.d("getBackup: ", backupHex);
                byte[] backup = dataManager.backupData;
                if (backup != null && backup.length != 0) {
                    LinkedList<PeqStageEntry> backupBands = new LinkedList<>();
                    LinkedList<byte[]> backupEntries = new LinkedList<>();
                    LinkedList<byte[]> currentEntries = new LinkedList<>();
                    // Example: with a count of 2 and a first band count of 3, the first entry
                    // spans bytes 2..15 (3*4+2 = 14 bytes) and the second starts at 16.
                    int backupCount = ByteUtils.bytesToInt(backup[1], backup[0]);
                    int pos = 2;
                    int start = 2;
                    for (int n = 0; n < backupCount; n++) {
                        PeqStageEntry bandData = new PeqStageEntry();
                        int bandCount = ByteUtils.bytesToInt(backup[pos + 1], backup[pos]);
                        byte[] keyBytes = new byte[2];
                        // The key comes from bytes 4 and 5 of the entry, swapped into keyBytes
                        // before conversion.
                        keyBytes[0] = backup[pos + 5];
                        keyBytes[1] = backup[pos + 4];
                        int key = ByteUtils.bytesToInt(keyBytes[0], keyBytes[1]);
                        int keyBase = PeqManager.nvKeyBase;
                        // Entries keyed base+28..base+31 take their indexes from the key
                        if (key == keyBase + 28 || key == keyBase + 29 || key == keyBase + 30 || key == keyBase + 31) {
                            int keyOffset = ByteUtils.bytesToInt(keyBytes[0], keyBytes[1]) - PeqManager.nvKeyBase;
                            // Offsets 28..31 give band index 0..3 and category id 101..104 (offset
                            // 30 gives index 2, category 103); other entries get index 0 and their
                            // 1-based position among the parsed bands as category id.
                            bandData.index = keyOffset - 28;
                            bandData.categoryId = keyOffset + 73;
                        } else {
                            bandData.index = 0;
                            bandData.categoryId = backupBands.size() + 1;
                        }
                        pos += bandCount * 4 + 2;
                        int length = pos - start;
                        byte[] entry = new byte[length];
                        System.arraycopy(backup, start, entry, 0, length);
                        backupEntries.add(entry);
                        backupBands.add(bandData);
                        start = pos;
                    }
                    // The current write-back image is split the same way, but only into raw
                    // entries; its bands come from dataManager.bands.
                    byte[] current = dataManager.getWriteBack();
                    int currentCount = ByteUtils.bytesToInt(current[1], current[0]);
                    int currentPos = 2;
                    int currentStart = 2;
                    for (int n = 0; n < currentCount; n++) {
                        currentPos += ByteUtils.bytesToInt(current[currentPos + 1], current[currentPos]) * 4 + 2;
                        int length = currentPos - currentStart;
                        byte[] entry = new byte[length];
                        System.arraycopy(current, currentStart, entry, 0, length);
                        currentEntries.add(entry);
                        currentStart = currentPos;
                    }
                    // Restore the selected entry from the backup
                    int target = resetCategoryId - 1;
                    // resetCategoryId is 1-based: 3 replaces position 2 in both the bands and the
                    // current entries, and both lists need more than target elements or set
                    // throws.
                    LinkedList bands = dataManager.bands;
                    bands.set(target, backupBands.get(target));
                    dataManager.bands = bands;
                    currentEntries.set(target, backupEntries.get(target));
                    // The merged image is a two-byte header plus the summed entry lengths, with
                    // the entry count in the first byte.
                    int total = 2;
                    for (byte[] entry : currentEntries) {
                        total += entry.length;
                    }
                    byte[] merged = new byte[total];
                    merged[0] = (byte) currentEntries.size();
                    int offset = 2;
                    for (byte[] entry : currentEntries) {
                        System.arraycopy(entry, 0, merged, offset, entry.length);
                        offset += entry.length;
                    }
                    dataManager.setWriteBack(merged);
                    byte[] subContent = dataManager.writeBack;
                    subContent[0] = 0;
                    subContent[1] = 0;
                    ConcurrentLinkedQueue stageQueue = dataManager.stageQueue;
                    // A non-CLIENT role first queues the save-path stage and request 8, a
                    // non-AGENT role then queues request 0, the path load and the update, and
                    // every role ends with requests 2 and 4 and a store tagged with
                    // resetCategoryId. So AGENT gets save, 8, 2, 4, store and CLIENT gets 0, load,
                    // update, 2, 4, store.
                    if (peqRole != PeqRole.CLIENT) {
                        stageQueue.offer(new PeqStageSavePath(peqManager, PeqPathType.SavePeqPath));
                        stageQueue.offer(new PeqRequestCommand(peqManager, 8));
                    }
                    if (peqRole != PeqRole.AGENT) {
                        stageQueue.offer(new PeqRequestCommand(peqManager, 0));
                        stageQueue.offer(new PeqStagePathLoad(peqManager, PeqPathType.SavePeqPath));
                        stageQueue.offer(new PeqStageUpdate(peqManager));
                    }
                    stageQueue.offer(new PeqRequestCommand(peqManager, 2));
                    stageQueue.offer(new PeqRequestCommand(peqManager, 4));
                    // The cast keeps only the low byte of resetCategoryId.
                    stageQueue.offer(new PeqStoreCommand(peqManager, (byte) resetCategoryId));
                    peqManager.execute();
                }
            }
        } catch (Exception e) {
            peqManager.logger.e(e);
            // Any exception is logged and reported through onActionError with the event current at
            // that moment.
            peqManager.callback.onActionError(peqManager.event);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    /**
     * A null peqBandInfo fails the running flow at once. Under GET_ALL_EQ_SETTINGS each call
     * appends a new setting whose index is the next 1-based position (two already listed gives 3);
     * any other flow replaces currentSettings using runningIndex and marks it status 1.
     */
    public final void onLoadPeqUiData(PeqBandInfo peqBandInfo) {
        PeqSessionControl peqSessionControl = this.manager;
        peqSessionControl.logger6.d(peqSessionControl.tag, "function = OnLoadPeqUiData");
        PeqSessionControl peqSessionControl2 = this.manager;
        FlowRequest runningFlow = peqSessionControl2.owner.runningFlow;
        if (runningFlow == null) {
            peqSessionControl2.logger6.d(peqSessionControl2.tag, "state = mRunningFlow is null");
            return;
        }
        if (peqBandInfo == null) {
            peqSessionControl2.updateResult(LorvevelStatusCode.STATUS_FAIL, null);
        } else if (runningFlow.type == DeviceCommand.GET_ALL_EQ_SETTINGS) {
            int size = peqSessionControl2.settingList.size() + 1;
            PeqSessionControl peqSessionControl5 = this.manager;
            peqSessionControl5.currentSettings = PeqSessionControl.convertToEqSettings(peqSessionControl5, size, peqBandInfo);
            PeqSessionControl peqSessionControl6 = this.manager;
            peqSessionControl6.settingList.add(peqSessionControl6.currentSettings);
        } else {
            peqSessionControl2.currentSettings = PeqSessionControl.convertToEqSettings(peqSessionControl2, peqSessionControl2.runningIndex, peqBandInfo);
            this.manager.currentSettings.setStatus(1);
        }
    }

    /**
     * Edits currentSettings in place: filterType becomes the category id, bandIndex the payload
     * index, channel the sample rate, flags the band count and version/100 both gains (version 250
     * gives 2.5). A null peqConfig fails the flow instead.
     */
    public final void onLoadPeqUiExtData(PeqConfig peqConfig) {
        PeqSessionControl peqSessionControl = this.manager;
        peqSessionControl.logger6.d(peqSessionControl.tag, "function = OnLoadPeqUiExtData");
        if (peqSessionControl.owner.runningFlow == null) {
            peqSessionControl.logger6.d(peqSessionControl.tag, "state = mRunningFlow is null");
        } else if (peqConfig == null) {
            peqSessionControl.updateResult(LorvevelStatusCode.STATUS_FAIL, null);
        } else {
            this.manager.currentSettings.setCategoryId(peqConfig.filterType);
            this.manager.currentSettings.getEqPayload().setIndex(peqConfig.bandIndex);
            this.manager.currentSettings.getEqPayload().setSampleRate(peqConfig.channel);
            // The stored sample-rate value is expanded into the list kept as all sample rates.
            int[] expandSampleRates = PeqSessionControl.expandSampleRates(this.manager.currentSettings.getEqPayload().getSampleRate());
            this.manager.currentSettings.getEqPayload().setAllSampleRates(expandSampleRates);
            // A channel value below R8 is replaced: by R441's value by default, or, when the
            // expansion gives exactly three rates, by the first of them that is neither R441 nor
            // R48, keeping R441 if none qualifies.
            if (peqConfig.channel < SampleRate.R8.getSampleRateValue()) {
                int sampleRateValue = SampleRate.R441.getSampleRateValue();
                if (expandSampleRates.length == 3) {
                    int length = expandSampleRates.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        int i2 = expandSampleRates[i];
                        if (i2 != SampleRate.R441.getSampleRateValue() && i2 != SampleRate.R48.getSampleRateValue()) {
                            sampleRateValue = i2;
                            break;
                        }
                        i++;
                    }
                }
                this.manager.currentSettings.getEqPayload().setSampleRate(sampleRateValue);
            }
            this.manager.currentSettings.getEqPayload().setBandCount(peqConfig.flags);
            this.manager.currentSettings.getEqPayload().setLeftGain((float) (peqConfig.version / 100.0d));
            this.manager.currentSettings.getEqPayload().setRightGain((float) (peqConfig.version / 100.0d));
            this.manager.currentSettings.getEqPayload().setCalibration(0.0f);
            PeqSessionControl peqSessionControl4 = this.manager;
            peqSessionControl4.logger6.d(peqSessionControl4.tag, "state = CategoryId: " + this.manager.currentSettings.getCategoryId());
            PeqSessionControl peqSessionControl5 = this.manager;
            peqSessionControl5.logger6.d(peqSessionControl5.tag, "state = BandCount: " + this.manager.currentSettings.getEqPayload().getBandCount());
            PeqSessionControl peqSessionControl6 = this.manager;
            peqSessionControl6.logger6.d(peqSessionControl6.tag, "state = LeftGain: " + this.manager.currentSettings.getEqPayload().getLeftGain());
        }
    }

    /**
     * A timeout reports STATUS_TIMEOUT with the running flow's messageId; the string is only
     * logged, and nothing is reported when no flow is running.
     */
    public final void onResponseTimeout(String str) {
        PeqSessionControl peqSessionControl2 = this.manager;
        peqSessionControl2.logger6.d(peqSessionControl2.tag, "function = onResponseTimeout: " + str);
        if (peqSessionControl2.owner.runningFlow == null) {
            peqSessionControl2.logger6.d(peqSessionControl2.tag, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg lorvevelSppMsg = new LorvevelBaseMsg();
        lorvevelSppMsg.setMessageId(peqSessionControl2.owner.runningFlow.messageId);
        peqSessionControl2.logger6.d(peqSessionControl2.tag, "state = RunningFlow: " + peqSessionControl2.owner.runningFlow.type);
        peqSessionControl2.updateResult(LorvevelStatusCode.STATUS_TIMEOUT, lorvevelSppMsg);
    }
}
