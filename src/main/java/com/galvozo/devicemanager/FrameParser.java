/*
 * Reassembles device commands from byte chunks and posts each finished Response or Notification to
 * the caller's handler. Each chunk holds one or more frames with a 5-byte header, and one command
 * may be split across numbered parts. receiveData queues chunks on a dedicated worker thread,
 * where parseFrames walks the frames in order. expectedSeq and mergeState persist between calls,
 * so a multi-part command can span several chunks and the sequence check carries on across them.
 * Errors arrive as MSG_ERROR messages with a code in arg1.
 */
package com.galvozo.devicemanager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galvozo.devicemanager.cmd.Notification;
import com.galvozo.devicemanager.cmd.Response;
import com.galvozo.devicemanager.log.Logger;
import com.galvozo.utils.ParserUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

// frame = seq/resp: | resp [7:7] | seq [3:0]
//         cmd: 1 Byte
//         cmdType: 1 Byte (2 = response, 3 = notification)
//         dataInfo: | total - 1 [7:4] | paramSeq [3:0]
//         dataLen: 1 Byte
//         data: dataLen Bytes
public final class FrameParser {
    /**
     * The header is five bytes: seq/resp, cmd, cmdType, dataInfo and dataLen. A frame with an
     * empty payload is exactly this long.
     */
    private static final int BASE_DATA_SIZE = 1 + 1 + 1 + 1 + 1;
    /**
     * These are the Message.what values sent to the handler. For MSG_ERROR, arg1 carries a
     * ParserResult code; otherwise obj carries the Response or Notification.
     */
    private static final int MSG_RESPONSE = 0;
    private static final int MSG_NOTIFICATION = 1;
    private static final int MSG_ERROR = 2;
    /**
     * These are the cmdType values. A completed command of any other type is discarded without a
     * message.
     */
    private static final int RESPONSE_PACKET = 2;
    private static final int NOTIFICATION_PACKET = 3;
    public final Handler callbackHandler;
    /**
     * The link sequence expected in the next frame's low nibble. It ranges from 0 to 15 and starts
     * at 0.
     */
    public byte expectedSeq = 0xF & 0x00;
    public final MergeState mergeState;
    public final Handler workerHandler;
    private static class ParserResult {
        public static final int ERROR_SUCCESS = 0x00;
        public static final int ERROR_FRAME_TOO_SHORT = 0x01;
        public static final int ERROR_MISMATCHED_PAYLOAD = 0x02;
        public static final int ERROR_INCONSISTENT_SEQ = 0x03;
        public static final int ERROR_INCONSISTENT_TOTAL = 0x04;
        public static final int ERROR_INCONSISTENT_PARAM = 0x05;
    }

    public FrameParser(Handler handler) {
        // handlerThread for FrameParser
        mergeState = new MergeState(handler);
        // MergeState was given this same handler, so merge errors and completed commands reach the
        // same place as framing errors.
        callbackHandler = handler;
        // One background thread runs every parse posted through receiveData, so those batches are
        // handled one at a time in arrival order.
        HandlerThread handlerThread = new HandlerThread("THREAD_NAME_HANDLE_FRAME");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
    }

    public final void receiveData(byte[] data) {
        // The lambda captures the array itself without copying it, so its contents must stay
        // unchanged until parsing runs.
        workerHandler.post(() -> parseFrames(data));
    }

