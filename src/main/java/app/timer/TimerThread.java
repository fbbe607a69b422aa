/*
 * Polling thread that, depending on kind, either acts as a long-packet timer for one of four FOTA
 * managers or drains and parses a host's receive buffer. For kinds 0 to 3, run() waits in short
 * sleeps until the stage can take more packets, then hands work to the stage, and otherwise
 * returns control to the manager on the Android main looper through a retry or a response timer.
 * interrupt() is the stop signal: it flips state, which every loop polls between sleeps. The
 * parsing role uses state the other way round, running while it is true, and is built by the
 * GeneralHost constructor.
 */
package app.timer;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.liblogger.LorvevelLogger;

import lorvevel.host.GeneralHost;
import stage.PingStage;
import stage.BaseFotaStage;
import app.fota6.FotaManager;
import app.fota6.LeaFotaManager;
import app.fota6.RelayFotaManager;

public final class TimerThread extends Thread {
    /**
     * Owner whose fields the loops read; it is cast by kind to RaceFotaManager (0), FotaManager
     * (1), RelayFotaManager (2), LeaFotaManager (3) or GeneralHost (any other kind), so a
     * mismatched pair throws ClassCastException in run() or interrupt().
     */
    public final Object target;
    /**
     * Flag with two meanings: timer kinds 0 to 3 run while it is false and stop once interrupt()
     * sets it true, whereas the parsing role runs while it is true and stops once interrupt() sets
     * it false.
     */
    public boolean state;
    /**
     * Selects the branch taken by run() and interrupt(); the timer constructor passes it in, and
     * the GeneralHost constructor fixes it at 4, which falls into the default branch.
     */
    public final int kind;

    /**
     * Timer constructor: state starts false, which is the running value for kinds 0 to 3.
     */
    public TimerThread(int kind, Object o) {
        this.kind = kind;
        this.target = o;
        this.state = false;
    }

    /**
     * Stops the loop by changing state rather than waiting for it; only kind 0 also interrupts the
     * thread itself, so its sleep ends at once with an InterruptedException, while kinds 1 to 3
     * notice the flag after their current 2 ms sleep.
     */
    @Override
    public final void interrupt() {
        String TAG ="";
        LorvevelLogger logger = null;
        switch(this.kind) {
            case 0:
                TAG = "LorvevelRaceFotaMgr";
                logger = ((RaceFotaManager) this.target).logger;
                logger.d(TAG, "LongPacketTimer: interrupt");
                this.state = true;
                super.interrupt();
                break;
            case 1:
                TAG = "AirohaFotaMgr1568";
                logger = ((FotaManager) this.target).logger;
                logger.d(TAG, "timer = LongPacketTimer: interrupt()");
                this.state = true;

                break;
            case 2:
                TAG = "AirohaFotaMgr1568Relay";
                logger = ((RelayFotaManager) this.target).logger;
                logger.d(TAG, "timer = LongPacketTimer: interrupt()");
                this.state = true;

                break;
            case 3:
                TAG = "LorvevelLeaFotaMgr";
                logger = ((LeaFotaManager) this.target).logger;
                logger.d(TAG, "timer = LongPacketTimer: interrupt()");
                this.state = true;

                break;
            default:
                TAG = "GeneralHost";
                logger = ((GeneralHost) this.target).logger;
                logger.d(TAG, "state = RxParsingThread: interrupt");
                // For the parsing thread false means stop; both its loops exit at their next
                // check, after at most a 1 ms sleep.
                this.state = false;
                break;

        }
    }

