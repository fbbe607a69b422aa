/*
 * Command packet that adds a device role byte and an array of sub-records to its base fields.
 */
package app.fota2;

import packet.CommandPacket;

import partition.SubRecord;

public final class PartitionRecord extends CommandPacket {
    public byte role;
    public SubRecord[] subRecords;

    public PartitionRecord(byte command, int taskId, byte[] value) {
        super(command, taskId, value);
    }
}
