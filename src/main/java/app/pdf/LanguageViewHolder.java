package app.pdf;

import com.calvovel.ows.databinding.ItemSettingsLanguageSettingBinding;

import g1.q1_2;

/**
 * Holds the row's binding so binding code reaches its views directly.
 */
public final class LanguageViewHolder extends q1_2 {

    public final ItemSettingsLanguageSettingBinding binding;

    public LanguageViewHolder(ItemSettingsLanguageSettingBinding binding) {
        super(binding.rootLayout);
        this.binding = binding;
    }
}
