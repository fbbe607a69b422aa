/*
 * Keeps a keyed registry of LorvevelLogger instances so components can log through separate
 * printer sets. A logger is created on the first request that supplies a printer, and destroyed by
 * removeLogger or destroy.
 */
package com.lorvevel.liblogger;

import com.lorvevel.liblogger.printer.IPrinter;

import java.util.HashMap;

public class LorvevelLoggerMgr {
    static final String TAG = "LorvevelLoggerMgr";

    HashMap<String, LorvevelLogger> mBdaLoggerMap = new HashMap<String, LorvevelLogger>();

    private static LorvevelLoggerMgr gSingletonInstance = new LorvevelLoggerMgr();

    /**
     * Never creates a logger; an unknown key falls back to the global LorvevelLogger singleton,
     * which is never in this map and so is untouched by removeLogger and destroy.
     */
    public LorvevelLogger getLogger(String key) {
        synchronized (mBdaLoggerMap) {
            return mBdaLoggerMap.containsKey(key) ? mBdaLoggerMap.get(key) : LorvevelLogger.getInstance();
        }
    }

    public LorvevelLogger getLogger(String key, IPrinter printer) {
        LorvevelLogger logger;
        synchronized (mBdaLoggerMap) {
            if (mBdaLoggerMap.containsKey(key)) {
                logger = mBdaLoggerMap.get(key);
            } else {
                logger = new LorvevelLogger();
                mBdaLoggerMap.put(key, logger);
            }
        }
        // Added outside the map lock; addPrinter ignores a printer whose name is already attached.
        logger.addPrinter(printer);
        return logger;
    }

    private LorvevelLoggerMgr() {
    }

    public static LorvevelLoggerMgr getInstance() {
        return gSingletonInstance;
    }

    public void removeLogger(String key) {
        synchronized (mBdaLoggerMap) {
            if (mBdaLoggerMap.containsKey(key)) {
                mBdaLoggerMap.get(key).destroy();
                mBdaLoggerMap.remove(key);
            }
        }
    }

    public void destroy() {
        synchronized (mBdaLoggerMap) {
            for (LorvevelLogger logger : mBdaLoggerMap.values()) {
                logger.destroy();
            }
            mBdaLoggerMap.clear();
        }
    }
}
