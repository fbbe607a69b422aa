/*
 * Tab-strip selector over three sound modes, Disabled, Static and Sport, that shows a preview
 * image for the chosen mode. The view binding is built lazily from a factory object, but the
 * constructor already reads it to attach the tab-selection listener, so the binding exists once
 * construction ends. setCurrentMode turns a mode into a tab position by its index in the modes
 * list, selects that tab and updates the image. The two static helpers give code outside the class
 * access to the private binding and image setter.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.device.settings.SoundMode;

import kotlin.jvm.functions.Function1;

import com.calvovel.ows.R;
import com.calvovel.ows.databinding.CustomSpatialAudioModeSelectorLayoutBinding;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.ui.common.TaggedValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.google.android.material.tabs.TabLayout;

import com.google.android.material.tabs.TabLayout.Tab;

import app.datastore.SwitchTask;

public final class CustomSpatialAudioModeSelector extends ConstraintLayout {

    public final Lazy bindingLazy;
    /**
     * Position in this list is the tab position: Disabled 0, Static 1, Sport 2.
     */
    public final List modes;
    public final Handler handler;
    public final long delayMillis;
    public Function1 modeChangedListener;

    public CustomSpatialAudioModeSelector(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        SwitchTask bindingFactory = new SwitchTask(4, this);
        this.bindingLazy = LazyKt.lazy(bindingFactory);
        this.modes = CollectionsKt.listOf(new SoundMode[]{SoundMode.Disabled, SoundMode.Static, SoundMode.Sport});
        this.handler = new Handler(Looper.getMainLooper());
        this.delayMillis = 50L;
        getBinding().modeItems.addOnTabSelectedListener(new TaggedValue(0, this));
    }

    public static final CustomSpatialAudioModeSelectorLayoutBinding bindingOf(CustomSpatialAudioModeSelector selector) {
        return selector.getBinding();
    }

    public static final void applyPreviewImage(CustomSpatialAudioModeSelector selector, SoundMode soundMode) {
        selector.setPreviewImage(soundMode);
    }

    /**
     * Reading the Lazy builds the binding on the first call and returns that same instance
     * afterwards.
     */
    private final CustomSpatialAudioModeSelectorLayoutBinding getBinding() {
        return (CustomSpatialAudioModeSelectorLayoutBinding) this.bindingLazy.getValue();
    }

    private final void setPreviewImage(SoundMode soundMode) {
        // Sport mode shares the static preview image
        getBinding().c.setImageResource(switch (soundMode) {
            case Invalid, Disabled -> R.drawable.img_spatial_audio_disabled;
            case Static -> R.drawable.img_spatial_audio_static;
            case Sport -> R.drawable.img_spatial_audio_static;
            // Thrown for any enum constant not listed above.
            default -> throw new NoWhenBranchMatchedException();
        });
    }

    public final void setCurrentMode(@NotNull SoundMode soundMode) {
        Function1 modeChangedListener = this.modeChangedListener;
        // A mode outside the list, such as Invalid, gives -1, and TabLayout.getTabAt returns null
        // for it, so no tab changes while the preview still switches to the disabled image.
        int iIndexOf = this.modes.indexOf(soundMode);
        Tab tabH = getBinding().modeItems.getTabAt(iIndexOf);
        if (tabH != null) {
            TabLayout tabLayout = tabH.parent;
            if (tabLayout == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            // Passing true also moves the indicator to the selected tab.
            tabLayout.selectTab(tabH, true);
        }
        setPreviewImage(soundMode);
        this.modeChangedListener = modeChangedListener;
    }

    public final void setModeChangedListener(@NotNull Function1 modeChangedListener) {
        this.modeChangedListener = modeChangedListener;
    }
}
