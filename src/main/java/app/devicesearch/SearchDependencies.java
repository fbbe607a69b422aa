/*
 * Keeps a search fragment, its app settings and a producer channel together, so code given one
 * object can reach all three. Each field is final and set only in the constructor.
 */
package app.devicesearch;

import kotlinx.coroutines.channels.ProducerScope;

import com.calvovel.ows.data.AppSettings;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

public final class SearchDependencies {
    public final DeviceSearchFragment fragment;
    public final AppSettings settings;
    public final ProducerScope continuation;

    public SearchDependencies(DeviceSearchFragment deviceSearchFragment, AppSettings appSettings, ProducerScope continuation) {
        this.fragment = deviceSearchFragment;
        this.settings = appSettings;
        this.continuation = continuation;
    }
}
