package app.idle

import app.ble.device.BleSession
import app.mode.DefaultErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Repeats the request every 60 seconds; failures are ignored.
suspend fun watchIdle(session: CoroutineScope) {
    // Never returns normally; it stops only when the calling coroutine is cancelled.
    while (true) {
        runCatching { BleSession.getInstance().readUseTime(DefaultErrorHandler) }
        delay(60_000L)
    }
}
