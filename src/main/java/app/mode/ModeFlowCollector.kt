/*
 * Turns the session's LiveData into a flow. An observer tied to the page's view lifecycle pushes
 * each value into a conflated channel, and invoke emits from that channel in arrival order.
 */
package app.mode

import androidx.lifecycle.Observer
import app.ble.device.BleSession
import app.ble.device.DeviceState
import com.calvovel.ows.features.audiopanel.AudioPanelFragment
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/**
 * Body of the audio page's state flow: emits each device state the session reports while the
 * page's view exists (the latest one when the page falls behind).
 */
class ModeFlowCollector(
    val fragment: AudioPanelFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (FlowCollector<DeviceState>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<DeviceState>) {
        val states = Channel<DeviceState>(Channel.CONFLATED)
        val observer = Observer<Any?> { states.trySend(it as DeviceState) }
        BleSession.mainChannel.liveData.observe(fragment.viewLifecycleOwner, observer)
        // Nothing closes the channel, so the loop ends only when collection is cancelled; finally
        // then removes the observer.
        try {
            for (state in states) collector.emit(state)
        } finally {
            BleSession.mainChannel.liveData.removeObserver(observer)
        }
    }
}
