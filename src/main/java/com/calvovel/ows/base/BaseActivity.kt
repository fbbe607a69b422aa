/*
 * Gives activities a view binding built by reflection from the subclass's type argument, then runs
 * a fixed chain of empty setup hooks that subclasses override. onCreate inflates the binding and
 * sets it as the content view before any hook runs. onPause hides the soft keyboard, and every
 * delivered configuration change requests portrait. Helper methods build coroutine scopes and lazy
 * values tagged with 0, where the fragment base uses 1.
 */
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

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {
    /**
     * Simple name of the runtime subclass, not of this base class.
     */
    protected val tag: String = javaClass.simpleName
    lateinit var binding: T
        protected set

    protected open fun initParams() {}
    protected open fun initViews() {}
    protected open fun initListeners() {}
    protected open fun initData() {}
    protected open fun setupToolbar() {}
    protected open fun initView() {}
    protected open fun setupContent() {}
    protected open fun initListener() {}
    protected open fun observeViewModel() {}
    protected open fun observeState() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val superclass = javaClass.genericSuperclass
        // Works only when the concrete activity extends BaseActivity<SomeBinding> directly; an
        // intermediate subclass without type arguments makes one of these casts throw.
        val classType = (superclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        val inflateMethod = classType.getMethod("inflate", LayoutInflater::class.java)
        // Generated binding classes declare inflate as static, so reflection ignores the first
        // argument passed to invoke.
        val invoke = inflateMethod.invoke(inflateMethod, layoutInflater)
        @Suppress("UNCHECKED_CAST")
        binding = invoke as T
        setContentView(binding.root)
        // The binding is assigned before the hooks run, so all of them can use it. They always run
        // in the order params and data, views, listeners, observers.
        initParams()
        initData()
        setupToolbar()
        initViews()
        initView()
        setupContent()
        initListeners()
        initListener()
        observeViewModel()
        observeState()
    }

    private val inputMethodManager by lazy {
        // getSystemService may return null, which is why onPause uses a safe call.
        getSystemService(InputMethodManager::class.java)
    }

    override fun onPause() {
        super.onPause()
        // With no focused view there is no window token, so the keyboard is left as it is.
        currentFocus?.apply {
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // disable landscape mode
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Merges the owner's lifecycleScope with a LifecycleScopeContext built from the owner and 0.
     */
    fun LifecycleOwner.lifecycleFlow(): CoroutineScope = lifecycleScope + LifecycleScopeContext(this, 0)

    fun lifecycleScopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleFlow()

    fun lazyDeviceValue(key: String) =
        lazy(LazyThreadSafetyMode.PUBLICATION, DeviceValueProvider(this, null, key, 0))

    companion object {
        @JvmStatic
        fun lazyExtra(activity: BaseActivity<*>, key: String) = activity.lazyDeviceValue(key)

        @JvmStatic
        fun extra(activity: BaseActivity<*>, key: String) = activity.lazyDeviceValue(key)
    }
}
