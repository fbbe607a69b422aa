/*
 * Handles clicks on the custom audio effect screen, with one listener class whose action number
 * picks the behaviour: 0 closes the activity, 1 empties the effect name field, and any other value
 * opens a save confirmation dialog. Confirming that dialog hands control to SaveResultHandler in
 * mode 1, which builds and sends the equalizer settings.
 */
package app.audioeffect;

import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.databinding.ActivityAudioEffectCustomBinding;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int action;
    public final AudioEffectCustomActivity activity;

    public ActivityClickListener(AudioEffectCustomActivity audioEffectCustomActivity, int action) {
        this.action = action;
        this.activity = audioEffectCustomActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                // clear the effect name input
                ((ActivityAudioEffectCustomBinding) this.activity.getBinding()).effectNameEdit.setText(null);
                return;
            default:
                // ask for confirmation before saving the custom effect
                CommonDialogBuilder builder = new CommonDialogBuilder(this.activity);
                builder.setTitle(R.string.save_tip);
                builder.setMessage(R.string.save_tip_desc);
                builder.setPositiveText(R.string.save_confirm);
                builder.setNegativeText(R.string.save_cancel);
                // Mode 1 of SaveResultHandler reads the name and equalizer nodes when the user
                // confirms, not when the dialog opens.
                builder.setPositiveListener(new SaveResultHandler(this.activity, 1));
                builder.create().show();
                return;
        }
    }
}
