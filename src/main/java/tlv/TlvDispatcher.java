/*
 * Lets one BiConsumer class stand for three calls: kind, fixed at construction, picks the call and
 * how target and both arguments are cast. Kinds 0 and 1 pass target, a Byte and a byte array to a
 * static method; other kinds call a method on target with a HashMap and a map entry.
 */
package tlv;

import com.galvozo.devicemanager.cmd.payloadhandler.TlvResponsePayloadHandler;
import com.galvozo.devicemanager.cmd.request.TlvRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class TlvDispatcher implements BiConsumer {
    public final int kind;
    public final Object target;

    public TlvDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object first, Object second) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                TlvResponsePayloadHandler.a((HashMap) target, (Byte) first, (byte[]) second);
                return;
            case 1:
                TlvRequest.a((ByteArrayOutputStream) target, (Byte) first, (byte[]) second);
                return;
            default:
                ((TlvRequest) target).a((HashMap) first, (Map.Entry) second);
                return;
        }
    }
}
