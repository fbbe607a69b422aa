package app.fota5

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FirmwareUpdateViewModel.observeConnectionCoroutine() {
    val connectionRecord = withContext(Dispatchers.IO) { fetchConnectionCoroutine() }
    // Retries until compareAndSet succeeds, so recordFlow emits the value actually stored.
    while (true) {
        val current = stateFlow.value
        if (stateFlow.compareAndSet(current, connectionRecord)) {
            recordFlow.emit(connectionRecord)
            break
        }
    }
}
