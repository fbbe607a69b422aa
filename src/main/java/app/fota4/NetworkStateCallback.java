/*
 * Network callback that sends a Boolean into a ProducerScope each time a network becomes available
 * or is lost. The value is whether any active network exists.
 */
package app.fota4;

import kotlinx.coroutines.channels.ProducerScope;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final ProducerScope registry;
    public final ConnectivityManager connectivityManager;

    public NetworkStateCallback(final ProducerScope registry, final ConnectivityManager connectivityManager) {
        super();
        this.registry = registry;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final void onAvailable(Network network) {
        // Checks the active network rather than the network argument, so losing one network still
        // sends true while another stays active.
        Boolean connected = this.connectivityManager.getActiveNetwork() != null;
        this.registry.offer(connected);
    }

    @Override
    public final void onLost(Network network) {
        Boolean connected = this.connectivityManager.getActiveNetwork() != null;
        this.registry.offer(connected);
    }
}
