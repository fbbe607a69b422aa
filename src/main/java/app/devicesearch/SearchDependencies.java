package app.devicesearch;

import com.calvovel.ows.data.AppSettings;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

/**
 * Holds the three values as passed; none are checked for null.
 */
public final class SearchDependencies {
    public final DeviceSearchFragment fragment;
    public final AppSettings settings;
    public final y9.v_2 continuation;

    public SearchDependencies(DeviceSearchFragment deviceSearchFragment, AppSettings appSettings, y9.v_2 continuation) {
        this.fragment = deviceSearchFragment;
        this.settings = appSettings;
        this.continuation = continuation;
    }
}
