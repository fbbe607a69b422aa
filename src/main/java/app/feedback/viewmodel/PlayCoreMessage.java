/*
 * Builds a prefix from a message and a mode, then tags info logs under "PlayCore" with it; mode 2
 * adds the process UID and PID to the prefix, and mode 3 changes toString.
 */
package app.feedback.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Tag text for PlayCore log messages, chosen by mode
 */
public final class PlayCoreMessage {
    public final String message;
    public final int mode;

    public PlayCoreMessage(String message, int mode) {
        this.mode = mode;
        // Modes 1, 3 and any other value keep the message as given; only mode 2 prepends the UID
        // and PID.
        switch (mode) {
            case 1: {
                this.message = message;
                break;
            }

            case 2: {
                this.message = "UID: [" +
                        android.os.Process.myUid() +
                        "]  PID: [" +
                        android.os.Process.myPid() +
                        "] " +
                        message;
                break;
            }

            case 3:
                this.message = message;
                break;

            default: {
                this.message = message;
                break;
            }
        }
    }

    public static String formatMessage(String mailingAddress, String formatString, Object... args) {
        String message = formatString;
        // With no args the format string is used as is, so a lone % in it is never parsed.
        if (args.length > 0)
            try {
                message = String.format(Locale.US, formatString, args);
            } catch (IllegalFormatException illegalFormatException) {
                Log.e("PlayCore", "Unable to format ".concat(formatString), illegalFormatException);
                // A format that does not fit its args is logged and kept literal with the args
                // appended, e.g. ("T", "n=%d", "x") gives "T : n=%d [x]".
                message = formatString + " [" + TextUtils.join(", ", args) + "]";
            }


        return mailingAddress + " : " + message;
    }

    public final void log(String message, Object... args) {
        int logIsLoggable = 4;
        // Level 4 equals Log.INFO, matching the Log.i call, so formatting runs only when the tag
        // logs at info.
        if (Log.isLoggable("PlayCore", logIsLoggable))
            Log.i("PlayCore", formatMessage(this.message, message, args));
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 3:
                return '<' +
                        this.message +
                        '>';
            default:
                return super.toString();
        }
    }
}
