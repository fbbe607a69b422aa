/*
 * Holds a language-setting row binding and gives its rootLayout to the base holder as the item
 * view.
 */
package app.devices;

import com.calvovel.ows.databinding.ItemSettingsLanguageSettingBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class LanguageViewHolder extends RecyclerView.ViewHolder {
    public final ItemSettingsLanguageSettingBinding binding;

    public LanguageViewHolder(ItemSettingsLanguageSettingBinding binding) {
        super(binding.rootLayout);
        this.binding = binding;
    }
}
