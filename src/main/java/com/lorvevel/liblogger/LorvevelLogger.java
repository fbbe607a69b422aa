/*
 * Queues log entries for background delivery to pluggable printers, and echoes level-filtered
 * messages to Android's logcat. Each level method checks the threshold, writes to logcat and
 * enqueues a LogInfo; nothing is queued while no printer is registered. Adding the first printer
 * starts a PrintThread that drains the queue into every printer. Removing the last printer, or
 * calling destroy, stops that thread. mFlowLock serializes printer changes, and the printer-list
 * lock keeps the print thread from iterating while a printer is added or destroyed.
 */
package com.lorvevel.liblogger;

import android.os.SystemClock;
import android.util.Log;

import com.lorvevel.liblogger.printer.IPrinter;

import util.ByteUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LorvevelLogger {
    static final String TAG = "LorvevelLogger";
    /**
     * A message passes when its level is at least mLogLevel; with mLogLevel at LOG_LEVEL_I (3), d
     * (2) is dropped while i, w and e pass, and LOG_OFF (6) blocks every level.
     */
    public static final int LOG_LEVEL_V = 1;
    public static final int LOG_LEVEL_D = 2;
    public static final int LOG_LEVEL_I = 3;
    public static final int LOG_LEVEL_W = 4;
    public static final int LOG_LEVEL_E = 5;
    public static final int LOG_OFF = 6;

    private boolean mIsRunning = false;
    /**
     * Defaults to LOG_LEVEL_E, so until setLogLevel lowers it only e calls reach logcat and the
     * queue.
     */
    private int mLogLevel = LOG_LEVEL_E;
    private ArrayList<IPrinter> mPrinterList = new ArrayList<IPrinter>();
    private ConcurrentLinkedQueue<LogInfo> mLogQueue = new ConcurrentLinkedQueue<LogInfo>();
    private boolean mIsNewFormat = true;
    private PrintThread mPrintThread;
    private final Object mFlowLock = new Object();

    private static LorvevelLogger gSingletonInstance = new LorvevelLogger();

    /**
     * Shared sink for the level methods; it returns early when no printer is registered, so text
     * logged before the first addPrinter reaches logcat but never a printer.
     */
    public void addLogToQueue(int logLevel, String tag, String text) {
        if(mPrinterList.isEmpty()) {
            return;
        }

        if(mIsNewFormat) {
            mLogQueue.add(new LogInfo(logLevel, tag, text, mIsNewFormat));
        } else {
            mLogQueue.add(new LogInfo(logLevel, tag, text));
        }
    }

    /**
     * Only the debug path prefixes the calling thread's id, via TID, in both logcat and the queued
     * text.
     */
    public void d(String tag, String message) {
        if (LOG_LEVEL_D >= mLogLevel) {
            Log.d(tag, TID() + message);
            addLogToQueue(LOG_LEVEL_D, tag, TID() + message);
        }
    }

    /**
     * Renders the full stack trace into a string and logs it through e(String, String) under the
     * tag Lorvevel-Exception.
     */
    public void e(Exception e) {
        if (LOG_LEVEL_E >= mLogLevel) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            e("Lorvevel-Exception", errors.toString());
        }
    }

    public void i(String tag, String message) {
        if (LOG_LEVEL_I >= mLogLevel) {
            Log.i(tag, message);
            addLogToQueue(LOG_LEVEL_I, tag, message);
        }
    }

    /**
     * Raw entries skip the level check and go straight to the queue, never to logcat.
     */
    public void raw(String tag, String message, String raw) {
        addLogToQueue(tag, message, raw);
    }

    public void v(String tag, String message) {
        if (LOG_LEVEL_V >= mLogLevel) {
            Log.v(tag, message);
            addLogToQueue(LOG_LEVEL_V, tag, message);
        }
    }

    public void w(String tag, String message) {
        if (LOG_LEVEL_W >= mLogLevel) {
            Log.w(tag, message);
            addLogToQueue(LOG_LEVEL_W, tag, message);
        }
    }

    public void addLogToQueue(String tag, String message, String raw) {
        if(mPrinterList.isEmpty()) {
            return;
        }

        mLogQueue.add(new LogInfo(tag, message, raw));
    }

    public void e(String tag, String message) {
        if (LOG_LEVEL_E >= mLogLevel) {
            Log.e(tag, message);
            addLogToQueue(LOG_LEVEL_E, tag, message);
        }
    }

    /**
     * The byte-array overloads check the level before converting, so a dropped message costs no
     * conversion, then delegate to the string overload.
     */
    public void i(String tag, byte[] message) {
        if (LOG_LEVEL_I >= mLogLevel) {
            i(tag, ByteUtils.bytesToString("", message));
        }
    }

    public void raw(String tag, String message, byte[] raw) {
        addLogToQueue(tag, message, raw);
    }

    public void v(String tag, byte[] message) {
        if (LOG_LEVEL_V >= mLogLevel) {
            v(tag, ByteUtils.bytesToString("", message));
        }
    }

    public void w(String tag, byte[] message) {
        if (LOG_LEVEL_W >= mLogLevel) {
            w(tag, ByteUtils.bytesToString("", message));
        }
    }

    public void addLogToQueue(String tag, String message, byte[] raw) {
        if(mPrinterList.isEmpty()) {
            return;
        }

        mLogQueue.add(new LogInfo(tag, message, raw));
    }

    public void e(String tag, byte[] message) {
        if (LOG_LEVEL_E >= mLogLevel) {
            e(tag, ByteUtils.bytesToString("", message));
        }
    }

    public void d(String tag, byte[] message) {
        if (LOG_LEVEL_D >= mLogLevel) {
            d(tag, ByteUtils.bytesToString("", message));
        }
    }

    private String TID() {
        return "thread_id = " + android.os.Process.myTid() + ", ";
    }

    public static LorvevelLogger getInstance() {
        return gSingletonInstance;
    }

    /**
     * Duplicates are matched by name with Objects.equals, so two printers that both report a null
     * name count as the same and the second is ignored.
     */
    public void addPrinter(IPrinter printer) {
        String newPrinterName = printer.getPrinterName();
        synchronized (mFlowLock) {
            for(IPrinter existingPrinter : mPrinterList) {
                if(Objects.equals(existingPrinter.getPrinterName(), newPrinterName)) {
                    Log.d(TAG, "addPrinter: " + newPrinterName + " is existed");
                    return;
                }
            }
            synchronized (mPrinterList) {
                // the print thread is started with the first printer
                if(mPrinterList.isEmpty()) {
                    startThread();
                }
                mPrinterList.add(printer);
            }
        }
    }

    public void clearLog() {
        mLogQueue.clear();
    }

    /**
     * For each printer, polls every 10 ms for the queue to drain and gives up after the 11th sleep
     * (about 110 ms). It then destroys and removes the printer under the printer-list lock, so the
     * print thread is never mid-print on it. Leftover entries are then discarded and the thread
     * stopped.
     */
    public void destroy() {
        synchronized (mFlowLock) {
            // iterate over a copy, printers are removed from the list inside the loop
            for (IPrinter printer : new ArrayList<IPrinter>(mPrinterList)) {
                int WaitTime = 0;
                while (!mLogQueue.isEmpty()) {
                    SystemClock.sleep(10);
                    WaitTime++;
                    if (WaitTime > 10) {
                        break;
                    }
                }
                synchronized (mPrinterList) {
                    printer.destroy();
                    mPrinterList.remove(printer);
                }
            }
        }
        clearLog();
        stopThread();
    }

    /**
     * Removes only the first printer whose name matches, after the same bounded wait, and stops
     * the print thread if it was the last; breaking out right after removal keeps the for-each off
     * the changed list.
     */
    public void removePrinter(String targetPrinterName) {
        synchronized (mFlowLock) {
            for (IPrinter printer : mPrinterList) {
                if (printer.getPrinterName().equals(targetPrinterName)) {
                    int WaitTime = 0;
                    while (!mLogQueue.isEmpty()) {
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e(e);
                        }
                        WaitTime++;
                        if (WaitTime > 10) {
                            break;
                        }
                    }
                    synchronized (mPrinterList) {
                        printer.destroy();
                        mPrinterList.remove(printer);
                        Log.d(TAG, "removePrinter: " + targetPrinterName);
                        if(mPrinterList.isEmpty()) {
                            stopThread();
                        }
                    }
                    break;
                }
            }
        }
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    /**
     * A previous thread is told to stop and given up to one second to finish before the queue is
     * cleared, so stale entries never reach the new printer set.
     */
    public void startThread() {
        try {
            if (mPrintThread != null) {
                mIsRunning = false;
                mPrintThread.join(1000);
            }
            this.clearLog();
            mIsRunning = true;
            mPrintThread = new PrintThread();
            mPrintThread.start();
        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e("Lorvevel-Exception", errors.toString());
        }
    }

    /**
     * Only clears the flag; the thread exits at its next loop check, and queued entries stay until
     * clearLog or the next startThread.
     */
    public void stopThread() {
        this.mIsRunning = false;
    }

    public void switchTextLogFormat(boolean mIsNewFormat) {
        this.mIsNewFormat = mIsNewFormat;
    }

    /**
     * Sleeps 1 ms per idle check; when entries arrive it drains them one at a time, rechecking
     * mIsRunning between entries so a stop takes effect mid-drain.
     */
    public class PrintThread extends Thread {
        @Override
        public void run() {
            while (mIsRunning) {
                if (mLogQueue.isEmpty()) {
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        e(e);
                    }
                } else {
                    while (mIsRunning && !mLogQueue.isEmpty()) {
                        LogInfo logInfo = mLogQueue.poll();
                        if(logInfo == null) {
                            continue;
                        }
                        // Holding this lock while printing lets addPrinter, removePrinter and
                        // destroy change the list without racing this loop.
                        synchronized (mPrinterList) {
                            for (IPrinter printer : mPrinterList) {
                                printer.print(logInfo);
                            }
                        }
                    }
                }
            }
        }
    }
}
