/*
 * Gives fragments a view binding inflated by reflection from the subclass's type argument and
 * returns its root as the fragment's view. Setup hooks then run once the view exists.
 * Coroutine-scope and lazy-value helpers match the activity base, but they tag their contexts with
 * 1.
 */
package com.calvovel.ows.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import app.device.DeviceValueProvider
import support.LifecycleScopeContext
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<T : ViewBinding> : Fragment() {
    @JvmField
    protected val logTag: String = javaClass.simpleName
    lateinit var binding: T
        protected set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val superclass = javaClass.genericSuperclass
        // Requires the concrete fragment to extend BaseFragment<SomeBinding> directly, or the
        // casts throw.
        val classType = (superclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        val inflateMethod = classType.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        // Passing false leaves attaching the view to the fragment manager; inflate is static, so
        // the receiver argument is ignored.
        val invoke = inflateMethod.invoke(inflateMethod, inflater, container, false)
        @Suppress("UNCHECKED_CAST")
        binding = invoke as T
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hooks run only after the view exists, in the order views, listeners, then data
        // observation.
        setupViews()
        initViews()
        initView()
        setupListeners()
        initListener()
        observeData()
    }

    protected open fun setupViews() {}
    protected open fun setupListeners() {}
    protected open fun initViews() {}
    protected open fun initView() {}
    protected open fun initListener() {}
    protected open fun observeData() {}

    /**
     * Adds a LifecycleScopeContext built from the owner and 1 to the owner's lifecycleScope.
     */
    fun LifecycleOwner.lifecycleFlow(): CoroutineScope = lifecycleScope + LifecycleScopeContext(this, 1)

    /**
     * Returns the same scope as lifecycleScopeOf; both build it through lifecycleFlow.
     */
    fun lifecycleScope(owner: LifecycleOwner): CoroutineScope = owner.lifecycleFlow()

    fun lifecycleScopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleFlow()

    fun lazyDeviceValue(key: String) =
        lazy(LazyThreadSafetyMode.PUBLICATION, DeviceValueProvider(this, null, key, 1))

    companion object {
        @JvmStatic
        fun lazyArgument(fragment: BaseFragment<*>, key: String) = fragment.lazyDeviceValue(key)

        @JvmStatic
        fun argument(fragment: BaseFragment<*>, key: String) = fragment.lazyDeviceValue(key)
    }
}
