/*
 * Base for the ANC commands: it queues built packets, hands itself to the manager's bus for
 * sending, and decodes replies. A subclass fills cmdQueue and respMap in buildPacket and reads the
 * reply in onResp. prePollQueue or retry start sending, and getData yields one packet's bytes per
 * call, possibly starting the manager's response timer. onRxPacket and isExpectedResp recognise
 * replies by event and command type, or by the relayed inner sub id and id. onRxPacket sets
 * statusCode before onResp, which may overwrite it, and afterwards derives respSuccess from it.
 */
package anc.command;

import android.os.Handler;
import android.os.Looper;


import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ResponseTimeoutTask;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.TxData;
import app.settings.model.TwoByteHeader;
import packet.CommandPacket;
import relay.ChainedPacket;
import app.bluetooth4.Priority;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AncCommand implements TxData, ExpectedResponseCheck {

    /**
     * Replaced in the constructor by the class's simple name. Subclasses may set their own name
     * later, and that name is also the respMap key.
     */
    public String name = "AirohaAncStage1568";
    public final LorvevelLogger logger;

    public final AncManager mgr;
    public final ConcurrentLinkedQueue<CommandPacket> cmdQueue;
    /**
     * Maps the command name to the last packet built, so onResp can mark it Success or NotSend.
     * Building again under the same name replaces the entry.
     */
    public final LinkedHashMap<String, CommandPacket> respMap;
    public final ListenerManager listenerMgr;
    public volatile boolean respSuccess;

    /**
     * With the default 0, the first retry call already returns false. With 2, the first and second
     * calls resend and the third gives up.
     */
    public int maxRetries = 0;
    public int retryCount = 0;
    public byte statusCode = -1;
    public int respEvent = 0;
    public byte commandType = 91;
    public int initQueueSize = 0;
    public final Priority priority = Priority.High;

    public boolean timerStarted = false;

    public boolean isRelay = false;
    public int relayRespId = 3329;
    public byte relaySubId = 93;

    public AncCommand (final AncManager ancMgr) {
        listenerMgr = ancMgr.listenerMgr;
        mgr = ancMgr;
        cmdQueue = new ConcurrentLinkedQueue<>();
        respMap = new LinkedHashMap<>();
        logger = LorvevelLogger.getInstance();
        commandType = 91;
        name = getClass().getSimpleName();
    }

    public final ChainedPacket wrapCmd(CommandPacket pkt) {
        final TwoByteHeader dev = mgr.partner;
        final ChainedPacket relayCmd;
        if(dev != null){
            relayCmd = new ChainedPacket(dev, pkt);
        } else {
            TwoByteHeader header = new TwoByteHeader();
            header.firstByte = 6;
            header.secondByte = -1;
            relayCmd = new ChainedPacket(header, pkt);
        }
        return relayCmd;
    }

    public final boolean retry() {
        retryCount++;

        if(retryCount > maxRetries) {
            return false;
        }
        // getData polls the packet off the queue, so after a send the queue is empty and a fresh
        // packet must be built before resending.
        if(cmdQueue.isEmpty()) {
            buildPacket();
        }
        logger.d(name, "start to retry");
        new Handler(Looper.getMainLooper()).post(this::sendToScheduler);
        return true;
    }

    public final void sendToScheduler() {
        final String name = this.name;
        logger.d(name, "pollCmdQueue: sendToScheduler");
        mgr.bus.scheduleTx(this);
    }

    public final void prePollQueue() {
        final LorvevelLogger logger = this.logger;
        final String name = this.name;
        buildPacket();

        final ConcurrentLinkedQueue<CommandPacket> cmdQueue = this.cmdQueue;
        initQueueSize = cmdQueue.size();
        logger.d(name, "mInitQueueSize: " + initQueueSize);

        if (cmdQueue.size() == 0) {
            return;
        }

        // Schedules four times whenever two or more packets are queued, whatever the actual count.
        // getData returns null for any call made after the queue is drained.
        if (cmdQueue.size() >= 2) {
            final int mostCmd = 4;
            logger.d(name, " PrePollSize = " + mostCmd);
            for (int i = 0; i < mostCmd; i++) {
                sendToScheduler();
            }
        } else {
            sendToScheduler();
        }
    }

    public abstract void buildPacket();

    public final void onRxPacket(int eventId, byte[] payload, int type) {
        final LorvevelLogger logger = this.logger;
        MessageUtils.appendHexAndLog("", payload, new StringBuilder("Rx packet: "), logger, name);
        if (eventId == respEvent && type == commandType) {
            respSuccess = false;
            byte relayStatus = 1;
            if(isRelay) {
                // the relayed response packet starts at offset 8
                final byte[] rspCmd = Arrays.copyOfRange(payload, 8, payload.length);
                relayStatus = rspCmd[1];
                final int type2 = CommandPacket.raceIdOf(rspCmd);
                // Drops a relayed reply whose inner byte 1 or inner id differs from relaySubId or
                // relayRespId; respSuccess has already been cleared by then.
                if(relayStatus != relaySubId || type2 != relayRespId) {
                    return;
                }

                // For ids 2304 and 2305 the status is inner byte 8, otherwise inner byte 6. onResp
                // then receives the inner id as eventId and the sub id as type.
                final int type3 = (type2 == 2304 || type2 == 2305) ? rspCmd[8] : rspCmd[6];
                statusCode = (byte)type3;
                onResp(type2, rspCmd, statusCode, relayStatus);
            } else {
                // Direct replies follow the same rule, except that a 2304 or 2305 reply of 8 bytes
                // or fewer falls back to byte 6.
                if((eventId == 2304 || eventId == 2305) && payload.length > 8) {
                    relayStatus = payload[8];
                } else {
                    relayStatus = payload[6];
                }
                statusCode = relayStatus;
                onResp(eventId, payload, relayStatus, type);
            }

            // This runs after onResp, so a statusCode that onResp rewrote to 0 or -1 decides
            // respSuccess.
            if(statusCode == 0) {
                respSuccess = true;
            }else{
                respSuccess = false;
            }

            MessageUtils.appendIntAndLog(new StringBuilder("mStatusCode ="), statusCode, logger, name);
            androidx.activity.h_2.A(new StringBuilder("mIsRespSuccess ="), respSuccess, logger, name);
        }
    }

    public abstract void onResp(int eventId, byte[] payload, byte rspStatusCode, int type);
    @Override
    public final String getLockerKey() {
        return "LorvevelANC";
    }

    @Override
    public final Priority getPriority() {
        return priority;
    }

    @Override
    public final byte[] getData() {
        final String name = this.name;
        logger.d(name, "getData()");

        CommandPacket pkt = (CommandPacket)cmdQueue.poll();
        if (pkt == null) {
            logger.d(name, "getData(): cmd is null");
            return null;
        }

        if (!pkt.needsResponseTimer()) {
            return pkt.toBytes();
        }

        timerStarted = true;
        final AncManager mgr = this.mgr;
        final ReentrantLock timerLock = mgr.timerLock;
        final String tag = "LorvevelAncMgr";
        final String msg = "Rsp Timer started with timeout(ms)";
        final LorvevelLogger logger = mgr.logger;
        logger.d(tag, "startRspTimer()");

        try {
            // Tries the manager's lock at once and then waits up to 3000 ms. If the lock is still
            // not held, no timer is started, but the packet bytes are still returned.
            if(timerLock.tryLock() || timerLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                // Stops the current timer before replacing it with a new Timer that runs a
                // ResponseTimeoutTask after responseTimeoutMs.
                mgr.stopResponseTimer();
                mgr.responseTimer = new Timer();
                ResponseTimeoutTask task = mgr.responseTimeoutTask = new ResponseTimeoutTask(0, mgr);
                mgr.responseTimer.schedule(task, mgr.responseTimeoutMs);
                logger.d(tag, msg + ": " + mgr.responseTimeoutMs);
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            // Unlocks only when a tryLock succeeded. An exception, such as an interrupt while
            // waiting, is logged and the bytes are still returned.
            if (timerLock.isHeldByCurrentThread()) {
                timerLock.unlock();
            }
        }

        return pkt.toBytes();
    }

    @Override
    public boolean isExpectedResp(int eventId, int type, byte[] payload) {
        try {
            if (isRelay) {
                if (payload.length < 9)
                    return false;
                // A 9-byte payload leaves a one-byte copy, so reading byte 1 throws and the catch
                // returns false.
                byte[] rspCmd = Arrays.copyOfRange(payload, 8, payload.length);
                byte relayStatus = rspCmd[1];
                int type2 = CommandPacket.raceIdOf(rspCmd);
                // In relay mode the outer event and type are not compared, only the inner sub id
                // and id.
                return relayStatus == relaySubId && type2 == relayRespId;
            } else {
                return type == commandType && eventId == respEvent;
            }
        } catch(Exception e) {
            logger.e(e);
        }
        return false;
    }
}
