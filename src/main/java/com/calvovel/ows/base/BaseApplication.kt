/*
 * Sets up app-wide services once per process: crash reporting, the Lorvevel SDK, Bluetooth-related
 * state, MMKV storage and AutoSize screen adaptation, then registers activity lifecycle tracking.
 * The static context is assigned first because displayMetrics() and the AutoSize setup both read
 * it.
 */
package com.calvovel.ows.base

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.lorvevel.sdk.LorvevelSDK
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import app.runner.b0_2
import app.firmware.ActivityTracker
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import app.device.AutoSizeAdaptListener
import java.lang.ref.WeakReference

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)

        // 初始化 Lorvevel SDK
        LorvevelSDK.getInst().init(applicationContext)

        // The inner block runs only while bt.a is still null, but bt.b is set to 1 on every call.
        g5.a_2.also { bt ->
            // 初始化设备蓝牙
            if (bt.a == null) {
                bt.a = this
                if (applicationContext.packageManager.hasSystemFeature("android.hardware.bluetooth_le")) {
                    bt.a!!.getSystemService("bluetooth") as BluetoothManager
                }
                BluetoothAdapter.getDefaultAdapter()
                b0_2(27, null)
            }
            bt.b = 1
        }

        WeakReference(this)
        filesDir.absolutePath
        // MMKV keeps its files in an mmkv folder under the app's private files directory.
        MMKV.initialize(this, "${filesDir.absolutePath}/mmkv", MMKVLogLevel.LevelInfo)

        AutoSize.initCompatMultiProcess(context)
        val config = AutoSizeConfig.getInstance()
        config.setCustomFragment(true)
        config.setUseDeviceSize(false)
        config.setLog(true)
        // True in portrait: 1080x2400 gives 0.45, so sizes scale by width, while 2400x1080 gives
        // 2.22, so they scale by height.
        config.setBaseOnWidth(displayMetrics().run { widthPixels.toFloat() / heightPixels < 1 })
        config.setOnAdaptListener(AutoSizeAdaptListener(this))

        // Registered last, so tracking starts only after the services above are set up.
        registerActivityLifecycleCallbacks(ActivityTracker.instance)
    }

    companion object {
        /**
         * Reading it before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var context: Application
            private set

        fun displayMetrics(): DisplayMetrics {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            // Real metrics cover the whole display, system bars included.
            windowManager.defaultDisplay.getRealMetrics(dm)
            return dm
        }
    }

}
