/*
 * Checkable card that shows a product image and name and keeps its checked state entirely in the
 * productState widget of its layout. The layout binding is built lazily on first use. The
 * constructor already triggers that by showing AirFlow as the default product.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvovel.ows.databinding.CustomProductViewLayoutBinding;

import app.datastore.SwitchTask;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.common.ProductModel;

public final class CustomProductView extends ConstraintLayout implements Checkable {

    public CustomProductView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setProduct(ProductModel.AirFlow);
    }

    /**
     * Field initializers run after super() and before the constructor body, so this Lazy exists
     * when the constructor calls setProduct. Kotlin's default lazy is synchronized, so the binding
     * is built once.
     */
    public final Lazy bindingLazy = LazyKt.lazy(
            new SwitchTask(3, this)
    );

    private final CustomProductViewLayoutBinding getBinding() {
        return (CustomProductViewLayoutBinding) bindingLazy.getValue();
    }

    /**
     * A null product fails the parameter check before any view is touched.
     */
    public final void setProduct(@NotNull ProductModel product) {
        Intrinsics.checkNotNullParameter(product, "product");
        this.getBinding().b.setImageResource(product.getImageResId());
        this.getBinding().c.setText(product.getProductName());
    }

    @Override
    public final boolean isChecked() {
        // isChecked, setChecked and toggle all delegate to productState, so this view holds no
        // checked state of its own.
        return this.getBinding().productState.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        this.getBinding().productState.setChecked(checked);
    }

    @Override
    public final void toggle() {
        this.getBinding().productState.toggle();
    }
}