    public final void parseFrames(byte[] data) {
        // each data can contain multiple packets (frames)
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int errorCode = ParserResult.ERROR_SUCCESS;

        do {
            // This check also catches an empty input array on the first pass. Parsing stops, the
            // rest of the chunk is dropped, and the error is reported once after the loop.
            if(buffer.remaining() < BASE_DATA_SIZE) {
                Logger.w("e", "The length of received data is too short, " + buffer.remaining());
                errorCode = ParserResult.ERROR_FRAME_TOO_SHORT;
                break;
            }
            // header
            byte seqResp = buffer.get();
            // The low nibble is the link sequence. Bit 7 is the response flag, which is read but
            // not used.
            byte seq = (byte)(seqResp & 0x0F);
            ParserUtils.getBitValue(seqResp, 7); // resp flag, not used

            // check responseSeq
            if(seq != expectedSeq) {
                Logger.w("e", "Frame seq mismatch: Expected " + expectedSeq + " but got " + seq);
                Message msg = callbackHandler.obtainMessage(MSG_ERROR);
                msg.arg1 = 0;
                callbackHandler.sendMessage(msg);
            }
            // next expected seq
            expectedSeq = (byte)((seq + 1) & 0xF);

            byte cmd = buffer.get();
            byte cmdType = buffer.get();

            // merge state
            byte dataInfo = buffer.get();
            byte paramSeq = (byte)(dataInfo & 0x0F);
            // Example: dataInfo 0x21 gives paramSeq 1 and total 3, meaning the second of three
            // parts. total ranges from 1 to 16.
            byte total = (byte)(((dataInfo >> 4) & 0x0F) + 1);

            // data payload
            int payloadLength = buffer.get() & 0xFF;
            // A truncated payload ends the chunk. The header is already consumed and expectedSeq
            // already advanced, but any partial merge is kept for a later chunk.
            if(buffer.remaining() < payloadLength) {
                Logger.w("e", "The length of payload mismatch: Expected " + payloadLength + " but got " + buffer.remaining());
                errorCode = ParserResult.ERROR_MISMATCHED_PAYLOAD;
                break;
            }
            byte[] payload = new byte[payloadLength];
            buffer.get(payload);

            MergeState state = mergeState;
            // A non-null total means earlier parts of a command are waiting. Every new part must
            // repeat the same cmd, cmdType and total.
            if(state.total != null) {  // state is processing, check parameters
                if(state.cmd != cmd || state.cmdType != cmdType ||
                        state.total.intValue() != total) {
                    Logger.w("f",
                            String.format("Merge response packet error (cmd, cmdType, total): ")
                            + String.format(Locale.getDefault(),
                                    "Expected (%d, %d, %d), but got (%d, %d, %d)",
                                    state.cmd, state.cmdType, state.total, cmd, cmdType, total));
                    Message msg = state.handler.obtainMessage(MSG_ERROR);
                    msg.arg1 = ParserResult.ERROR_INCONSISTENT_TOTAL;
                    state.handler.sendMessage(msg);
                    // drop the partially merged data
                    state.buffer.reset();
                    state.total = null;
                    state.cmd = 0x00;
                    state.cmdType = 0x00;
                    state.paramSeq = 0x00;
                    // continue jumps to the loop test, so this frame's payload is also dropped.
                    // Parsing goes on with the next frame if any bytes remain.
                    continue;
                }
                // Parts must arrive in order 0, 1, 2 and so on. A skipped or repeated part drops
                // the whole command.
                if(state.paramSeq != paramSeq) {
                    Logger.w("f", "Frame seq mismatch: Expected " + state.paramSeq + " but got parameter " + paramSeq);
                    Message msg = state.handler.obtainMessage(MSG_ERROR);
                    msg.arg1 = ParserResult.ERROR_INCONSISTENT_PARAM;
                    state.handler.sendMessage(msg);
                    // drop the partially merged data
                    state.buffer.reset();
                    state.total = null;
                    state.cmd = 0x00;
                    state.cmdType = 0x00;
                    state.paramSeq = 0x00;
                    continue;
                }

            } else { // idle, start a new one
                // A new command must begin at part 0. A stray later part is reported and
                // discarded, and the state stays idle.
                if(paramSeq != 0x00) {
                    Logger.w("f", "Wrong seq number: Expected 0, but got " + paramSeq);
                    Message msg = state.handler.obtainMessage(MSG_ERROR);
                    msg.arg1 = ParserResult.ERROR_INCONSISTENT_SEQ;
                    state.handler.sendMessage(msg);
                    continue;
                }
                // initialize for a new receive process
                state.total = (int)total;
                state.cmd = cmd;
                state.cmdType = cmdType;
                state.paramSeq = 0x00;
            }

            // parameter is valid, store payload
            state.buffer.write(payload, 0, payloadLength);

            // the last one, return completed data
            if(paramSeq == (state.total - 1)) {
                Message msg;
                Object obj = null;
                if(cmdType == NOTIFICATION_PACKET) {
                    obj = new Notification(cmd, state.buffer.toByteArray());
                    msg = state.handler.obtainMessage(MSG_NOTIFICATION);
                    msg.obj = obj;
                    state.handler.sendMessage(msg);
                } else if(cmdType == RESPONSE_PACKET) {
                    obj = new Response(cmd, state.buffer.toByteArray());
                    msg = state.handler.obtainMessage(MSG_RESPONSE);
                    msg.obj = obj;
                    state.handler.sendMessage(msg);
                }

                // The state is reset for every completed command, including unknown cmdTypes, so
                // the next frame must start again at part 0.
                state.buffer.reset();
                state.total = null;
                state.cmd = 0x00;
                state.cmdType = 0x00;
                state.paramSeq = 0x00;
            } else { // update status
                // Tracks the part number the next frame must carry.
                state.paramSeq++;
            }

        } while (buffer.remaining() != 0);


        // Only the error that ended the loop early is reported here. Sequence and merge errors
        // were already sent inside the loop.
        if(errorCode != ParserResult.ERROR_SUCCESS) {
            Message msg = callbackHandler.obtainMessage(MSG_ERROR);
            msg.arg1 = errorCode;
            callbackHandler.sendMessage(msg);
        }
    }
}
