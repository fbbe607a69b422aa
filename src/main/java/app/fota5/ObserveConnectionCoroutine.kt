package app.fota5

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FirmwareUpdateViewModel.observeConnectionCoroutine() {
    val connectionRecord = withContext(Dispatchers.IO) { fetchConnectionCoroutine() }
    // Retries until compareAndSet succeeds, so events emits the value actually stored.
    while (true) {
        val current = pendingState.value
        if (pendingState.compareAndSet(current, connectionRecord)) {
            events.emit(connectionRecord)
            break
        }
    }
}
