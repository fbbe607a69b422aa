package app.devices;

import com.calvovel.ows.databinding.ItemSettingsLanguageSettingBinding;

import g1.q1_2;

/**
 * Holds a language-setting row binding; rootLayout is the item view given to the base holder.
 */
public final class LanguageViewHolder extends q1_2 {
    public final ItemSettingsLanguageSettingBinding binding;

    public LanguageViewHolder(ItemSettingsLanguageSettingBinding binding) {
        super(binding.rootLayout);
        this.binding = binding;
    }
}
