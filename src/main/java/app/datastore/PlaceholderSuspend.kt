package app.datastore

/**
 * Holds no state, so every call throws the same way.
 */
class PlaceholderSuspend {
    // Always fails with a NullPointerException.
    suspend operator fun invoke() {
        throw NullPointerException()
    }
}
