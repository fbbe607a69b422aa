package app.fota4;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final y9.v_2 registry;
    public final ConnectivityManager connectivityManager;

    public NetworkStateCallback(final y9.v_2 registry, final ConnectivityManager connectivityManager) {
        super();
        this.registry = registry;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final void onAvailable(Network network) {
        // Reports whether any active network exists, not whether this particular network came up.
        Boolean connected = this.connectivityManager.getActiveNetwork() != null;
        ((y9.u_2) this.registry).j(connected);
    }

    @Override
    public final void onLost(Network network) {
        // The same check runs on loss, so losing one network still sends true if another is
        // active.
        Boolean connected = this.connectivityManager.getActiveNetwork() != null;
        ((y9.u_2) this.registry).j(connected);
    }
}
