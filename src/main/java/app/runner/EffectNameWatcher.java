/*
 * Updates one control from a name field after each edit; the other two TextWatcher callbacks do
 * nothing, and kind and target, fixed at construction, choose which control changes and how.
 */
package app.runner;

import android.text.Editable;
import android.text.TextWatcher;

import com.calvovel.ows.databinding.ActivityAudioEffectCustomBinding;
import com.calvovel.ows.databinding.DialogEditEarphoneNameBinding;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;

/**
 * Follows a name field as it is edited. Kind 1 (earphone name dialog, target its binding): the
 * confirm button is enabled only while the name is not blank. Kind 2 (custom EQ screen, target the
 * activity): the clear button shows only while the name is not empty (0 VISIBLE, 8 GONE).
 */
public final class EffectNameWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public EffectNameWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // A null editable counts as empty text, so the button is disabled or the clear icon
        // hidden.
        String text = editable == null ? "" : editable.toString();
        switch (this.kind) {
            case 1:
                ((DialogEditEarphoneNameBinding) this.target).agreeButton.setEnabled(text.trim().length() > 0);
                return;
            // Any kind other than 1 lands here, so target must then be an
            // AudioEffectCustomActivity or the cast throws ClassCastException.
            default:
                ActivityAudioEffectCustomBinding binding = (ActivityAudioEffectCustomBinding) ((AudioEffectCustomActivity) this.target).getBinding();
                // No trim here: "  " has length 2, so the clear button shows; only truly empty
                // text hides it.
                binding.effectNameClear.setVisibility(text.length() == 0 ? 8 : 0);
                return;
        }
    }
}
