package packet;

/**
 * Where a queued packet stands: not sent yet (or to be sent again), sent and waiting, answered
 * with success, or answered with an error.
 */
public enum PacketStatus {
    NotSend,
    Sent,
    Success,
    Error
}
