/*
 * Writes one emitted DeviceState into the page's binding and fragment fields, with all view work
 * done in invoke and no suspension. The mode selector and the page change only when the custom
 * name or the page index differs from what the fragment already holds. Repeated identical states
 * therefore leave them as they are.
 */
package app.mode

import android.view.View
import app.ble.device.DeviceState
import app.device.settings.ConnectionState
import app.device.settings.EarbudInsertion
import app.device.settings.OnOffState
import app.device.settings.PlaybackState
import app.device.settings.BooleanFlag
import app.device.settings.SoundEffect
import app.ui.common.MenuItem2
import com.calvovel.ows.databinding.FragmentAudioPanelBinding
import com.calvovel.ows.features.audiopanel.AudioPanelFragment
import kotlin.coroutines.Continuation

/**
 * Shows a device state on the audio page: the EQ mode's page (moved only when the mode changed,
 * since showing the custom page resends its curve) and the custom EQ's name, the three battery
 * gauges, and the play controls and volume.
 */
class ModeStateCollector(
    val fragment: AudioPanelFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (DeviceState) -> Unit {

    override suspend fun invoke(state: DeviceState) {
        val binding = fragment.binding as FragmentAudioPanelBinding
        // Replaced on every state, whether or not anything else changed.
        fragment.customEqParams = state.customEqParams

        @Suppress("UNCHECKED_CAST")
        val items = fragment.menuItems.value as List<MenuItem2>
        val customName = state.customEqParams.name
        // items[4] is the Custom entry; an empty name keeps its current text, and a name equal to
        // that text skips the rebuild.
        if (customName.isNotEmpty() && items[4].text != customName) {
            binding.modeSelector.setItems(fragment.buildModes(customName) as List<MenuItem2>)
        }
        @Suppress("UNCHECKED_CAST")
        val page = (fragment.extraItems.value as List<SoundEffect>).indexOf(state.eqMode).coerceAtLeast(0)
        if (page != fragment.currentPage) {
            fragment.currentPage = page
            fragment.updatePage(page)
        }

        val connected = ConnectionState.Connected
        val left = state.leftConnectState == connected
        val right = state.rightConnectState == connected
        // A disconnected earbud's gauge is disabled but still receives its battery value.
        binding.batteryLeft.isEnabled = left
        // BothLeftAndRight lights the mic boom mark on both gauges.
        binding.batteryLeft.setMicBoomPlugged(state.micBoomState == EarbudInsertion.LeftInserted || state.micBoomState == EarbudInsertion.BothLeftAndRight)
        binding.batteryLeft.setProgress(state.leftBatteryValue)
        binding.batteryRight.isEnabled = right
        binding.batteryRight.setMicBoomPlugged(state.micBoomState == EarbudInsertion.RightInserted || state.micBoomState == EarbudInsertion.BothLeftAndRight)
        binding.batteryRight.setProgress(state.rightBatteryValue)
        // The case reports its charge only through an earbud sitting in it.
        binding.batteryBox.isEnabled = state.leftInChargingCaseState == BooleanFlag.True || state.rightInChargingCaseState == BooleanFlag.True
        binding.batteryBox.setProgress(state.chargingCaseBatteryValue)
        // Exactly one earbud connected: the mode card is masked, as on the other pages.
        binding.cardMask.visibility = if (left != right) View.VISIBLE else View.GONE

        val play = state.playControlState
        binding.playControlMask.visibility = if (play.playEnableState == OnOffState.Disabled) View.VISIBLE else View.GONE
        binding.playButton.isChecked = play.playState == PlaybackState.Playing
        binding.volumeSeekBar.max = play.maxVolume
        // Not overwritten while the bar is pressed, so a drag is not pulled back by incoming
        // states; max still follows each state.
        if (!binding.volumeSeekBar.isPressed) binding.volumeSeekBar.progress = play.volume
        // Checked at or below minVolume: volume 0 with minVolume 0 checks it.
        binding.volumeLow.isChecked = play.volume <= play.minVolume
    }
}
