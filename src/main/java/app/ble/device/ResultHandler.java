package app.ble.device;

import androidx.emoji2.text.DeferredTask;
import collections.ByteArrayUtilsKt;
import command.MappedReportCommand;
import command.ReaderAction;
import command.ReportCommand24;
import command.ReportCommand25;
import command.ReportCommand26;
import command.ReportCommand27;
import command.ReportCommand28;
import command.ReportCommand29;
import core.KeyValue;
import core.UnitValue;
import functions.ModeChangedListener;
import app.ble.gatt2.CharacteristicEvent;
import app.ble.gatt2.StatusCheck;
import intrinsics.KotlinIntrinsics;
import reflect.CallableRef;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

/**
 * Kind 0 forwards a status after a delay. Any other kind decodes notification packets and posts
 * the parsed report to the client's handler.
 */
public final class ResultHandler implements ModeChangedListener {
    public final int kind;
    public final Object target;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void handle(StatusCheck status) {
        try {
            int kind = this.kind;
            Object target = this.target;

            switch (kind) {

                case 0:
                    KotlinIntrinsics.checkNotNullParameter(status, "bleCallback");
                    // Blocks the calling thread for 2 s before forwarding. An interruption is
                    // rethrown through sneakyThrow.
                    Thread.sleep(2000L);
                    ((ModeChangedListener) target).invoke(status);
                    return;

                default:
                    KotlinIntrinsics.checkNotNullParameter(status, "callback");
                    // Statuses that are not characteristic events are ignored.
                    if (!(status instanceof CharacteristicEvent)) {
                        return;
                    }

                    DeviceClient client = (DeviceClient) target;
                    CharacteristicEvent event = (CharacteristicEvent) status;
                    client.getClass();

                    byte[] value = event.value;
                    KotlinIntrinsics.checkNotNullParameter(value, "value");

                    ByteBuffer buffer = ByteBuffer.wrap(value);
                    // Skips a 4-byte header: two bytes and then a short. A value shorter than 6
                    // bytes makes the reads below throw.
                    buffer.get();
                    buffer.get();
                    buffer.getShort();

                    // Masked so these read as 0–255. For example, byte 0xF0 gives 240, not -16.
                    int category = buffer.get() & 255;
                    int code = buffer.get() & 255;

                    HeaderDecoder decoder = HeaderDecoder.INSTANCE;

                    KeyValue[] expectedHeadersAndResults = {
                        new KeyValue(ReportCommand24.INSTANCE, new ResponseParserRef(24, decoder)),
                        new KeyValue(ReportCommand25.INSTANCE, new ResponseParserRef(25, decoder)),
                        new KeyValue(ReportCommand26.INSTANCE, new ResponseParserRef(26, decoder)),
                        new KeyValue(ReportCommand27.INSTANCE, new ResponseParserRef(27, decoder)),
                        new KeyValue(ReportCommand28.INSTANCE, new ResponseParserRef(28, decoder)),
                        new KeyValue(ReportCommand29.INSTANCE, new ResponseParserRef(29, decoder)),
                        new KeyValue(MappedReportCommand.INSTANCE, new ResponseMapper(0))
                    };

                    Object found = null;
                    Iterator iterator = ByteArrayUtilsKt.mapOf(expectedHeadersAndResults).entrySet().iterator();
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        Object next = null;
                        if (hasNext) next = iterator.next();

                        found = next;
                        if (next == null) break;

                        Map.Entry entry = (Map.Entry) next;
                        // Both code and category must match. The first matching entry wins.
                        if (((ReaderAction) entry.getKey()).code == code) {
                            if (((ReaderAction) entry.getKey()).category == category) {
                                break;
                            }
                        }
                    }

                    Map.Entry entry = (Map.Entry) found;
                    // Packets matching no known command are dropped without a report.
                    if (entry == null) return;

                    ReaderAction key = (ReaderAction) entry.getKey();
                    // The parser gets the whole packet, header included.
                    Object parsed = ((ModeChangedListener) ((CallableRef) entry.getValue())).invoke(value);

                    // Posted to client.handler, so the report is delivered on that handler's
                    // thread.
                    client.handler.post(new DeferredTask(client, key, parsed, 7));
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object arg) {
        UnitValue unit = UnitValue.INSTANCE;
        StatusCheck status = (StatusCheck) arg;

        switch (this.kind) {

            case 0:
                handle(status);
                return unit;

            default:
                handle(status);
                return unit;
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
