/*
 * Pairs a Glide cache key with the DataFetcher that loads the data for it, as returned by
 * ModelLoader.buildLoadData. The alternate key list is always the empty list. sourceKey must be
 * non-null, while fetcher is stored without a check.
 */
package app.loader;

import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

public final class LoadData {
    public final Key sourceKey;

    public final List alternateKeys;

    public final DataFetcher fetcher;

    public LoadData(Key sourceKey, DataFetcher fetcher) {
        List alternateKeys = Collections.emptyList();
        if (sourceKey == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.sourceKey = sourceKey;
        if (alternateKeys == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.alternateKeys = alternateKeys;
        this.fetcher = fetcher;
    }
}
