/*
 * Drives a single-choice RecyclerView of languages. The constructor fills items with the row class
 * of its kind, and selectLanguage marks the row that matches a stored tag. onBindViewHolder checks
 * only the selected row and gives each row a click listener that carries its position, its item
 * and a listener kind (1 for kind 1, 2 otherwise). selectedLanguageTag reads the choice back. The
 * casts in the lookup and bind methods depend on kind, items and the view holder class all
 * agreeing.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.devices.Language;
import app.devices.OptionClickListener;
import app.pdf.LanguageOption;

import com.calvovel.ows.R;
import com.calvovel.ows.databinding.ItemSettingsLanguageSettingBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Single-choice list of languages. Kind 1 lists the app's languages (Language rows), kind 0 the
 * earbuds' voice prompt languages (LanguageOption rows); a row click goes to OptionClickListener.
 */
public final class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any value other than 1 picks the voice prompt list and its view holder class.
     */
    public final int kind;
    /**
     * Holds Language or LanguageOption objects only; localeAt and descAt treat anything that is
     * not a Language as a LanguageOption.
     */
    public final ArrayList<Object> items = new ArrayList<>();
    /**
     * -1 means no row is checked, and selectedLanguageTag then returns null.
     */
    public int selectedIndex = -1;

    public LanguageAdapter(int kind) {
        this.kind = kind;
        if (kind == 1) {
            items.addAll(Arrays.asList(
                    new Language(R.string.voice_lang_chinese, Locale.SIMPLIFIED_CHINESE),
                    new Language(R.string.voice_lang_english, Locale.ENGLISH),
                    new Language(R.string.voice_lang_japanese, Locale.JAPANESE)));
        } else {
            // Spanish is built from the bare language code, so its tag reads "es", while the
            // Chinese row keeps its region and reads "zh-CN".
            items.addAll(Arrays.asList(
                    new LanguageOption(R.string.voice_lang_chinese, Locale.SIMPLIFIED_CHINESE),
                    new LanguageOption(R.string.voice_lang_english, Locale.ENGLISH),
                    new LanguageOption(R.string.voice_lang_japanese, Locale.JAPANESE),
                    new LanguageOption(R.string.voice_lang_french, Locale.FRENCH),
                    new LanguageOption(R.string.voice_lang_german, Locale.GERMAN),
                    new LanguageOption(R.string.voice_lang_italian, Locale.ITALIAN),
                    new LanguageOption(R.string.voice_lang_spanish, new Locale("es", ""))));
        }
    }

    private Locale localeAt(int index) {
        Object item = items.get(index);
        return item instanceof Language ? ((Language) item).locale : ((LanguageOption) item).locale;
    }

    private int descAt(int index) {
        Object item = items.get(index);
        return item instanceof Language ? ((Language) item).descResId : ((LanguageOption) item).descResId;
    }

    /**
     * Selects the row of a language tag ("zh-CN", "en"); of a tag list ("en-US,ja") the first tag
     * counts, and a tag with no exact row falls back to the row of its language.
     */
    public final void selectLanguage(String languageTags) {
        // Only the text before the first comma counts. An empty string gives an empty tag, and its
        // empty language matches no row.
        String tag = languageTags.split(",")[0];
        String language = Locale.forLanguageTag(tag).getLanguage();
        int index = -1;
        // An exact tag match wins and ends the loop; until then, the first row with the same
        // language is kept. For example, "zh-TW" has no exact row, so its language "zh" picks the
        // Chinese row at index 0, while "en" matches the English row exactly.
        for (int i = 0; i < items.size(); i++) {
            if (localeAt(i).toLanguageTag().equals(tag)) {
                index = i;
                break;
            }
            if (index < 0 && localeAt(i).getLanguage().equals(language)) {
                index = i;
            }
        }
        // With no match, the previous selection stays and no redraw is requested.
        if (index >= 0) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    /** The selected row's language tag, or null with no selection. */
    public final String selectedLanguageTag() {
        // The bounds check keeps a stale index from throwing if items has shrunk since the
        // selection was made.
        return selectedIndex >= 0 && selectedIndex < items.size() ? localeAt(selectedIndex).toLanguageTag() : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemSettingsLanguageSettingBinding binding = ItemSettingsLanguageSettingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return kind == 1 ? new app.devices.LanguageViewHolder(binding) : new app.pdf.LanguageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast follows the holder class that onCreateViewHolder picked for the same kind.
        ItemSettingsLanguageSettingBinding binding = kind == 1 ? ((app.devices.LanguageViewHolder) holder).binding : ((app.pdf.LanguageViewHolder) holder).binding;
        binding.textView.setText(descAt(position));
        binding.textView.setChecked(position == selectedIndex);
        binding.textView.setOnClickListener(new OptionClickListener(position, this, items.get(position), kind == 1 ? 1 : 2));
    }
}
