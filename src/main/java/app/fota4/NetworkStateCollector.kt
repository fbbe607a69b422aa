/*
 * Feeds connectivity states into a ProducerScope: the current state is sent first, then a
 * default-network callback is registered, and it is unregistered when the scope closes.
 */
package app.fota4

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class NetworkStateCollector(
    private val holder: ContextHolder
) {
    suspend operator fun invoke(scope: ProducerScope<Boolean>) {
        val systemService = holder.context.getSystemService(Context.CONNECTIVITY_SERVICE)
        val cm = systemService as ConnectivityManager
        val callback = NetworkStateCallback(scope, cm)
        // The value is true when any active network exists at the moment of the call.
        val networkState = cm.activeNetwork != null
        val sink = scope
        // Report the current state, then follow default-network changes until the scope closes
        sink.trySend(networkState)
        cm.registerDefaultNetworkCallback(callback)
        // awaitClose suspends until the channel is closed or cancelled, then runs this lambda
        // once, so the registered callback does not outlive the producer.
        val wrapper = { cm.unregisterNetworkCallback(callback) }
        sink.awaitClose(wrapper)
    }
}
