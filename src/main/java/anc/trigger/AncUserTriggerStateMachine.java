/*
 * Runs one user-triggered ANC pass for an agent earbud and an optional partner. onReceiveData
 * filters incoming device packets and posts them to the state machine as messages. parsePzData and
 * parseSzData decode each side's raw TLV data into DeviceSideData fields and generated files, and
 * fetchDataBlobs loads FIR arrays that buildFilterPacket packs for sending. Partner-bound packets
 * pass through wrapPacket, which depends on sessionHeader. onFlowEnd closes the run: it logs the
 * timing built by appendStepLog, hands an AncCallback to every listener and advances the
 * AncManager stage queue.
 */
package anc.trigger;

import android.os.Message;

import com.lorvevel.libNativeAnc1568.NativeAnc1568;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Collection;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import anc.command.AncCommand;
import anc.command.ExpectedResponseCheck;
import anc.command.AncUserTriggerTask;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.ProtocolListener;
import role.DeviceRole2;
import ancdata.AncCallback;
import ancdata.AncFilterConstants;
import statemachine.StateMachine;
import util.ByteUtils;

/**
 * State machine for the user-triggered ANC flow (PZ/SZ data parsing and result reporting).
 */
public final class AncUserTriggerStateMachine extends StateMachine {

    /**
     * Owned by startTimeout, which cancels and replaces it on each call, so a new timeout
     * supersedes any earlier one held here.
     */
    public Timer timer;
    // channel to app
    public AncUserTriggerTask progressListener;
    /**
     * Per-side results: the parse and fetch methods write into these, and onFlowEnd reads uuThrd,
     * firData and wearingStatus from them.
     */
    public DeviceSideData agentData;
    public DeviceSideData partnerData;
    // condition
    public boolean partnerConnected;
    public boolean calibrated;
    public boolean szDone;
    public boolean pzReady;
    public boolean silenceFlag;
    /**
     * Copied into the callback status by onFlowEnd; only 0 attaches offsets and FIR data.
     */
    public int resultCode;
    public boolean gainReady;
    public boolean fbReady;
    public boolean firReady;
    /**
     * wrapPacket copies its first two bytes into every wrapped packet, so it needs at least two
     * bytes before any partner-bound packet is built.
     */
    public byte[] sessionHeader;
    // controller
    public AncManager ancController;
    public boolean hostAcked;
    public boolean resultPending;
    public FlowStep stateInit;
    public FlowStep stateCalibrate;
    public FlowStep stateGenPz;
    public FlowStep stateSzWait;
    public FlowStep stateDone;
    public FlowStep stateEnd;
    public FlowStep stateReady;
    public boolean deviceErrorFlag;
    public int pollCount;
    public boolean resultSent;
    public int sequence;
    // Main/Follower 相關
    public boolean agentIsPrimary;
    /**
     * Set by onReceiveData when a termination notification with a status other than STOP arrives.
     */
    public boolean deviceTerminated;
    public int errorCount;
    public int timeoutCount;
    /**
     * Reported to listeners as the callback's filter value.
     */
    public int resultFlag;
    // ANC filter the device reports as default, restored when the run keeps the default filter
    public int defaultAncIndex;
    public boolean sessionFlag;
    public int retryLimit;
    public int stepCount;
    public boolean checkFailed;
    // Timing log
    public String timingLog;
    /**
     * Millisecond clock truncated to int; onFlowEnd subtracts it from the truncated current time
     * to log the total.
     */
    public int startTime;
    public int lastTimestamp;

    /**
     * Name of the step whose segment the next appendStepLog call will time.
     */
    public String lastTag;

    // logger
    public LorvevelLogger logger;

