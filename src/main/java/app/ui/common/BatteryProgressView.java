/*
 * Battery gauge widget that inflates an icon, a percentage text, a substitute value icon and three
 * stacked progress bars. It redraws them all from three inputs: enabled state, charge percentage
 * and mic-boom state. Each setter stores its input and calls updateView, which picks a disabled,
 * low (below 20) or normal look. Only one bar is visible at a time, while the hidden bars still
 * get the current value without animation.
 */
package app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovel.ows.databinding.CustomBatteryProgressBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public abstract class BatteryProgressView extends LinearLayout {
    public final CustomBatteryProgressBinding binding;
    public BatteryIcons icons;
    public boolean micBoomPlugged;
    /**
     * Treated as a percentage with no range check, so any int reaches the text and the bars.
     */
    public int progress;

    public BatteryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflated with attachToRoot true, so the layout becomes this LinearLayout's children and
        // the binding is ready before any setter runs.
        CustomBatteryProgressBinding inflate = CustomBatteryProgressBinding.inflate(LayoutInflater.from(getContext()), this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        // Placeholder ids until setIcons supplies real ones. The constructor itself never calls
        // updateView.
        this.icons = new BatteryIcons(0, 0, 0, 0, 0);
    }


    public final void updateView() {
        // The disabled look always shows 0%, whatever progress holds. It hides the text behind
        // valueDisabledIcon and animates only the disabled bar to 0.
        if (!isEnabled()) {
            this.binding.icon.setImageResource(this.icons.disabledIcon);
            this.binding.value.setTextColor(-2565928);
            TextView textView = this.binding.value;
            String format = String.format(Locale.getDefault(), "%d%%", Arrays.copyOf(new Object[]{0}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            textView.setText(format);
            this.binding.progressDisabled.setVisibility(View.VISIBLE);
            this.binding.progressRed.setVisibility(View.INVISIBLE);
            this.binding.progressGreen.setVisibility(View.INVISIBLE);
            this.binding.progressGreen.setProgress(this.progress, false);
            this.binding.progressRed.setProgress(this.progress, false);
            this.binding.progressDisabled.setProgress(0, true);
            this.binding.valueDisabledIcon.setVisibility(View.VISIBLE);
            binding.value.setVisibility(View.INVISIBLE);
        } else if (this.progress < 20) {
            this.binding.icon.setImageResource(this.micBoomPlugged ? this.icons.lowBatteryMicBoomPluggedIcon : !this.micBoomPlugged ? this.icons.lowBatteryIcon : 0);
            this.binding.value.setTextColor(-1161658);
            TextView textView = this.binding.value;
            String format = String.format(Locale.getDefault(), "%d%%", Arrays.copyOf(new Object[]{Integer.valueOf(this.progress)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            textView.setText(format);
            this.binding.progressDisabled.setVisibility(View.INVISIBLE);
            this.binding.progressRed.setVisibility(View.VISIBLE);
            this.binding.progressGreen.setVisibility(View.INVISIBLE);
            this.binding.progressDisabled.setProgress(this.progress, false);
            this.binding.progressGreen.setProgress(this.progress, false);
            this.binding.progressRed.setProgress(this.progress, true);
            this.binding.valueDisabledIcon.setVisibility(View.INVISIBLE);
            binding.value.setVisibility(View.VISIBLE);
            // Zero overrides the low look just applied: the disabled icon replaces the battery
            // icon and valueDisabledIcon replaces the text. The red bar stays visible.
            if (this.progress == 0) {
                this.binding.icon.setImageResource(this.icons.disabledIcon);
                this.binding.value.setVisibility(View.INVISIBLE);
                binding.valueDisabledIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Normal look for 20 and above, so 20 shows 20% with the green bar animated. The
            // mic-boom flag picks between the two normal icons.
            this.binding.icon.setImageResource(this.micBoomPlugged ? this.icons.normalMicBoomPluggedIcon : !this.micBoomPlugged ? this.icons.normalIcon : 0);
            this.binding.value.setTextColor(-6710887);
            TextView textView = this.binding.value;
            String format = String.format(Locale.getDefault(), "%d%%", Arrays.copyOf(new Object[]{Integer.valueOf(this.progress)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            textView.setText(format);
            this.binding.progressDisabled.setVisibility(View.INVISIBLE);
            this.binding.progressRed.setVisibility(View.INVISIBLE);
            this.binding.progressGreen.setVisibility(View.VISIBLE);
            this.binding.progressDisabled.setProgress(this.progress, false);
            this.binding.progressRed.setProgress(this.progress, false);
            this.binding.progressGreen.setProgress(this.progress, true);
            this.binding.valueDisabledIcon.setVisibility(View.INVISIBLE);
            binding.value.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-renders after the base class stores the new state, because updateView reads
        // isEnabled().
        updateView();
    }

    /**
     * Every setter stores its value first and then re-renders, so setting several inputs in a row
     * redraws once per call.
     */
    public final void setIcons(@NotNull BatteryIcons icons) {
        Intrinsics.checkNotNullParameter(icons, "icons");
        this.icons = icons;
        updateView();
    }

    public final void setMicBoomPlugged(boolean micBoomPlugged) {
        this.micBoomPlugged = micBoomPlugged;
        updateView();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        updateView();
    }
}
