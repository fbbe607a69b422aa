package app.devices;

import com.calvovel.ows.databinding.ItemDeviceConnectBinding;

import g1.q1_2;

/**
 * Holds a device-card binding; rootCard is the item view given to the base holder.
 */
public final class DeviceConnectViewHolder extends q1_2 {
    public final ItemDeviceConnectBinding binding;

    public DeviceConnectViewHolder(ItemDeviceConnectBinding binding) {
        super(binding.rootCard);
        this.binding = binding;
    }
}
