/*
 * Lists the user manual entries, each row showing a title and an icon and reacting to a tap on the
 * whole row. Binding checks the concrete item type. ManualSiteItem rows show their name and open a
 * web page through ManualClickListener. HelpInstructionItem rows show their title and get a
 * DialogClickListener. Any other ManualItem type is skipped without setting any view or listener.
 */
package app.pdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.devices.DialogClickListener;

import com.calvovel.ows.databinding.ItemUserManualBinding;


import java.util.ArrayList;

public final class ManualAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mutable and public with no notify calls in this class, so code that changes it must notify
     * the adapter itself.
     */
    public final ArrayList<ManualItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ManualViewHolder manualViewHolder = (ManualViewHolder) holder;
        final Context context = manualViewHolder.itemView.getContext();
        final Object element = this.items.get(manualViewHolder.getBindingAdapterPosition());
        final ManualItem userManualItem = (ManualItem) element;
        final ItemUserManualBinding binding = manualViewHolder.binding;
        View.OnClickListener listener;
        if (userManualItem instanceof ManualSiteItem) {
            final TextView nameText = binding.nameText;
            final ManualSiteItem site = (ManualSiteItem) userManualItem;
            nameText.setText(site.nameResId);
            binding.iconImage.setImageResource(site.iconResId);
            listener = new ManualClickListener(this, context, userManualItem);
        } else {
            if (!(userManualItem instanceof HelpInstructionItem)) {
                return;
            }
            final TextView nameText = binding.nameText;
            final HelpInstructionItem helpInstructionItem = (HelpInstructionItem) userManualItem;
            nameText.setText(helpInstructionItem.titleResId);
            binding.iconImage.setImageResource(helpInstructionItem.iconResId);
            listener = new DialogClickListener(context, 2, userManualItem);
        }
        // The listener goes on the row root, so the whole row is tappable.
        binding.rootView.setOnClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemUserManualBinding itemUserManualBinding = ItemUserManualBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ManualViewHolder(itemUserManualBinding);
    }
}
