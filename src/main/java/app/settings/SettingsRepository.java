/*
 * Keeps a PortalApiClient, referenced only through its RemoteApi type.
 */
package app.settings;

import w5.RemoteApi;
import app.remote.PortalApiClient;

public final class SettingsRepository {
    public final RemoteApi repository;

    public SettingsRepository(PortalApiClient client) {
        this.repository = client;
    }
}
