/*
 * Turns a reply's bytes into the value the command's caller receives, acting as a Kotlin function
 * reference to HeaderDecoder. Index 0 parses the bytes with parseDeviceUseTime and returns the int
 * boxed as an Integer. Every other index parses them with parseOperateResp and returns
 * Boolean.TRUE. GattClient gives each set command its own index, and ResultHandler2 calls invoke
 * on the executor thread with the reply bytes.
 */
package app.ble.device;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseMapper extends FunctionReferenceImpl implements Function1 {
    /**
     * Selects the branch in invoke and in dispatchResponse; GattClient uses 2, 3, 4, 7 and 12.
     */
    public final int index;

    public ResponseMapper(int index) {
        // The name and signature strings only describe the referenced function to Kotlin's
        // function-reference support; they do not choose what invoke runs. Indexes 1 to 14 are
        // described as parseOperateResp and all others as parseDeviceUseTime.
        super(1, HeaderDecoder.INSTANCE, HeaderDecoder.class,
                index >= 1 && index <= 14 ? "parseOperateResp" : "parseDeviceUseTime",
                index >= 1 && index <= 14 ? "parseOperateResp([B)Z" : "parseDeviceUseTime([B)I", 0);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-byte-array argument throws ClassCastException in every branch, and ResultHandler2
        // turns that into a failure Result.
        switch (index) {
            case 0:
                byte[] p0 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(p0, "p0");
                // The receiver is the HeaderDecoder.INSTANCE passed to super, read back as a
                // HeaderDecoder.
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                // The parsed int is returned autoboxed, so the caller's Result holds an Integer.
                int useTime = HeaderDecoder.parseDeviceUseTime(p0);
                return useTime;
            case 1:
                // Indexes 1 to 13, and every other value except 0 (negatives included), end in
                // dispatchResponse.
                return dispatchResponse((byte[]) obj);
            case 2:
                return dispatchResponse((byte[]) obj);
            case 3:
                return dispatchResponse((byte[]) obj);
            case 4:
                return dispatchResponse((byte[]) obj);
            case 5:
                return dispatchResponse((byte[]) obj);
            case 6:
                return dispatchResponse((byte[]) obj);
            case 7:
                return dispatchResponse((byte[]) obj);
            case 8:
                return dispatchResponse((byte[]) obj);
            case 9:
                return dispatchResponse((byte[]) obj);
            case 10:
                return dispatchResponse((byte[]) obj);
            case 11:
                return dispatchResponse((byte[]) obj);
            case 12:
                return dispatchResponse((byte[]) obj);
            case 13:
                return dispatchResponse((byte[]) obj);
            default:
                return dispatchResponse((byte[]) obj);
        }
    }

    /**
     * Every branch does the same work. Whatever parseOperateResp returns is not used, so a reply
     * that parses without throwing yields TRUE, while anything parseOperateResp throws propagates
     * to the caller of invoke.
     */
    public final Boolean dispatchResponse(byte[] response) {
        switch (this.index) {
            case 1: {
                // A null response is rejected here before HeaderDecoder sees it.
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                // getClass on the receiver throws NullPointerException if the receiver is null;
                // the call itself goes to the static method.
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 6: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 7: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 8: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 9: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 10: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 11: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 12: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            case 13: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
            default: {
                Intrinsics.checkNotNullParameter(response, "p0");
                HeaderDecoder headerDecoder = (HeaderDecoder) this.receiver;
                headerDecoder.getClass();
                HeaderDecoder.parseOperateResp(response);
                return Boolean.TRUE;
            }
        }
    }
}
