/*
 * Compound view that inflates its switch layout into itself and, during construction, reads title,
 * description, checked state and title size from its styled attributes, applying them through its
 * own setters. After that, the public setters and the listener method forward straight to the
 * child views in the binding, with the int overloads first resolving a string resource.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvovel.ows.R;

import com.calvovel.ows.databinding.CustomSwitchLayoutBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Titled switch with a description line, set up from the XML attributes in
 * R.styleable.CustomSwitch.
 */
public final class CustomSwitch extends ConstraintLayout {

    public final CustomSwitchLayoutBinding binding;

    public CustomSwitch(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        CustomSwitchLayoutBinding customSwitchLayoutBindingInflate = CustomSwitchLayoutBinding.inflate(
                LayoutInflater.from(getContext()), this, true);

        this.binding = customSwitchLayoutBindingInflate;
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CustomSwitch);
        // getString returns null for an attribute not set in XML, which leaves that text view
        // empty.
        String string = typedArrayObtainStyledAttributes.getString(2);
        String string2 = typedArrayObtainStyledAttributes.getString(1);
        boolean checked = typedArrayObtainStyledAttributes.getBoolean(0, false);
        // Title text size defaults to 14sp
        float dimension = typedArrayObtainStyledAttributes.getDimension(3, TypedValue.applyDimension(2, 14.0f, getResources().getDisplayMetrics()));
        setTitle(string);
        setDesc(string2);
        // No listener can be attached yet, so setting the initial state here fires no check-change
        // callback.
        setChecked(checked);
        // getDimension already returns pixels, so unit 0 (pixels) is used; passing sp again would
        // scale the size twice.
        customSwitchLayoutBindingInflate.switchTitle.setTextSize(0, dimension);
        // The TypedArray must not be read after recycle.
        typedArrayObtainStyledAttributes.recycle();
    }

    public final void setChecked(boolean checked) {
        this.binding.switchSelf.setChecked(checked);
    }

    public final void setDesc(int resId) {
        setDesc(getContext().getString(resId));
    }

    public final void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.binding.switchSelf.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public final void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public final void setDesc(@Nullable String str) {
        this.binding.b.setText(str);
    }

    public final void setTitle(@Nullable String str) {
        this.binding.switchTitle.setText(str);
    }
}
