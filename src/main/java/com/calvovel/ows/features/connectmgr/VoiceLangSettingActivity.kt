/*
 * Shows the earbuds' voice language list and keeps it tied to the live device state. The page
 * builds a divided list and closes itself once both sides report disconnected. It also hands each
 * device state to a second observer. The selected language tag is written to the saved-instance
 * bundle and reapplied to the adapter when the activity is recreated.
 */
package com.calvovel.ows.features.connectmgr

import adapter.LanguageAdapter
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.audioeffect.CallbackDispatcher
import app.ble.device.BleSession
import com.calvovel.ows.base.BaseActivity
import com.calvovel.ows.databinding.ActivityVoiceLangSettingBinding
import app.connectmgr.handlers.VoiceLangClickListener
import app.datastore.SwitchTask
import app.ble.device.DeviceState
import app.device.settings.ConnectionState

/**
 * 语音语言选择页面
 */
class VoiceLangSettingActivity : BaseActivity<ActivityVoiceLangSettingBinding>() {

    companion object {
        const val REQUEST_CODE = 0

        /**
         * Converts dp to pixels using the display's real metrics; for example, at a density of
         * 2.0, 16 dp gives 32.0, which callers truncate with toInt.
         */
        fun dpToPx(context: Context, dp: Float): Float {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val m = DisplayMetrics()
            wm.defaultDisplay.getRealMetrics(m)

            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, m)
        }
    }

    // ── State ────────────────────────────────────────────────────────────────
    @JvmField
    var restoringState = false

    // ── Adapter ──────────────────────────────────────────────────────────────
    @JvmField
    val languageAdapter = LanguageAdapter(0)
    @JvmField
    val backCallback = lazy(SwitchTask(9, this))

    // ── Life cycle ───────────────────────────────────────────────────────────

    override fun setupContent() {
        binding.toolbar.setNavigationOnClickListener(VoiceLangClickListener(this, 0))

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = languageAdapter

        // 列表分隔线：高 1dp，左右各缩进 16dp
        val drawable = ColorDrawable(0xFFC1E2FF.toInt())
        val layerDrawable = LayerDrawable(arrayOf(drawable))
        // Wrapping the color in a one-layer LayerDrawable lets the divider carry a fixed 1dp
        // height and 16dp start and end insets, which a bare ColorDrawable has no way to hold;
        // DividerItemDecoration takes each line's thickness from the drawable's intrinsic height.
        layerDrawable.setLayerHeight(0, dpToPx(this, 1.0f).toInt())
        layerDrawable.setLayerInsetStart(0, dpToPx(this, 16.0f).toInt())
        layerDrawable.setLayerInsetEnd(0, dpToPx(this, 16.0f).toInt())

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(layerDrawable)
        binding.recyclerView.addItemDecoration(divider)

        // Both observers on this channel use the activity as owner, so they stop with its
        // lifecycle; the close check needs both sides disconnected, and one side still connected
        // keeps the page open.
        BleSession.mainChannel.observe(this) { state ->
            val status = state as DeviceState
            // 设备断开后关闭页面
            if (status.leftConnectState == ConnectionState.Disconnected &&
                status.rightConnectState == ConnectionState.Disconnected
            ) {
                finish()
            }
        }
        // Preselects the earbuds' voice language and wires the OK button from each device state.
        BleSession.mainChannel.observe(this, CallbackDispatcher(6, this))
    }

    // ── State persistence ─────────────────────────────────────────────────────

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key returns early and leaves the adapter's current selection unchanged.
        val tag = savedInstanceState.getString("currentLanguageTag") ?: return
        languageAdapter.selectLanguage(tag)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The adapter's current tag is saved under the same key that onRestoreInstanceState reads,
        // so the two strings must match.
        outState.putString("currentLanguageTag", languageAdapter.selectedLanguageTag())
    }
}
