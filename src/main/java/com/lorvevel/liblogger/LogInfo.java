/*
 * An immutable record built by four public constructors that all lead to one private constructor.
 * The level picks a one-letter label through LEVEL_TEXT, and the type says whether text or raw
 * bytes carry the content.
 */
package com.lorvevel.liblogger;

/**
 * One queued log entry: a text line (plain or structured), or raw bytes, optionally addressed to
 * one printer by name.
 */
public class LogInfo {
    public enum LogType {
        TEXT,
        BINARY,
        STRUCTED_LOG
    }

    private static final String[] LEVEL_TEXT = {"", "V", "D", "I", "W", "E"};

    /**
     * Set when the entry is built, before any printer sees it.
     */
    private final long timeStamp = System.currentTimeMillis();
    private final LogType logType;
    private final int logLevel;
    private final String tag;
    private final String text;
    private final String targetPrinterName;
    private final byte[] raw;

    public LogInfo(int logLevel, String tag, String text, boolean isNewFormat) {
        this(isNewFormat ? LogType.STRUCTED_LOG : LogType.TEXT, logLevel, tag, text, null, null);
    }

    public LogInfo(int logLevel, String tag, String text) {
        this(LogType.TEXT, logLevel, tag, text, null, null);
    }

    /** A text line for the printer named targetPrinterName only. */
    public LogInfo(String tag, String targetPrinterName, String text) {
        // Targeted entries always use LorvevelLogger.LOG_LEVEL_I as their level.
        this(LogType.TEXT, LorvevelLogger.LOG_LEVEL_I, tag, text, targetPrinterName, null);
    }

    /** Raw bytes for the printer named targetPrinterName only. */
    public LogInfo(String tag, String targetPrinterName, byte[] raw) {
        // Binary entries have empty text; their content is in raw.
        this(LogType.BINARY, LorvevelLogger.LOG_LEVEL_I, tag, "", targetPrinterName, raw);
    }

    private LogInfo(LogType logType, int logLevel, String tag, String text, String targetPrinterName, byte[] raw) {
        this.logType = logType;
        this.logLevel = logLevel;
        // A null tag is replaced so getTag never returns null; text and raw are kept as passed.
        this.tag = tag == null ? "" : tag;
        this.text = text;
        this.targetPrinterName = targetPrinterName;
        this.raw = raw;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public LogType getLogType() {
        return logType;
    }

    public String getLogLevelText() {
        // Levels 0 to 5 map through LEVEL_TEXT, so 4 gives W. Any other level prints as its
        // number, so 9 gives 9 and -1 gives -1.
        return logLevel >= 0 && logLevel < LEVEL_TEXT.length ? LEVEL_TEXT[logLevel] : String.valueOf(logLevel);
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getTargetPrinterName() {
        return targetPrinterName;
    }

    public byte[] getRaw() {
        return raw;
    }
}
