/*
 * Holds one connection entry, and overrides equals and hashCode so that the byte array
 * recordMaxAddress is compared by content rather than by reference, which keeps records with equal
 * fields equal in sets and maps.
 */
package connection.model

data class ConnectionRecord(
    val recordIndex: Int,
    val recordConnected: Boolean,
    val recordMaxAddress: ByteArray,
    val recordName: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or another runtime class is never equal.
        if (javaClass != other?.javaClass) return false

        other as ConnectionRecord

        if (recordIndex != other.recordIndex) return false
        if (recordConnected != other.recordConnected) return false
        if (!recordMaxAddress.contentEquals(other.recordMaxAddress)) return false
        if (recordName != other.recordName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = recordIndex
        result = 31 * result + recordConnected.hashCode()
        // contentHashCode pairs with the contentEquals check above.
        result = 31 * result + recordMaxAddress.contentHashCode()
        result = 31 * result + recordName.hashCode()
        return result
    }
}
