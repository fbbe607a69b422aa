/*
 * Static helpers used across the manager code. One adds a get-setting stage to a queue and starts
 * processing. Others append formatted bytes, an int or a frame description to a caller-owned
 * StringBuilder, and most of those then log the whole builder at debug level. The rest seed a new
 * builder, fill in a message and check a view for null. The class is abstract and has only static
 * members.
 */
package app.lorvevel.anc;

import android.view.View;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;

import util.ByteUtils;
import audiosettings.AudioSettingsController;
import app.mmi3.MmiStageGetSetting;
import frame.CommandFrame;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class MessageUtils {
    /**
     * The stage is offered before processQueue, so processing sees it. ConcurrentLinkedQueue is
     * unbounded, so offer always succeeds for a non-null element.
     */
    public static void enqueueAndNotify(AudioSettingsController controller, int i, ConcurrentLinkedQueue concurrentLinkedQueue) {
        concurrentLinkedQueue.offer(new MmiStageGetSetting(controller, i));
        controller.processQueue();
    }

    /**
     * The returned sum does not depend on b. For example, i = 4 and i2 = 3 return 7 whatever byte
     * is added. The addition wraps on int overflow.
     */
    public static int addByteAndSum(byte b, ArrayList arrayList, int i, int i2) {
        arrayList.add(Byte.valueOf(b));
        return i + i2;
    }

    /**
     * sb is changed in place, and everything in it, including any text already there, is logged
     * under tag str2.
     */
    public static void appendHexAndLog(String str, byte[] bArr, StringBuilder sb, LorvevelLogger lorvevelLogger, String str2) {
        sb.append(ByteUtils.format(str, bArr));
        lorvevelLogger.d(str2, sb.toString());
    }

    /**
     * Passes its arguments unchanged to appendHexAndLog, as logPacket does.
     */
    public static void logBytes(String str, byte[] bArr, StringBuilder sb, LorvevelLogger lorvevelLogger, String str2) {
        appendHexAndLog(str, bArr, sb, lorvevelLogger, str2);
    }

    public static void logPacket(String str, byte[] bArr, StringBuilder sb, LorvevelLogger lorvevelLogger, String str2) {
        appendHexAndLog(str, bArr, sb, lorvevelLogger, str2);
    }

    /**
     * Same as appendHexAndLog, but appends the decimal int instead of formatted bytes.
     */
    public static void appendIntAndLog(StringBuilder sb, int i, LorvevelLogger lorvevelLogger, String str) {
        sb.append(i);
        lorvevelLogger.d(str, sb.toString());
    }

    /**
     * Appends to sb and returns the builder's full text. Nothing is logged.
     */
    public static String appendAndGet(CommandFrame frame, StringBuilder sb) {
        sb.append(frame.describe());

        return sb.toString();
    }

    /**
     * Logs first, then returns a new builder seeded with str3, so callers can keep building the
     * next log line.
     */
    public static StringBuilder logAndNewBuilder(LorvevelLogger lorvevelLogger, String str, String str2, String str3) {
        lorvevelLogger.d(str, str2);
        return new StringBuilder(str3);
    }

    // Only a null view passes.
    public static void requireNullView(View view) {
        if (view != null) {
            throw new ClassCastException();
        }
    }

    /**
     * The id is set before the content on the same message object.
     */
    public static void setMessageAndContent(LorvevelBaseMsg lorvevelBaseMsg, LorvevelMessageID id, int i) {
        lorvevelBaseMsg.setMessageId(id);
        lorvevelBaseMsg.setMsgContent(i);

    }
}
