package app.fota4

import android.content.Context
import android.net.ConnectivityManager
import app.flow.DeviceListSink
import app.flow.EventFlow
import com.bumptech.glide.c_2

class NetworkStateCollector(
    private val holder: ContextHolder
) {
    suspend operator fun invoke(scope: EventFlow) {
        val systemService = holder.context.getSystemService(Context.CONNECTIVITY_SERVICE)
        val cm = systemService as ConnectivityManager
        val callback = NetworkStateCallback(scope, cm)
        val networkState = cm.activeNetwork != null
        val sink = scope as DeviceListSink
        // Report the current state, then follow default-network changes until the scope closes
        sink.trySend(networkState)
        cm.registerDefaultNetworkCallback(callback)
        val wrapper = { cm.unregisterNetworkCallback(callback) }
        c_2.b(sink, wrapper)
    }
}
