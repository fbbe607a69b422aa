/*
 * Displays an image in a dialog: the view is inflated through view binding, Glide loads the URL
 * from the arguments into it, and a tap anywhere on the root dismisses the dialog.
 */
package app.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.calvovel.ows.databinding.DialogFeedbackImagePreviewBinding;

/**
 * Shows one picked feedback image (argument "imageUrl") full size; a tap closes it.
 */
public final class ImagePreviewDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogFeedbackImagePreviewBinding binding = DialogFeedbackImagePreviewBinding.inflate(inflater, container, false);
        // requireArguments throws IllegalStateException when the dialog was shown without
        // arguments; Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(requireArguments().getString("imageUrl")).into(binding.imageView);
        binding.getRoot().setOnClickListener(view -> dismiss());
        return binding.getRoot();
    }
}
