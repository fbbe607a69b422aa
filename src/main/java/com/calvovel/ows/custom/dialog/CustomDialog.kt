/*
 * A Dialog base class that inflates its ViewBinding type T by reflection, then lays out its window
 * from a Builder. Callers may assign builder before the dialog is created; otherwise a default one
 * is built around the dialog's own binding. Either way, configureBuilder gets the builder first.
 * onCreate then sets the animation, gravity, padding, dim, size and cancel behaviour, installs the
 * content view, and runs the builder callback. onBindingCreated is called last.
 */
package com.calvovel.ows.custom.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.calvovel.ows.R
import java.lang.reflect.ParameterizedType
import kotlin.math.roundToInt

open class CustomDialog<T: ViewBinding>(context: Context): Dialog(context, R.style.Style_Dialog) {

    var builder: Builder<T>? = null
        
    lateinit var binding: T


    open fun configureBuilder(builder: Builder<T>): Builder<T> {
        return builder
    }


    /**
     * Reads T from the generic superclass, so the runtime class must directly extend CustomDialog
     * with a concrete binding type argument.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the binding class given as the subclass's type argument via its static inflate method
        @Suppress("UNCHECKED_CAST")
        val clazz = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        val method = clazz.getMethod("inflate", LayoutInflater::class.java)
        @Suppress("UNCHECKED_CAST")
        binding = method.invoke(null, layoutInflater) as T
        // The default Builder is tied to the dialog's own binding, and configureBuilder may adjust
        // it or return a different one.
        val builder = (this.builder?: Builder<T>(binding.root.context).apply {
            binding = this@CustomDialog.binding
        }).let(::configureBuilder)

        window?.apply {
            setWindowAnimations(builder.windowAnimations)
            setGravity(builder.gravity)

            // Padding is in dp and converted to pixels, e.g. a left of 16 on a density of 2.0
            // becomes 32 px; the default empty RectF gives no padding.
            decorView.setPadding(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.padding.left, context.resources.displayMetrics).roundToInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.padding.top, context.resources.displayMetrics).roundToInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.padding.right, context.resources.displayMetrics).roundToInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.padding.bottom, context.resources.displayMetrics).roundToInt(),
            )

            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(builder.dimAmount)

            attributes.apply {
                width = builder.width
                height = builder.height
            }
        }

        setCanceledOnTouchOutside(builder.cancelable)
        setCancelable(builder.cancelable)

        (builder.contentView?: builder.binding?.root)?.also(::setContentView)
        // The callback runs only when the builder holds a binding, with that binding as receiver
        // and this dialog as argument.
        builder.binding?.let { builder.callback?.invoke(it, this) }
        onBindingCreated(binding, this)
    }

    open fun onBindingCreated(binding: T, dialog: Dialog) {

    }


    class Builder<T: ViewBinding>(context: Context) {


        var contentView: View? = null

        var binding: T? = null

        val windowAnimations: Int = android.R.style.Animation_Dialog

        val dimAmount: Float = 0.5f

        var callback: (T.(Dialog) -> Unit)? = null

        val width: Int = LayoutParams.WRAP_CONTENT

        val height: Int = LayoutParams.WRAP_CONTENT

        val gravity: Int = Gravity.CENTER

        var cancelable: Boolean = true

        val padding: RectF = RectF()

    }

}
