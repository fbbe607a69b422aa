package records;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** The last messages a state machine handled, for its debug log. */
public final class LogRecords {
    private static final int MAX = 20;
    private final List<String> records = new ArrayList<>();

    public LogRecords(Object unused) {
    }

    public synchronized void add(String state, Message message) {
        if (records.size() == MAX) {
            records.remove(0);
        }
        records.add(state + ": what=" + message.what);
    }
}
