/*
 * Sends queued packets over a connection one at a time, choosing among high, normal and low queues
 * by credits so that lower queues are not starved. sendNext acts only when no packet is current. A
 * non-Low packet stays current under a 20-second timeout timer, while a Low packet is cleared as
 * soon as it is sent. All of this state changes under lock, and clear2 cancels the timer and drops
 * the current packet and every queued one.
 */
package lorvevel.host;

import com.lorvevel.liblogger.LorvevelLogger;

import app.bluetooth4.Priority;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class TxScheduler {
    public LorvevelLogger logger;

    public AbstractHost connection;
    /**
     * The served queue's credit is reset to a fixed value (high 10, normal 5, low 1), and each
     * non-empty waiting queue gains credit, so a queue's credit grows with how long it waits.
     */
    public int highCredit, normalCredit, lowCredit;
    public TxData currentTxData;
    public Timer timeoutTimer;

    public Object lock;
    public ConcurrentLinkedQueue<TxData> highQueue;
    public ConcurrentLinkedQueue<TxData> normalQueue;
    public ConcurrentLinkedQueue<TxData> lowQueue;

    public final void clear2() {
        logger.d("LorvevelTxScheduler", "function = clear()");
        synchronized (this.lock) {
            try {
                if (this.timeoutTimer != null)
                    this.timeoutTimer.cancel();
                this.currentTxData = null;
                this.highQueue.clear();
                this.normalQueue.clear();
                this.lowQueue.clear();
            } catch (Exception exception) {
                this.logger.e(exception);
            }
            return;
        }
    }

    public final void sendNext() {
        synchronized (this.lock) {
            if (this.currentTxData == null) {
                // Credit-based selection: the served queue's credit is reset, waiting queues gain credit.
                select:
                {
                    // High wins when its queue is non-empty and its credit is at least that of
                    // each non-empty other queue, so ties go to high. With high at 10, normal at 5
                    // and low empty, high is sent six times while normal climbs to 11; then normal
                    // is sent once and high moves to 15.
                    int i = this.highCredit;
                    // The normal and low credits are compared here only when those queues are
                    // not empty.
                    if (!this.highQueue.isEmpty() && (this.normalQueue.isEmpty() || i >= this.normalCredit) && (this.lowQueue.isEmpty() || i >= this.lowCredit)) {
                        this.currentTxData = this.highQueue.poll();
                        this.highCredit = 10;
                        if (!this.normalQueue.isEmpty())
                            this.normalCredit++;
                        if (!this.lowQueue.isEmpty())
                            this.lowCredit++;
                    } else {
                        normal:
                        {
                            if (!this.normalQueue.isEmpty()) {
                                if (!this.lowQueue.isEmpty()) {
                                    int credit = this.normalCredit;
                                    if (credit < this.highCredit || credit < this.lowCredit)
                                        break normal;
                                }
                                this.currentTxData = this.normalQueue.poll();
                                if (!this.highQueue.isEmpty())
                                    this.highCredit += 5;
                                this.normalCredit = 5;
                                if (!this.lowQueue.isEmpty())
                                    this.lowCredit++;
                                break select;
                            }
                        }
                        // Reached when high lost or was empty, and normal was empty or had less
                        // credit than high or low. Low is sent only if its queue is non-empty;
                        // otherwise nothing is selected.
                        if (!this.lowQueue.isEmpty()) {
                            this.currentTxData = this.lowQueue.poll();
                            if (!this.highQueue.isEmpty())
                                this.highCredit += 5;
                            if (!this.normalQueue.isEmpty())
                                this.normalCredit++;
                            this.lowCredit = 1;
                        }
                    }
                }
                TxData txData = this.currentTxData;
                if (txData != null) {
                    byte[] arrayOfByte = txData.getData();
                    if (arrayOfByte != null) {
                        this.connection.sendData(arrayOfByte);
                        if (this.currentTxData.getPriority() != Priority.Low) {
                            if (this.timeoutTimer != null)
                                this.timeoutTimer.cancel();
                            // A cancelled java.util.Timer cannot schedule again, so a fresh Timer
                            // replaces the old one for each timed send.
                            this.timeoutTimer = new Timer();
                            this.timeoutTimer.schedule(new ScheduleTimeoutTask(this), 20000L);
                        } else {
                            this.currentTxData = null;
                        }
                    } else {
                        this.logger.d("LorvevelTxScheduler", "state = txData is null");
                        this.currentTxData = null;
                    }
                }
                // A Low send, null data or empty queues leave no packet current. If any queue
                // still holds work, a FlowListenerAdapter is started with this scheduler.
                if (this.currentTxData == null && (!this.highQueue.isEmpty() || !this.normalQueue.isEmpty() || !this.lowQueue.isEmpty()))
                    new FlowListenerAdapter(this).start();
                return;
            }
            this.logger.d("LorvevelTxScheduler", "state = mCurrentTxData is not null");
        }
    }
}