    /**
     * Runs the branch for kind; each timer branch ends either by returning early (stopped,
     * disconnected, no stage, or work handed to the stage) or by choosing between a retry and a
     * response timer.
     */
    @Override
    public final void run() {

        String TAG ="";
        LorvevelLogger logger = null;
        long sleepTime = 0;
        // Milliseconds counted toward a limit, advanced by the loop's own step sizes rather than
        // read from a clock, so the real wait is at least the counted time.
        int elapsed = 0;
        // retry limit in force when the wait for a response ran out
        int waitedLimit = 0;
        switch(this.kind) {
            case 0:
                TAG = "LorvevelRaceFotaMgr";
                super.run();
                logger = ((RaceFotaManager) this.target).logger;
                logger.d(TAG, "LongPacketTimer run()");
                elapsed = 0;

                // Kind 0 counts 5 ms sleeps in delay until it reaches PingStage.connectDelay, then
                // adds it to elapsed; with connectDelay 20 the sleeps take delay through 5, 10, 15
                // and 20, and the fifth pass adds 20 and checks the stage.
                int delay = 0;
                boolean stopped = false;

                try {
                    // stopped captures state at each test, so the code after the loop can tell a
                    // stop request apart from elapsed reaching longTimeoutMs.
                    while ((stopped = this.state)==false && elapsed<((RaceFotaManager) this.target).longTimeoutMs) {

                        Thread.sleep(5);
                        if(this.state)
                        {
                            logger.d(TAG, "LongPacketTimer return");
                            return;
                        }
                        else if(((RaceFotaManager) this.target).host.isConnected() == false){
                            logger.d(TAG, "LongPacketTimer: disconnected");
                            return;
                        }
                        else {
                            if(delay < PingStage.connectDelay){
                                delay += 5;
                                continue;
                            }
                            elapsed += delay;

                            if(((RaceFotaManager) this.target).currentStage==null){
                                logger.d(TAG, "LongPacketTimer: mCurrentStage is null ");
                                return;
                            }
                            else{
                                // Room left in the stage is retryLimit minus the PingStage's
                                // sentCount; for retryLimit 4 and sentCount 1 this is 3, which
                                // together with a non-empty commandQueue makes the stage complete
                                // and the timer end.
                                int sentPacketsCount =((RaceFotaManager) this.target).retryLimit
                                        - ((PingStage)((RaceFotaManager) this.target).currentStage).sentCount;

                                boolean has_next = true;
                                if(((PingStage)((RaceFotaManager) this.target).currentStage).commandQueue.isEmpty())  {
                                    has_next =false;
                                }

                                if(has_next==true && sentPacketsCount>0) {
                                    ((PingStage) ((RaceFotaManager) this.target).currentStage).complete();

                                    logger.d(TAG, "LongPacketTimer: return");
                                    return;
                                }
                                // Nothing could be handed over yet, so the 5 ms counting starts
                                // again toward the next check.
                                delay = 0;
                            }

                        }
                    }

                    // the wait ran out without being stopped: retry on the main thread
                    if(stopped==false && elapsed>=((RaceFotaManager) this.target).longTimeoutMs)
                    {
                        // Only a true timeout reaches here; after a further 1000 ms sleep the
                        // retry is posted to the main looper, so RaceFotaManager.retry runs on the
                        // main thread rather than on this timer thread.
                        Thread.sleep(1000);

                        logger.d(TAG, "LongPacketTimer: retryAction");
                        new Handler(((RaceFotaManager) this.target).context.getMainLooper()).post(() -> RaceFotaManager.retry((RaceFotaManager) this.target));
                    }

                } catch (Exception e) {

                    // Also the exit path for interrupt() on kind 0: the InterruptedException from
                    // a sleep lands here and skips the retry.
                    logger.e(e);
                }

                logger.d(TAG, "LongPacketTimer: return");

                break;
            case 1:
                TAG = "AirohaFotaMgr1568";
                super.run();
                logger = ((FotaManager) this.target).logger;
                logger.d(TAG, "timer = LongPacketTimer: run()");

                elapsed = 0;

                // Kinds 1 to 3 share one shape: poll every 2 ms, count up to packetDelayMs, then
                // try once to send the stage's next packet and leave the loop to choose how to
                // wait for responses.
                while(this.state==false) {
                    try {
                        Thread.sleep(2);
                    } catch (Exception e) {
                        logger.e(e);
                    }

                    if(this.state) {
                        logger.d(TAG, "timer = LongPacketTimer: return");
                        return;
                    }
                    else if(((FotaManager) this.target).connection.isConnected() == false){
                        logger.d(TAG, "timer = LongPacketTimer: disconnected");
                        return;
                    }
                    else
                    {
                        if(((FotaManager) this.target).currentStage==null)
                        {
                            logger.d(TAG, "timer = LongPacketTimer: mCurrentStage is null ");
                            return;
                        }
                        else {
                            // With maxRetries at zero or below the loop is left with waitedLimit
                            // still 0, which the check after the loop counts as reaching the
                            // limit, so retryAction is posted.
                            if(((BaseFotaStage)((FotaManager) this.target).currentStage).maxRetries <= 0)
                                break;

                            // With packetDelayMs at 10, the first five passes only count 2 ms each
                            // and the sixth runs the send check.
                            int limit = BaseFotaStage.packetDelayMs;
                            if(elapsed < limit) {
                                elapsed += 2;
                                continue;
                            }

                            // Free slots are maxLength minus the stage's waitingRespCount; for
                            // maxLength 4 with 3 responses pending one packet may go out, while 4
                            // pending blocks the send.
                            int next_pkt_cmd_count =((FotaManager) this.target).maxLength
                                    - ((BaseFotaStage)((FotaManager) this.target).currentStage).waitingRespCount;


                            boolean has_next = true;
                            if(((BaseFotaStage)((FotaManager) this.target).currentStage).sendQueue.isEmpty())  {
                                has_next =false;
                            }

                            // Whether or not sendNext() runs, control still falls through to the
                            // retry decision after the loop, since this branch only logs instead
                            // of returning.
                            if(has_next==true && next_pkt_cmd_count>0) {
                                logger.d(TAG, "timer = LongPacketTimer next_pkt_cmd_count is " + Integer.toString(next_pkt_cmd_count));

                                ((BaseFotaStage) ((FotaManager) this.target).currentStage).sendNext();
                                logger.d(TAG, "LongPacketTimer: return");
                            }

                            // Recording the limit here is what the check after the loop compares
                            // with maxRetries.
                            waitedLimit = limit;
                            break;
                        }
                    }
                }


                // state is true here only when a stop request ended the loop at its condition
                // test, after a counting pass; then neither a retry nor a response timer starts.
                if(state==false) {
                    // Example: a limit of 300 against maxRetries 5 posts the retry after 1000 ms
                    // on the main thread. A limit of 3 against 5 calls startRespTimer() instead.
                    if (waitedLimit >= ((BaseFotaStage) ((FotaManager) this.target).currentStage).maxRetries) {
                        logger.d(TAG, "timer = LongPacketTimer: delay 1000 ms to retryAction");

                        new Handler(((Context) ((FotaManager) this.target).deviceManager.context).getMainLooper()).postDelayed(() -> FotaManager.retryAction((FotaManager) this.target), 1000);
                    }
                    else {
                        logger.d(TAG, "timer = LongPacketTimer: startRspTimer to retry");

                        ((FotaManager) this.target).startRespTimer();
                    }
                }

                logger.d(TAG, "timer = LongPacketTimer: stopped");

                break;
            // Relay variant of the kind 1 loop: deviceConnection supplies the link state and
            // retryLimit is the slot total.
            case 2:
                TAG = "AirohaFotaMgr1568Relay";
                super.run();
                logger = ((RelayFotaManager) this.target).logger;
                logger.d(TAG, "timer = LongPacketTimer: run()");

                elapsed = 0;

                while(this.state==false) {
                    try {
                        Thread.sleep(2);
                    } catch (Exception e) {
                        logger.e(e);
                    }

                    if(this.state) {
                        logger.d(TAG, "timer = LongPacketTimer: return");
                        return;
                    }
                    else if(((RelayFotaManager) this.target).deviceConnection.isConnected() == false){
                        logger.d(TAG, "timer = LongPacketTimer: disconnected");
                        return;
                    }
                    else
                    {
                        if(((RelayFotaManager) this.target).currentStage==null)
                        {
                            logger.d(TAG, "timer = LongPacketTimer: mCurrentStage is null ");
                            return;
                        }
                        else {
                            if (((BaseFotaStage) ((RelayFotaManager) this.target).currentStage).maxRetries <= 0)
                                break;

                            int limit = BaseFotaStage.packetDelayMs;
                            if(elapsed < limit) {
                                elapsed += 2;
                                continue;
                            }

                            // Free slots for the relay are retryLimit minus waitingRespCount;
                            // retryLimit 2 with 2 pending sends nothing.
                            int next_pkt_cmd_count = ((RelayFotaManager) this.target).retryLimit
                                    - ((BaseFotaStage)((RelayFotaManager) this.target).currentStage).waitingRespCount;

                            boolean has_next = true;
                            if(((BaseFotaStage)((RelayFotaManager) this.target).currentStage).sendQueue.isEmpty())  {
                                has_next =false;
                            }

                            if(has_next==true && next_pkt_cmd_count>0) {
                                logger.d(TAG, "timer = LongPacketTimer next_pkt_cmd_count is " + Integer.toString(next_pkt_cmd_count));

                                ((BaseFotaStage) ((RelayFotaManager) this.target).currentStage).sendNext();
                                logger.d(TAG, "LongPacketTimer: return");
                            }

                            waitedLimit = limit;
                            break;
                        }
                    }
                }


                if(state==false) {

                    // Same choice as kind 1, but the delayed retry goes to
                    // RelayFotaManager.retryAction3, using the connectionManager's context for the
                    // main looper.
                    if (waitedLimit >= ((BaseFotaStage) ((RelayFotaManager) this.target).currentStage).maxRetries) {
                        logger.d(TAG, "timer = LongPacketTimer: delay 1000 ms to retryAction");
                        new Handler(((Context) ((RelayFotaManager) this.target).connectionManager.context).getMainLooper()).postDelayed(() -> RelayFotaManager.retryAction3((RelayFotaManager) this.target), 1000);
                    }
                    else {
                        logger.d(TAG, "timer = LongPacketTimer: startRspTimer to retry");
                        ((RelayFotaManager) this.target).startRespTimer();
                    }
                }


                logger.d(TAG, "timer = LongPacketTimer: stopped");

                break;

            // LeaFotaManager variant: currentHost supplies the link state and retryInterval serves
            // as the slot total.
            case 3:
                TAG = "LorvevelLeaFotaMgr";
                super.run();
                logger = ((LeaFotaManager) this.target).logger;
                logger.d(TAG, "timer = LongPacketTimer: run()");

                elapsed = 0;

                while(this.state==false) {
                    try {
                        Thread.sleep(2);
                    } catch (Exception e) {
                        logger.e(e);
                    }

                    if(this.state) {
                        logger.d(TAG, "timer = LongPacketTimer: return");
                        return;
                    }
                    else if(((LeaFotaManager) this.target).currentHost.isConnected() == false){
                        logger.d(TAG, "timer = LongPacketTimer: disconnected");
                        return;
                    }
                    else
                    {
                        if(((LeaFotaManager) this.target).currentStage==null)
                        {
                            logger.d(TAG, "timer = LongPacketTimer: mCurrentStage is null ");
                            return;
                        }
                        else {
                            if(((BaseFotaStage)((LeaFotaManager) this.target).currentStage).maxRetries <= 0)
                                break;

                            int limit = BaseFotaStage.packetDelayMs;
                            if(elapsed < limit) {
                                elapsed += 2;
                                continue;
                            }

                            // retryInterval minus waitingRespCount gives the free slots; 5 with 2
                            // pending allows a send.
                            int next_pkt_cmd_count =((LeaFotaManager) this.target).retryInterval
                                    - ((BaseFotaStage)((LeaFotaManager) this.target).currentStage).waitingRespCount;

                            boolean has_next = true;
                            if(((BaseFotaStage)((LeaFotaManager) this.target).currentStage).sendQueue.isEmpty())  {
                                has_next =false;
                            }

                            if(has_next==true && next_pkt_cmd_count>0) {
                                logger.d(TAG, "timer = LongPacketTimer next_pkt_cmd_count is " + Integer.toString(next_pkt_cmd_count));

                                ((BaseFotaStage) ((LeaFotaManager) this.target).currentStage).sendNext();
                                logger.d(TAG, "LongPacketTimer: return");
                            }

                            waitedLimit = limit;
                            break;
                        }
                    }
                }


                if(state==false) {
                    // The delayed retry here uses contextHolder's context and
                    // LeaFotaManager.retryAction; the other path starts the manager's response
                    // timer at once.
                    if (waitedLimit >= ((BaseFotaStage) ((LeaFotaManager) this.target).currentStage).maxRetries) {
                        logger.d(TAG, "timer = LongPacketTimer: delay 1000 ms to retryAction");
                        new Handler(((Context) ((LeaFotaManager) this.target).contextHolder.context).getMainLooper()).postDelayed(() -> LeaFotaManager.retryAction((LeaFotaManager) this.target), 1000);
                    }
                    else {
                        logger.d(TAG, "timer = LongPacketTimer: startRspTimer to retry");
                        ((LeaFotaManager) this.target).startRespTimer();
                    }
                }

                logger.d(TAG, "timer = LongPacketTimer: stopped");

                break;

            // Receive parser: state starts true from the GeneralHost constructor, and the loop
            // runs until interrupt() clears it.
            default:
                TAG = "GeneralHost";
                logger = ((GeneralHost) this.target).logger;
                logger.d(TAG, "state = RxParsingThread is running");

                while(this.state)
                {

                    //get buffer len; continue to run when buffer size > 0; else wait 1 ms
                    int len =0;

                    // Each access to txBuffer in this loop, even reading its size, holds its
                    // monitor; an empty buffer leads to a 1 ms sleep before polling again.
                    synchronized (((GeneralHost) this.target).txBuffer) {
                        len = ((GeneralHost) this.target).txBuffer.size();
                    }


                    if (len ==0) {
                        try{
                            sleepTime = 1;//ms
                            Thread.sleep(sleepTime);//ms
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    }
                    else
                    {

                        // Inner loop drains txBuffer chunk by chunk without sleeping and falls
                        // back to the outer polling loop once the buffer is empty or a chunk's
                        // parse returns false.
                        while(this.state) {
                            try {
                                len =0;

                                synchronized (((GeneralHost) this.target).txBuffer) {
                                    len = ((GeneralHost) this.target).txBuffer.size();
                                }

                                if(len >0)
                                {
                                    byte[] data = null;
                                    // The head chunk is read and then removed in separate locked
                                    // blocks; an exception from get is logged and leaves data
                                    // null, which still goes to parse().
                                    synchronized (((GeneralHost) this.target).txBuffer) {
                                        try {
                                            data = (byte[]) ((GeneralHost) this.target).txBuffer.get(0);
                                        } catch (Exception e) {
                                            logger.e(e);
                                        }
                                    }


                                    synchronized (((GeneralHost) this.target).txBuffer) {
                                        try {
                                            ((GeneralHost) this.target).txBuffer.remove(0);
                                        } catch (Exception e) {
                                            logger.e(e);
                                        }
                                    }


                                    //parse each received chunk
                                    if(((GeneralHost) this.target).parser.parse(data))
                                    {
                                        // parse() returning true starts draining parser.buffer:
                                        // each head packet goes to dataListeners in order and
                                        // processBuffer() is then called, until the size reads
                                        // zero.
                                        len =0;
                                        //send all complete packet
                                        while(true)
                                        {
                                            synchronized (((GeneralHost) this.target).parser.buffer) {
                                                len = ((GeneralHost) this.target).parser.buffer.size();
                                            }
                                            if(len <= 0)
                                                break;

                                            byte[] bytes = null;
                                            synchronized (((GeneralHost) this.target).parser.buffer) {
                                                try {
                                                    bytes = (byte[]) ((GeneralHost) this.target).parser.buffer.get(0);
                                                } catch (Exception e) {
                                                    ((GeneralHost) this.target).parser.logger.e(e);
                                                }
                                            }

                                            //notify that one cmd packet is parsed
                                            ((GeneralHost) this.target).dataListeners.notifyHostPacketReceived(bytes);

                                            //remove first packet from buffer
                                            ((GeneralHost) this.target).parser.processBuffer();
                                        }
                                    }
                                    else
                                    {
                                        // parse() returning false leaves the inner loop, and the
                                        // outer loop then polls txBuffer again.
                                        break;
                                    }
                                }
                                else
                                {
                                    break;
                                }

                            } catch (Exception e)
                            {
                                // errors while parsing are ignored
                            }

                        }
                    }
                }

                logger.d(TAG, "state = RxParsingThread is stopped");
                break;

        }
    }

    // receive parsing thread of a host; runs until interrupted
    public TimerThread(GeneralHost host) {
        // Parsing-thread constructor: kind 4 falls into run()'s default branch, and state true is
        // that branch's running value, so the loop starts as soon as the thread does.
        this.kind = 4;
        this.target = host;
        this.state = true;
    }
}
