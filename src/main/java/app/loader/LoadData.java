package app.loader;

import java.util.Collections;
import java.util.List;

import m4.l_2;

public final class LoadData {
    public final l_2 sourceKey;

    public final List alternateKeys;

    public final com.bumptech.glide.load.data.e_2 fetcher;

    /**
     * sourceKey must not be null or a NullPointerException is thrown. alternateKeys is always the
     * empty list here, and fetcher is stored without a check.
     */
    public LoadData(l_2 sourceKey, com.bumptech.glide.load.data.e_2 fetcher) {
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
