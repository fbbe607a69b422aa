package partition;

/** One part of a partition record (PartitionRecord.subRecords). */
public final class SubRecord {
}
