package com.calvovel.ows.base

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import app.device.DeviceValueProvider
import support.LifecycleScopeContext
import java.lang.reflect.ParameterizedType

/**
 * Subclasses must extend this class directly with a concrete ViewBinding class as the type
 * argument, otherwise the ParameterizedType or Class cast below throws.
 */
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {
    protected val tag: String = javaClass.simpleName
    protected lateinit var binding: T

    protected open fun initParams() {}
    protected open fun initViews() {}
    protected open fun initListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val superclass = javaClass.genericSuperclass
        val classType = (superclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        // The binding class must declare a static inflate(LayoutInflater), or getMethod throws
        // NoSuchMethodException. Because inflate is static, the receiver passed to invoke is
        // ignored.
        val inflateMethod = classType.getMethod("inflate", LayoutInflater::class.java)
        val invoke = inflateMethod.invoke(inflateMethod, layoutInflater)
        @Suppress("UNCHECKED_CAST")
        binding = invoke as T
        setContentView(binding.root)
        // The binding is assigned before the hooks run, so all three can use it. They always run
        // in the order params, views, listeners.
        initParams()
        initViews()
        initListeners()
    }

    private val inputMethodManager by lazy {
        getSystemService(InputMethodManager::class.java)
    }

    /**
     * Hides the soft keyboard for the focused view. Nothing happens when no view has focus.
     */
    override fun onPause() {
        super.onPause()
        currentFocus?.apply {
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // disable landscape mode
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun LifecycleOwner.lifecycleFlow(): CoroutineScope = lifecycleScope + LifecycleScopeContext(this, 0)

    /**
     * PUBLICATION lets concurrent first reads each run the initializer, but all readers then see
     * the first value that was published.
     */
    fun lazyDeviceValue(key: String) =
        lazy(LazyThreadSafetyMode.PUBLICATION, DeviceValueProvider(this, null, key, 0))
}
