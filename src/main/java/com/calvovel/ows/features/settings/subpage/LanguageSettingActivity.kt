/*
 * Lets the user pick an app language, preselecting the locales currently in effect. setupContent
 * takes the app's per-app locales, falling back to the system locales, and turns them into one tag
 * string for the adapter. The toolbar's back arrow and the OK button each get a listener with a
 * different action code. The adapter's selection survives recreation through the saved-instance
 * bundle, and start passes a firmware type along as an extra that the firmwareType field reads
 * lazily.
 */
package com.calvovel.ows.features.settings.subpage

import adapter.LanguageAdapter
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.fota5.AirflowType
import com.calvovel.ows.base.BaseActivity
import com.calvovel.ows.databinding.ActivityLanguageSettingBinding
import app.feedback.ui.LanguageSettingClickListener

/**
 * 语言选择页面。
 *
 * 支持恢复：旋转/进程重建后 adapter 从 savedInstanceState 还原选中状态。
 */
class LanguageSettingActivity : BaseActivity<ActivityLanguageSettingBinding>() {

    // ── Adapter ──────────────────────────────────────────────────────────────
    @JvmField
    val languageAdapter = LanguageAdapter(1)
    @JvmField
    val firmwareType = BaseActivity.lazyExtra(this, "firmwareType")

    companion object {
        /** Opens the language page; the firmware type (null before a device is set up) is handed on. */
        fun start(context: Context, firmwareType: AirflowType?) {
            // The lazy firmwareType field reads this extra back under the same key string, so both
            // must stay equal.
            context.startActivity(Intent(context, LanguageSettingActivity::class.java).putExtra("firmwareType", firmwareType))
        }

        fun dpToPx(context: Context, dp: Float): Float {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val m = DisplayMetrics()
            wm.defaultDisplay.getRealMetrics(m)
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, m)
        }
    }

    // ── Life cycle ───────────────────────────────────────────────────────────

    override fun setupToolbar() {
        binding.okButton.setOnClickListener(LanguageSettingClickListener(this, 1))
    }

    override fun setupContent() {
        // Every branch yields a LocaleListCompat, and toLanguageTags joins all its entries with
        // commas, so English then German becomes "en,de" and the adapter receives the whole list,
        // not only the first tag.
        val languageTag = run {
            // 优先使用应用内设置的语言
            val appCompatLocales = AppCompatDelegate.getApplicationLocales()

            // An empty per-app list means no app-level language has been set, and only in that
            // case is the system asked.
            if (!appCompatLocales.isEmpty) {
                appCompatLocales
            } else {
                // 未设置时取系统语言
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From Android 13, LocaleManager.systemLocales gives the device languages
                    // without the app's own override applied.
                    val localeManager = getSystemService(Context.LOCALE_SERVICE)
                    if (localeManager != null) {
                        LocaleListCompat.wrap((localeManager as LocaleManager).systemLocales)
                    } else {
                        // This fallback reuses the per-app list, which is empty on this path.
                        appCompatLocales // 兜底
                    }
                } else {
                    // Android 13 以下，从系统配置读取
                    ConfigurationCompat.getLocales(Resources.getSystem().configuration)
                }
            }
        }.toLanguageTags()
        languageAdapter.selectLanguage(languageTag)

        binding.toolbar.setNavigationOnClickListener(LanguageSettingClickListener(this, 0))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = languageAdapter

        // 列表分隔线：高 1dp，左右各缩进 16dp
        val drawable = ColorDrawable(0xFFC1E2FF.toInt())
        val layerDrawable = LayerDrawable(arrayOf(drawable))
        layerDrawable.setLayerHeight(0, dpToPx(this, 1.0f).toInt())
        layerDrawable.setLayerInsetStart(0, dpToPx(this, 16.0f).toInt())
        layerDrawable.setLayerInsetEnd(0, dpToPx(this, 16.0f).toInt())

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(layerDrawable)
        binding.recyclerView.addItemDecoration(divider)
    }

    // ── State persistence ─────────────────────────────────────────────────────

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A saved tag replaces the current selection, including the preselection from the locale
        // lists; a missing key returns early and keeps it.
        val tag = savedInstanceState.getString("currentLanguageTag") ?: return
        languageAdapter.selectLanguage(tag)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentLanguageTag", languageAdapter.selectedLanguageTag())
    }
}
