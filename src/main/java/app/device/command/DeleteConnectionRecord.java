/*
 * Builds the command that names one stored connection record: a payload made of the record index
 * followed by the record's max-address bytes. The codes 8 and 2 go to the ReaderAction
 * constructor. Equality, hashing and text all use the wrapped record.
 */
package app.device.command;

import action.ReaderAction;
import connection.model.ConnectionRecord;
import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteConnectionRecord extends ReaderAction {
    public final ConnectionRecord record;

    public DeleteConnectionRecord(ConnectionRecord record) {
        super(8, 2);
        this.record = record;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // The index is cast to a byte, so only its low eight bits are sent; an index of 300 goes
        // out as 44.
        byte[] bArrElements = {(byte) this.record.getRecordIndex()};
        byte[] bArrElements2 = this.record.getRecordMaxAddress();
        Intrinsics.checkNotNullParameter(bArrElements2, "elements");
        // Allocates room for both parts with the index byte first, then appends the address bytes
        // after it; a 4-byte address gives a 5-byte payload.
        byte[] bArrCopyOf = Arrays.copyOf(bArrElements, bArrElements.length + bArrElements2.length);
        System.arraycopy(bArrElements2, 0, bArrCopyOf, bArrElements.length, bArrElements2.length);
        Intrinsics.checkNotNullExpressionValue(bArrCopyOf, "result");
        return bArrCopyOf;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeleteConnectionRecord)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.record, ((DeleteConnectionRecord) other).record)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.record.hashCode();
    }

    @Override
    public final String toString() {
        return "DeleteConnectionRecordImpl(record=" + this.record + ")";
    }
}
