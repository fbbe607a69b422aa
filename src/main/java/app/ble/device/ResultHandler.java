/*
 * Function1 over GATT status results with two modes, picked by kind. Kind 0 waits 2000 ms and then
 * forwards the status to the wrapped function. Any other kind treats the target as the device
 * client. It reads a category byte and a code byte from a characteristic value and finds the query
 * whose header matches. It then parses the whole value with that query's parser and posts the
 * result to the client's handler.
 */
package app.ble.device;

import action.ReaderAction;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import query.GetBatteryState;
import query.GetHighVolumeNotice;
import query.GetOnOffState;
import query.GetPlayState;
import query.GetSide;
import query.GetUseTime;
import query.GetVolumeValue;
import app.ble.gatt2.CharacteristicEvent;
import app.ble.gatt2.StatusCheck;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ResultHandler implements Function1 {
    public final int kind;
    public final Object target;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Both branches run inside one try, so any throw, checked or not, leaves unchanged through
     * sneakyThrow.
     */
    public final void handle(StatusCheck status) {
        try {
            int kind = this.kind;
            Object target = this.target;

            switch (kind) {

                case 0:
                    Intrinsics.checkNotNullParameter(status, "bleCallback");
                    // Sleeps on the calling thread, so whatever delivers this status is blocked
                    // for 2 seconds. An interrupt surfaces as InterruptedException.
                    Thread.sleep(2000L);
                    ((Function1) target).invoke(status);
                    return;

                default:
                    Intrinsics.checkNotNullParameter(status, "callback");
                    // Statuses other than characteristic values are ignored.
                    if (!(status instanceof CharacteristicEvent)) {
                        return;
                    }

                    GattClient client = (GattClient) target;
                    CharacteristicEvent event = (CharacteristicEvent) status;
                    client.getClass();

                    byte[] value = event.value;
                    Intrinsics.checkNotNullParameter(value, "value");

                    // The value is read as two skipped bytes and a skipped 2-byte short, then the
                    // category at offset 4 and the code at offset 5. A value shorter than 6 bytes
                    // throws BufferUnderflowException.
                    ByteBuffer buffer = ByteBuffer.wrap(value);
                    buffer.get();
                    buffer.get();
                    buffer.getShort();

                    // Masking with 255 reads each byte as unsigned, so the comparison below sees a
                    // value from 0 to 255. For example, byte -16 becomes 240.
                    int category = buffer.get() & 255;
                    int code = buffer.get() & 255;

                    HeaderDecoder decoder = HeaderDecoder.INSTANCE;

                    // Reports carry the header of the matching query, so the query is the key the
                    // listener sees.
                    Pair[] expectedHeadersAndResults = {
                        new Pair(GetBatteryState.INSTANCE, new ResponseParserRef(24, decoder)),
                        new Pair(GetSide.INSTANCE, new ResponseParserRef(25, decoder)),
                        new Pair(GetVolumeValue.INSTANCE, new ResponseParserRef(26, decoder)),
                        new Pair(GetPlayState.INSTANCE, new ResponseParserRef(27, decoder)),
                        new Pair(GetOnOffState.INSTANCE, new ResponseParserRef(28, decoder)),
                        new Pair(GetHighVolumeNotice.INSTANCE, new ResponseParserRef(29, decoder)),
                        new Pair(GetUseTime.INSTANCE, new ResponseMapper(0))
                    };

                    Object found = null;
                    // Entries are tried in the map's order, and the first whose code and category
                    // both match is kept. When none match, found ends as null.
                    Iterator iterator = MapsKt.mapOf(expectedHeadersAndResults).entrySet().iterator();
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        Object next = null;
                        if (hasNext) next = iterator.next();

                        found = next;
                        if (next == null) break;

                        Map.Entry entry = (Map.Entry) next;
                        if (((ReaderAction) entry.getKey()).code == code) {
                            if (((ReaderAction) entry.getKey()).category == category) {
                                break;
                            }
                        }
                    }

                    Map.Entry entry = (Map.Entry) found;
                    // A header that matches no query drops the report silently.
                    if (entry == null) return;

                    ReaderAction key = (ReaderAction) entry.getKey();
                    // The parser receives the whole value array, header included.
                    Object parsed = ((Function1) ((Function1) entry.getValue())).invoke(value);

                    // Posted to client.handler, so the report is delivered on that handler's
                    // thread, to the client's report listener.
                    client.handler.post(() -> {
                        // The listener field is read on the handler's thread at delivery time, so
                        // a listener cleared before then gets nothing.
                        Function2 errorListener = client.errorListener;
                        if (errorListener != null) {
                            errorListener.invoke(key, ResultBox.box(parsed));
                        }
                    });
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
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
