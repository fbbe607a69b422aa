/*
 * One class serves both observers, told apart by kind: onChanged casts the value to DeviceState
 * for kind 0 and hands the value to onEvent for any other kind. showState redraws the switches and
 * the use time from each DeviceState and rebinds every switch listener to that state's parameters.
 * onEvent reads the toggles from the session's current main-channel state, not from the event. It
 * reads the sterilization times from the page's SterilizationViewModel.
 */
package app.idle

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ble.device.BleSession
import app.ble.device.DeviceState
import app.ble.device.UseTimeUpdated
import app.device.settings.ToggleState
import app.mode.DefaultErrorHandler
import com.calvovel.ows.R
import com.calvovel.ows.custom.dialog.CustomAlertDialog
import com.calvovel.ows.databinding.FragmentLorviRioBinding
import com.calvovel.ows.features.lorvirio.LorviRioFragment
import com.calvovel.ows.features.lorvirio.viewmodel.LorviRioRepository
import connection.model.LorviRioParams
import kotlinx.coroutines.launch
import lorvirio.SterilizationViewModel
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The ear-protection page's observers. Kind 0 (device state): the use time and its curve, and the
 * four ear-protection switches, each change of which is sent to the earbuds as SetLorviRioState
 * (ear protection, disinfection reminder, long-use reminder, and the fourth kept as reported).
 * Kind 1 (device events): on a new use time, the long-use reminder once the use reaches the page's
 * maxDuration minutes, and the disinfection reminder when the last one for these earbuds is older
 * than interval days; the reminder's time is stored so it survives a restart.
 */
class LorviRioObserver(val fragment: LorviRioFragment, val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        if (kind == 0) showState(value as DeviceState) else onEvent(value)
    }

    private fun showState(state: DeviceState) {
        val binding = fragment.binding as FragmentLorviRioBinding
        val params = state.lorviRioParams
        val enabled = params.first == ToggleState.Enabled
        // The listener is detached before the switch is set, so moving it to the reported value
        // does not send a command back to the earbuds. The new listener is attached afterwards.
        binding.lorviRioRemindSwitch.setOnCheckedChangeListener(null)
        binding.lorviRioRemindSwitch.isChecked = enabled
        // Each listener captures this state's params, so a toggle sends the other three values as
        // last reported and changes only its own. The next state replaces the listener with one
        // that captures the new values.
        binding.lorviRioRemindSwitch.setOnCheckedChangeListener { _, checked ->
            send(LorviRioParams(toggle(checked), params.second, params.third, params.fourth))
        }
        // The sub-settings group and the enable notice are always shown opposite each other.
        binding.enabledGroup.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.lorviRioRemindEnableNotice.visibility = if (enabled) View.GONE else View.VISIBLE
        binding.disinfectRemindSwitch.setOnCheckedChangeListener(null)
        binding.disinfectRemindSwitch.setChecked(params.second == ToggleState.Enabled)
        binding.disinfectRemindSwitch.setOnCheckedChangeListener { _, checked ->
            send(LorviRioParams(params.first, toggle(checked), params.third, params.fourth))
        }
        binding.longTermUseRemindSwitch.setOnCheckedChangeListener(null)
        binding.longTermUseRemindSwitch.setChecked(params.third == ToggleState.Enabled)
        binding.longTermUseRemindSwitch.setOnCheckedChangeListener { _, checked ->
            send(LorviRioParams(params.first, params.second, toggle(checked), params.fourth))
        }

        val minutes = state.deviceUseTimeInMinute
        // Shows hours and zero-padded minutes: 135 minutes shows 2:15, and 5 minutes shows 0:05.
        binding.curUseTimeValue.text = String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60)
        // The checked look marks a use time that has reached maxDuration: with maxDuration 120,
        // 119 minutes stays unchecked and 120 is checked.
        binding.curUseTimeValue.isChecked = minutes >= fragment.maxDuration
        binding.healthLineNoData.visibility = if (minutes == 0) View.VISIBLE else View.GONE
        // counter holds the last plotted minutes, so the curve moves only when the use time
        // changes; 90 minutes plots 1.5 on the hour scale.
        if (minutes != fragment.counter) {
            fragment.counter = minutes
            // The curve's scale is hours.
            binding.healthLineGraph.updateProgress(true, minutes / 60f)
        }
    }

    private fun onEvent(event: Any?) {
        // Only UseTimeUpdated is handled; any other event, including null, is ignored.
        if (event !is UseTimeUpdated) return
        val state = BleSession.mainChannel.requireValue()
        val params = state.lorviRioParams
        val dialog = fragment.loadingDialog.value as CustomAlertDialog
        // isNotified stays set after the first warning, so later use-time events do not repeat the
        // warning while the fragment keeps the flag.
        if (params.third == ToggleState.Enabled && event.useTimeInMinute >= fragment.maxDuration && !fragment.isNotified) {
            fragment.isNotified = true
            CustomAlertDialog.showWarning(dialog, R.string.protect_long_term_use_remind)
        }
        if (params.second == ToggleState.Enabled) {
            val address = BleSession.requireGatt().bleMacAddress
            @Suppress("UNCHECKED_CAST")
            val times = (fragment.viewModel.value as SterilizationViewModel).sterilizationTime.value as Map<String, Number>
            // Earbuds with no stored time count from 0, so their first use-time event shows the
            // reminder. Otherwise, with an interval of 7 days, the reminder needs 604,800,000 ms
            // since the stored time.
            val last = times[address]?.toLong() ?: 0L
            if (System.currentTimeMillis() - last >= TimeUnit.DAYS.toMillis(fragment.interval.toLong())) {
                CustomAlertDialog.showWarning(dialog, R.string.protect_disinfect_remind)
                val repository = LorviRioRepository((fragment.viewModel.value as SterilizationViewModel).store)
                // The save runs in the fragment's lifecycle scope, so it is cancelled if that
                // lifecycle ends before the save finishes.
                fragment.lifecycleScope.launch { repository.saveLastSterilizationFinishedTime(address) }
            }
        }
    }

    private fun toggle(checked: Boolean) = if (checked) ToggleState.Enabled else ToggleState.Disabled

    private fun send(params: LorviRioParams) {
        BleSession.requireClient().sendCommand(params, DefaultErrorHandler)
    }
}
