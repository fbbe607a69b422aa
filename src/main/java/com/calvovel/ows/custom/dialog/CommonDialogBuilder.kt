/*
 * Gathers title, message, icon, button texts with their listeners and cancel flags for a common
 * dialog, then create() builds a CommonDialog. Its CustomDialog.Builder carries an inflated
 * DialogCommonBinding as content and a DialogCommonBindAction, built from this builder and the
 * dialog, as its bind callback.
 */
package com.calvovel.ows.custom.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import app.agreement.DialogCommonBindAction
import com.calvovel.ows.databinding.DialogCommonBinding

class CommonDialogBuilder(
    val context: Context
) {
    var title: String? = null
    var message: CharSequence? = null
    var iconResId: Int? = null

    var positiveText: String? = null
    var positiveListener: (CommonDialog.() -> Unit)? = null

    var negativeText: String? = null
    var negativeListener: (CommonDialog.() -> Unit)? = null

    var cancelable: Boolean = false
    var autoDismiss: Boolean = true

    fun create(): CommonDialog {
        return CommonDialog(context).apply dialog@{
            builder = CustomDialog.Builder<DialogCommonBinding>(context).apply {
                val inflate = DialogCommonBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
                
                // The static inflate is invoked with a null receiver; binding = it sets the
                // Builder's own binding, which CustomDialog.onCreate needs non-null before it runs
                // the callback.
                this.contentView = (inflate.invoke(null, LayoutInflater.from(context)) as DialogCommonBinding).let { binding = it; it.root }
                this.callback = DialogCommonBindAction(this@CommonDialogBuilder, this@dialog)
                // Copied explicitly because this class defaults to false while the Builder
                // defaults to true.
                this.cancelable = this@CommonDialogBuilder.cancelable
            }
        }
    }

    fun setTitle(@StringRes resId: Int) {
        title = context.getString(resId)
    }

    fun setMessage(@StringRes resId: Int) {
        message = context.getString(resId)
    }

    fun setPositiveText(@StringRes resId: Int) {
        positiveText = context.getString(resId)
    }

    fun setNegativeText(@StringRes resId: Int) {
        negativeText = context.getString(resId)
    }

}
