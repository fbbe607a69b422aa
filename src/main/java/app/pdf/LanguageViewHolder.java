/*
 * View holder for a language setting row; it keeps the row binding and uses the binding's
 * rootLayout as the item view.
 */
package app.pdf;

import com.calvovel.ows.databinding.ItemSettingsLanguageSettingBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class LanguageViewHolder extends RecyclerView.ViewHolder {

    public final ItemSettingsLanguageSettingBinding binding;

    public LanguageViewHolder(ItemSettingsLanguageSettingBinding binding) {
        super(binding.rootLayout);
        this.binding = binding;
    }
}
