package app.devices;

import com.calvovel.ows.databinding.ItemDeviceConnectBinding;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a device-card binding; rootView is the item view given to the base holder.
 */
public final class DeviceConnectViewHolder extends RecyclerView.ViewHolder {
    public final ItemDeviceConnectBinding binding;

    public DeviceConnectViewHolder(ItemDeviceConnectBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
