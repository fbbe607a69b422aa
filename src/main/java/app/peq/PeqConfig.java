package app.peq;

import com.lorvevel.liblogger.LorvevelLogger;

public final class PeqConfig {

    /**
     * Every field holds -1 until a caller assigns it.
     */
    public int mode = -1;
    public int index = -1;
    public int count = -1;
    public short code = -1;
    public int value = -1;

    public PeqConfig() {
        // the logger instance is requested but not kept
        LorvevelLogger.getInstance();
    }

}