    // 開 Timer
    public static void startTimeout(AncUserTriggerStateMachine machine, int timeoutMs) {
        LorvevelLogger logger = machine.logger;
        // Cancelling first stops the earlier Timer and its pending task, so a replaced timeout
        // cannot fire; a failure here is only logged and the new timer is still created.
        try {
            if (machine.timer != null) {
                machine.timer.cancel();
                machine.timer = null;
            }
        } catch (Exception e) {
            logger.e(e);
        }

        // A fresh Timer is built because a cancelled java.util.Timer cannot schedule again;
        // TimeoutTask runs once after timeoutMs, and errors are logged rather than thrown.
        try {
            machine.timer = new Timer();
            TimeoutTask task = new TimeoutTask(machine);
            machine.timer.schedule(task, timeoutMs);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Builds a 208-byte packet: a fixed 16-byte header, the side's uuThrd as 4 bytes at offset 16,
     * then the first 188 bytes of its firData at offset 20, so firData must hold at least 188
     * bytes.
     */
    public static byte[] buildFilterPacket(AncUserTriggerStateMachine machine, boolean isPartner) {
        byte[] packet = new byte[208];
        packet[0] = 0x05;
        packet[1] = 0x5a;
        packet[2] = (byte) 0xCC;
        packet[3] = 0x00;
        packet[4] = 0x14;
        packet[5] = 0x0E;
        packet[6] = 0x00;
        packet[7] = 0x02;
        packet[8] = 0x11;
        packet[9] = 0x02;
        packet[10] = 0x00;
        packet[11] = 0x00;
        packet[12] = 0x00;
        packet[13] = 0x12;
        packet[14] = (byte) 0xC0;
        packet[15] = 0x00;
        if (isPartner) {
            DeviceSideData partner = machine.partnerData;
            System.arraycopy(ByteUtils.intToBytes(partner.uuThrd), 0, packet, 16, 4);
            System.arraycopy(partner.firData, 0, packet, 20, 188);
            // Only the partner packet is wrapped, which adds 8 bytes: 208 becomes 216.
            packet = machine.wrapPacket(packet);
        } else {
            DeviceSideData agent = machine.agentData;
            System.arraycopy(ByteUtils.intToBytes(agent.uuThrd), 0, packet, 16, 4);
            System.arraycopy(agent.firData, 0, packet, 20, 188);
        }
        return packet;
    }

    public static void onFlowEnd(AncUserTriggerStateMachine machine) {
        // Closes the last timed segment so it appears in the timing log printed below.
        machine.appendStepLog("EndFlowdone");
        // Sets the manager's response timeout to 2000 ms before the next queued stage is started
        // further down.
        machine.ancController.responseTimeoutMs = 2000;
        LorvevelLogger logger = machine.logger;
        logger.d("AncUserTriggerStateMachine", machine.timingLog);
        logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "Total time: %d", (int) System.currentTimeMillis() - machine.startTime));

        AncCallback callback = new AncCallback();
        callback.status = machine.resultCode;
        String rootPath = AncFilterConstants.rootPath;
        DeviceSideData partner = machine.partnerData;
        DeviceSideData agent = machine.agentData;
        // Offsets and FIR data are attached only on status 0; on any other status the callback
        // carries just the status and the filter.
        if (callback.status == 0) {
            if (machine.agentIsPrimary) {
                callback.rightAncOffset = agent.uuThrd;
                callback.rightAncData = agent.firData;
                if (machine.partnerConnected) {
                    callback.leftAncOffset = partner.uuThrd;
                    callback.leftAncData = partner.firData;
                }
            } else {
                callback.leftAncOffset = agent.uuThrd;
                callback.leftAncData = agent.firData;
                if (machine.partnerConnected) {
                    callback.rightAncOffset = partner.uuThrd;
                    callback.rightAncData = partner.firData;
                }
            }
        }
        callback.filter = machine.resultFlag;
        int agentWearingStatus = agent.wearingStatus;
        int partnerWearingStatus = partner.wearingStatus;

        AncUserTriggerTask command = machine.progressListener;
        command.logger.d(command.name, String.format("onResultUpdate"));
        // Every non-null registered listener receives the callback through onErrorInfo, on success
        // and failure alike.
        for (ProtocolListener listener : (Collection<ProtocolListener>) command.listenerMgr.listeners.values()) {
            if (listener != null) {
                listener.onErrorInfo(callback);
            }
        }

        // Move the manager on to its next queued stage.
        AncManager manager = command.mgr;
        String stageName = command.name;
        ReentrantLock lock = manager.stageLock;
        LorvevelLogger managerLogger = manager.logger;
        managerLogger.d("LorvevelAncMgr", "onHostPacketReceived");
        try {
            ExpectedResponseCheck currentStage = manager.currentStage;
            if (currentStage != null) {
                // The queue advances only when the current stage is this task's stage and the lock
                // is obtained, first without waiting, then for up to 5 s; otherwise the method
                // returns and the stage stays current. An interrupted wait ends in the catch
                // block.
                if (((AncCommand) currentStage).name != stageName
                        || !lock.tryLock() && !lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                    return;
                }
                manager.stopResponseTimer();
                // The next queued stage becomes current and prePollQueue starts it; with an empty
                // queue the current stage becomes null and pending bus transmissions tagged
                // "LorvevelANC" are cancelled.
                if ((manager.currentStage = (ExpectedResponseCheck) manager.stageQueue.poll()) != null) {
                    managerLogger.d("LorvevelAncMgr", "mCurrentStage = " + ((AncCommand) manager.currentStage).name);
                    ((AncCommand) manager.currentStage).prePollQueue();
                    return;
                }
                managerLogger.d("LorvevelAncMgr", "mCurrentStage == null");
                manager.bus.cancelTx("LorvevelANC");
                return;
            }
        } catch (Exception e) {
            managerLogger.e(e);
            return;
        } finally {
            // Unlocks only if this thread took the lock, because the early return on a stage
            // mismatch never acquires it.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    public static FlowStep getStateReady(AncUserTriggerStateMachine machine) {
        return machine.stateReady;
    }

    public static DeviceSideData getAgentData(AncUserTriggerStateMachine machine) {
        return machine.agentData;
    }

    public static DeviceSideData getPartnerData(AncUserTriggerStateMachine machine) {
        return machine.partnerData;
    }

    /**
     * Maps the status byte of a termination notification to a log label; 4 and every value outside
     * 0–3, 5 and 6 yield UNKNOWN.
     */
    public static String describeDeviceStatus(byte status) {
        String statusLabel;
        if (status == 0) {
            statusLabel = "Partner Terminate";
        } else if (status == 1) {
            statusLabel = "A2DP";
        } else if (status == 2) {
            statusLabel = "ESCO";
        } else if (status == 3) {
            statusLabel = "RHO";
        } else if (status == 5) {
            statusLabel = "OTHER";
        } else if (status == 6) {
            statusLabel = "STOP";
        } else {
            statusLabel = "UNKNOWN";
        }
        return statusLabel;
    }

    public static LorvevelLogger getLogger(AncUserTriggerStateMachine machine) {
        return machine.logger;
    }

    public static AncManager getAncController(AncUserTriggerStateMachine machine) {
        return machine.ancController;
    }

    public static void forwardLog(AncUserTriggerStateMachine machine, String step) {
        machine.appendStepLog(step);
    }

    // Wrapped when addressed to the partner.
    public static byte[] buildCommandPacket(AncUserTriggerStateMachine machine, boolean reversed, byte mode) {
        // Produces an 8-byte packet whose last byte is mode; with reversed set it is wrapped to 16
        // bytes.
        byte[] packet = {0x05, 0x5a, 0x04, 0x00, 0x13, 0x0E, 2, 0x00};
        packet[7] = mode;
        if (reversed) {
            return machine.wrapPacket(packet);
        }

        return packet;
    }

    public static void setCalibrated(AncUserTriggerStateMachine machine) {
        machine.calibrated = true;
    }

    public static void setHostAcked(AncUserTriggerStateMachine machine) {
        machine.hostAcked = true;
    }

    public static void setResultSent(AncUserTriggerStateMachine machine) {
        machine.resultSent = true;
    }

    public static int getRetryLimit(AncUserTriggerStateMachine machine) {
        return machine.retryLimit;
    }

    public static boolean isPartnerEnabled(AncUserTriggerStateMachine machine) {
        return machine.partnerConnected;
    }

    // Intentionally does nothing.
    public static void resetPartner(AncUserTriggerStateMachine machine) {
    }

    // Intentionally does nothing.
    public static void resetState(AncUserTriggerStateMachine machine) {
    }

    // Wrapped when addressed to the partner.
    public static byte[] buildSettingsPacket(AncUserTriggerStateMachine machine, boolean isPartner, int param1, int param2, int param3) {
        // The three parameters fill bytes 9–11, each cut to its low 8 bits (300 becomes 44); byte
        // 8 stays 0.
        byte[] packet = {0x05, 0x5a, 0x08, 0x00, 0x16, 0x0E, 2, 3, 0x00, 0x00, 0x00, 0x00};

        packet[9] = (byte) param1;
        packet[10] = (byte) param2;
        packet[11] = (byte) param3;
        if (isPartner) {
            return machine.wrapPacket(packet);
        }
        return packet;
    }

    public static int getSequence(AncUserTriggerStateMachine machine) {
        return machine.sequence;
    }

    public static void markGainReady(AncUserTriggerStateMachine machine) {
        machine.gainReady = true;
    }

    public static int getPollCount(AncUserTriggerStateMachine machine) {
        return machine.pollCount;
    }

    // Parses the TLV records of the PZ data (1: uuThrd, 2: calibrate gains, 3: FIR data, 4: FIR status).
    public static void parsePzData(AncUserTriggerStateMachine machine, boolean isPartner) {
        // Type-3 fragments are joined into this 3600-byte buffer, and the whole buffer, zero after
        // the collected bytes, is what genPzFirFile receives.
        byte[] firBuffer = new byte[3600];
        DeviceSideData agent = machine.agentData;
        DeviceSideData partner = machine.partnerData;
        byte[] data;
        if (isPartner) {
            data = partner.pzData;
        } else {
            data = agent.pzData;
        }
        int length = data.length;
        int index = 0;
        int firLength = 0;
        LorvevelLogger logger = machine.logger;
        String side = "agent";
        // Each record is a type byte, a two-byte length read from index+1 and index+2, then that
        // many value bytes, so a known record moves index by len + 3. A record that fails the
        // bounds check ends the loop, but FIR bytes already collected are still used below.
        while (index < length) {
            byte type = data[index];
            if (type == 1) {
                // uuThrd accepts any length that fits in the array, including 0.
                if (!isRecordInBounds(data, index, 0)) {
                    break;
                }
                int len = ByteUtils.toUnsignedShort(data[index + 2], data[index + 1]);
                byte[] value = new byte[len];
                System.arraycopy(data, index + 3, value, 0, len);
                int uuThrd = ByteUtils.bytesToInt(value);
                if (isPartner) {
                    partner.uuThrd = uuThrd;
                } else {
                    agent.uuThrd = uuThrd;
                }
                logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "parsePzData: (%s) uuThrd=%d",
                        isPartner ? "partner" : side, isPartner ? partner.uuThrd : agent.uuThrd));
                index += len + 3;
                continue;
            }
            if (type == 2) {
                // Gains need at least 4 value bytes: ff comes from value bytes 0–1 and fb from
                // 2–3; extra bytes are skipped by the len + 3 step.
                if (!isRecordInBounds(data, index, 4)) {
                    break;
                }
                int len = ByteUtils.toUnsignedShort(data[index + 2], data[index + 1]);
                logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "parsePzData: length of CalibrateGain=%d", len));
                if (isPartner) {
                    partner.ffCalibrateGain = ByteUtils.toShort(data[index + 4], data[index + 3]);
                    partner.fbCalibrateGain = ByteUtils.toShort(data[index + 6], data[index + 5]);
                } else {
                    agent.ffCalibrateGain = ByteUtils.toShort(data[index + 4], data[index + 3]);
                    agent.fbCalibrateGain = ByteUtils.toShort(data[index + 6], data[index + 5]);
                }
                logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "parsePzData: (%s) ffCalibrateGain=%f",
                        isPartner ? "partner" : "agent", Float.valueOf(isPartner ? partner.ffCalibrateGain : agent.ffCalibrateGain)));
                logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "parsePzData: (%s) fbCalibrateGain=%f",
                        isPartner ? "partner" : side, isPartner ? partner.fbCalibrateGain : agent.fbCalibrateGain));
                index += len + 3;
                continue;
            }
            int len;
            if (type == 3) {
                if (!isRecordInBounds(data, index, 0)) {
                    break;
                }
                len = ByteUtils.toUnsignedShort(data[index + 2], data[index + 1]);
                // A fragment that would overflow the buffer stops parsing; for example, two
                // 1800-byte fragments fill it exactly and a third ends the loop.
                if (firLength + len > firBuffer.length) {
                    break;
                }
                System.arraycopy(data, index + 3, firBuffer, firLength, len);
                firLength += len;
            } else {
                // Unknown types advance by a single byte, so the parser scans forward for the next
                // known type byte instead of trusting a length.
                if (type != 4) {
                    index++;
                    logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "parsePzData: (%s) unknown data type=%d",
                            isPartner ? "partner" : side, type));
                    continue;
                }
                // The FIR status needs at least 2 value bytes.
                if (!isRecordInBounds(data, index, 2)) {
                    break;
                }
                len = ByteUtils.toUnsignedShort(data[index + 2], data[index + 1]);
                if (isPartner) {
                    partner.pzFirStatus = ByteUtils.toShort(data[index + 4], data[index + 3]);
                } else {
                    agent.pzFirStatus = ByteUtils.toShort(data[index + 4], data[index + 3]);
                }
                logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "parsePzData: (%s) pzFirStatus=%d",
                        isPartner ? "partner" : side, isPartner ? partner.pzFirStatus : agent.pzFirStatus));
            }
            // Shared advance for types 3 and 4.
            index = len + 3 + index;
        }
        String message;
        // Without FIR data no file is generated and the status fields keep their earlier values;
        // only a log line results.
        if (firLength == 0) {
            message = String.format("parsePzData: not contain Pz FIR data");
        } else {
            if (isPartner) {
                DeviceRole2 role = DeviceRole2.PARTNER;
                // Status and wearing state are computed only once the FIR file is generated;
                // genPzFileDone is true unless getPzStatus returns -1, and wearingStatus is read
                // either way.
                if (partner.genPzFirFileDone = AncFilterConstants.genPzFirFile(role, firBuffer)) {
                    partner.genPzFileDone = (partner.pzStatus = AncFilterConstants.getPzStatus(partner.pzFirStatus, role)) != -1;
                    int status = partner.pzFirStatus;
                    String fileName = AncFilterConstants.partnerPzFile;
                    partner.wearingStatus = NativeAnc1568.getWearingStatus(AncFilterConstants.fileDir, fileName, status);
                }
            } else {
                DeviceRole2 role = DeviceRole2.AGENT;
                if (agent.genPzFirFileDone = AncFilterConstants.genPzFirFile(role, firBuffer)) {
                    agent.genPzFileDone = (agent.pzStatus = AncFilterConstants.getPzStatus(agent.pzFirStatus, role)) != -1;
                    int status = agent.pzFirStatus;
                    // role is AGENT here, so this always selects the agent PZ file.
                    String fileName = role == DeviceRole2.PARTNER ? AncFilterConstants.partnerPzFile : AncFilterConstants.agentPzFile;
                    agent.wearingStatus = NativeAnc1568.getWearingStatus(AncFilterConstants.fileDir, fileName, status);
                }
            }
            message = String.format(Locale.US,
                    "parsePzData: (%s) isGenPzFirFileDone=%s, pzStatus=%d, isGenPzFileDone=%s, wearingStatus=%d",
                    isPartner ? "partner" : side,
                    Boolean.valueOf(isPartner ? partner.genPzFirFileDone : agent.genPzFirFileDone),
                    Integer.valueOf(isPartner ? partner.pzStatus : agent.pzStatus),
                    Boolean.valueOf(isPartner ? partner.genPzFileDone : agent.genPzFileDone),
                    Integer.valueOf(isPartner ? partner.wearingStatus : agent.wearingStatus));
        }
        logger.d("AncUserTriggerStateMachine", message);
    }

    public static void markWrongData(AncUserTriggerStateMachine machine) {
        machine.szDone = true;
    }

    public static FlowStep getStateGenPz(AncUserTriggerStateMachine machine) {
        return machine.stateGenPz;
    }

    // Parses the TLV records of the SZ data (5: SZ data, 6: SZ status).
    public static void parseSzData(AncUserTriggerStateMachine machine, boolean isPartner) {
        // Type-5 fragments are joined into this 3040-byte buffer, and type 6 carries a status
        // needing at least 2 value bytes; the record layout and bounds rules match parsePzData.
        byte[] szBuffer = new byte[3040];
        DeviceSideData agent = machine.agentData;
        DeviceSideData partner = machine.partnerData;
        byte[] data;
        if (isPartner) {
            data = partner.szData;
        } else {
            data = agent.szData;
        }
        int length = data.length;
        int index = 0;
        int szLength = 0;
        LorvevelLogger logger = machine.logger;
        String side = "agent";
        while (index < length) {
            byte type = data[index];
            if (type == 5) {
                if (!isRecordInBounds(data, index, 0)) {
                    break;
                }
                int len = ByteUtils.toUnsignedShort(data[index + 2], data[index + 1]);
                // A fragment that would overflow the 3040-byte buffer stops parsing, but earlier
                // fragments are still written to the SZ file.
                if (szLength + len > szBuffer.length) {
                    break;
                }
                System.arraycopy(data, index + 3, szBuffer, szLength, len);
                szLength += len;
                index = len + 3 + index;
                continue;
            }
            if (type == 6) {
                if (!isRecordInBounds(data, index, 2)) {
                    break;
                }
                int len = ByteUtils.toUnsignedShort(data[index + 2], data[index + 1]);
                if (isPartner) {
                    partner.szStatus = ByteUtils.toShort(data[index + 4], data[index + 3]);
                } else {
                    agent.szStatus = ByteUtils.toShort(data[index + 4], data[index + 3]);
                }
                logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "parseSzData: (%s) szStatus=%d",
                        isPartner ? "partner" : side, isPartner ? partner.szStatus : agent.szStatus));
                index += len + 3;
                continue;
            }
            // Unknown types advance by one byte, the same scan-forward rule as parsePzData.
            index++;
            logger.d("AncUserTriggerStateMachine", String.format(Locale.US, "parseSzData: (%s) unknown data type=%d",
                    isPartner ? "partner" : side, type));
        }
        String message;
        // Without type-5 data no SZ file is generated and genSzFileDone keeps its previous value.
        if (szLength == 0) {
            message = String.format("parseSzData: not contain Sz data");
        } else {
            if (isPartner) {
                partner.genSzFileDone = AncFilterConstants.genSzFile(DeviceRole2.PARTNER, szBuffer);
            } else {
                agent.genSzFileDone = AncFilterConstants.genSzFile(DeviceRole2.AGENT, szBuffer);
            }
            message = String.format("parseSzData: (%s) isGenSzFileDone=%s", isPartner ? "partner" : side,
                    Boolean.valueOf(isPartner ? partner.genSzFileDone : agent.genSzFileDone));
        }
        logger.d("AncUserTriggerStateMachine", message);
    }

    /**
     * Returns true only when the agent's FIR data was found and, with a partner connected, the
     * partner's as well. The agent's firData is already replaced when a missing partner result
     * makes it return false; only element 0 of each fetched array is used.
     */
    public static boolean fetchDataBlobs(AncUserTriggerStateMachine machine) {
        Object[] fetched = AncFilterConstants.getFirData(DeviceRole2.AGENT);
        boolean loaded = false;
        if (fetched != null) {
            byte[] firValues = (byte[]) fetched[0];
            machine.agentData.firData = firValues;
            if (machine.partnerConnected) {
                Object[] partnerFetched = AncFilterConstants.getFirData(DeviceRole2.PARTNER);
                if (partnerFetched == null) {
                    return loaded;
                }
                byte[] partnerValues = (byte[]) partnerFetched[0];
                machine.partnerData.firData = partnerValues;
            }
            loaded = true;
        }
        return loaded;
    }

    public static void markFirReady(AncUserTriggerStateMachine machine) {
        machine.firReady = true;
    }

    public static FlowStep getStateDone(AncUserTriggerStateMachine machine) {
        return machine.stateDone;
    }

    public static void markResultPending(AncUserTriggerStateMachine machine) {
        machine.resultPending = true;
    }

    public static FlowStep getStateEnd(AncUserTriggerStateMachine machine) {
        return machine.stateEnd;
    }

    public static void markFlowAborted(AncUserTriggerStateMachine machine) {
        machine.deviceErrorFlag = true;
    }

    public static FlowStep getStateSzWait(AncUserTriggerStateMachine machine) {
        return machine.stateSzWait;
    }

    /**
     * Checks that the three-byte record head fits, that the declared length is at least minLength,
     * and that the value ends inside the array. Example: index 4 in a 10-byte array with length 3
     * passes (4 + 3 + 3 = 10), while length 4 fails.
     */
    private static boolean isRecordInBounds(byte[] data, int index, int minLength) {
        if (index + 3 > data.length) {
            return false;
        }
        int len = ByteUtils.toUnsignedShort(data[index + 2], data[index + 1]);
        return len >= minLength && index + 3 + len <= data.length;
    }

    /**
     * Prepends an 8-byte header: bytes 2–3 hold the packet length plus 4, low byte first, and
     * bytes 6–7 copy sessionHeader. Example: a 208-byte filter packet gives 212 = 0xD4, so bytes
     * D4 00, for 216 bytes in total.
     */
    public final byte[] wrapPacket(byte[] packet) {
        byte[] header = new byte[packet.length + 8];
        header[0] = (byte) 0x05;
        header[1] = (byte) 0x5A;
        header[2] = (byte) (packet.length + 4 & 0xFF);
        header[3] = (byte) (packet.length + 4 >> 8 & 0xFF);
        header[4] = (byte) 0x01;
        header[5] = (byte) 0x0D;
        header[6] = sessionHeader[0];
        header[7] = sessionHeader[1];
        System.arraycopy(packet, 0, header, 8, packet.length);
        return header;
    }

    // 1568 接收到事件回報的封包時，通知本物件
    public final synchronized void onReceiveData(byte[] data, boolean isPartner) {
        logger.d("AncUserTriggerStateMachine", String.format("(%s) receiveData: %s", isPartner ? "partner" : "agent", ByteUtils.toHexString("", data)));
        // The packet is parsed and logged before the filters below, so dropped packets still show
        // in the log.
        ReceivedPacket rxPkt = new ReceivedPacket(isPartner, data);
        if (isPartner && !partnerConnected) {
            return;
        }

        byte type = rxPkt.type;
        // Only packet types 91 and 93 reach the state machine; all others are ignored.
        if (type != 91 && type != 93) {
            return;
        }
        if (type == 93 && rxPkt.id == 3603) {
            logger.d("AncUserTriggerStateMachine", "getAncUserTriggerNotification: " + ByteUtils.toHexString("", data));
            byte[] payload = rxPkt.payload;
            // A type-93, id-3603 packet with at least 15 payload bytes and 0x0A at payload index
            // 12 is a termination notification: status 6 (STOP) is ignored, and any other status
            // sets deviceTerminated and posts message 33 without the packet. Other 3603 packets
            // fall through.
            if (payload.length >= 15 && payload[12] == 0x0A) {
                byte status = payload[14];
                if (status == 0x06) {
                    logger.d("AncUserTriggerStateMachine", String.format("skip device terminate notification: %s", describeDeviceStatus(status)));
                    return;
                }
                logger.d("AncUserTriggerStateMachine", String.format("device terminate notification: %s", describeDeviceStatus(status)));
                deviceTerminated = true;
                Message msg = new Message();
                msg.what = 33;
                sendMessage(msg);
                return;
            }
        }

        // Remaining packets are posted as message 16 with the parsed packet as obj.
        Message msg = new Message();
        msg.what = 16;
        msg.obj = rxPkt;
        sendMessage(msg);
    }

    /**
     * Charges the time since the previous call to the previous tag, then makes step the new tag.
     * Example: lastTag "A" set at 1000 ms and a call with "B" at 1250 ms appends "A: 250", and B
     * is timed on the next call.
     */
    public final void appendStepLog(String step) {
        long segmentTime = System.currentTimeMillis() - lastTimestamp;
        lastTimestamp = (int) System.currentTimeMillis();
        timingLog = timingLog + String.format(Locale.US, "%s: %d\n", lastTag, (int) segmentTime);
        lastTag = step;
    }
}
