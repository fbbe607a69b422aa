/*
 * Tries a list of DataFetchers in order, acting as the callback for each one. The first non-null
 * result is forwarded to the caller's callback, while a failure or a null result moves on to the
 * next fetcher. Exceptions are collected in a list borrowed from the pool. When the last fetcher
 * fails, they are reported together in one GlideException. cleanup() gives the list back to the
 * pool and cleans every fetcher, and cancel() sets a flag that stops any further fetcher from
 * starting.
 */
package app.loader;

import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MultiFetcher implements DataFetcher, DataFetcher.DataCallback {
    public final Pools.Pool pool;
    public final List fetchers;
    public int currentIndex;
    public Priority priority;
    public DataFetcher.DataCallback callback;
    public List exceptions;
    public boolean cancelled;

    /**
     * An empty list is rejected because getDataClass() and getDataSource() always read the fetcher at index 0.
     */
    public MultiFetcher(ArrayList fetchers, Pools.Pool pool) {
        this.pool = pool;
        if (fetchers.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        } else {
            this.fetchers = fetchers;
            this.currentIndex = 0;
        }
    }

    public final void cleanup() {
        List exceptions = this.exceptions;
        if (exceptions != null) {
            // The list goes back to the pool, and the field is cleared so that a second cleanup()
            // does not release it again.
            pool.release(exceptions);
        }

        this.exceptions = null;
        Iterator iterator = this.fetchers.iterator();

        while (iterator.hasNext()) {
            DataFetcher fetcher = (DataFetcher) iterator.next();
            fetcher.cleanup();
        }

    }

    public final Class getDataClass() {
        return ((DataFetcher) this.fetchers.get(0)).getDataClass();
    }

    public final DataSource getDataSource() {
        return ((DataFetcher) this.fetchers.get(0)).getDataSource();
    }

    public final void cancel() {
        this.cancelled = true;

        DataFetcher fetcher;
        // Every fetcher is cancelled, not only the current one, because the flag alone cannot
        // reach a fetcher that is already running.
        for (Iterator iterator = this.fetchers.iterator(); iterator.hasNext(); fetcher.cancel()) {
            fetcher = (DataFetcher) iterator.next();
        }

    }

    public final void loadData(Priority priority, DataFetcher.DataCallback callback) {
        this.priority = priority;
        this.callback = callback;
        this.exceptions = (List) this.pool.acquire();
        ((DataFetcher) this.fetchers.get(this.currentIndex)).loadData(priority, this);
        // Cancellation may arrive while the current fetcher's loadData is running. Checking the
        // flag afterwards passes that cancellation on to the fetcher that was just started.
        if (this.cancelled) {
            this.cancel();
        }

    }

    public final void loadNextOrFail() {
        // Once cancelled, this neither starts another fetcher nor reports a failure, so the
        // caller's callback gets no further call from this path.
        if (!this.cancelled) {
            // Example with three fetchers: a failure at index 0 or 1 moves to the next index, and
            // a failure at index 2 (size-1) reports the failure.
            if (this.currentIndex < this.fetchers.size() - 1) {
                ++this.currentIndex;
                this.loadData(this.priority, this.callback);
            } else {
                Preconditions.checkNotNull(this.exceptions);
                // A copy of the collected list goes into the GlideException, so releasing the
                // pooled list in cleanup() does not change the reported causes.
                this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList(this.exceptions)));
            }

        }
    }

    public final void onLoadFailed(Exception exception) {
        List exceptions = this.exceptions;
        Preconditions.checkNotNull(exceptions);
        exceptions.add(exception);
        this.loadNextOrFail();
    }

    public final void onDataReady(Object data) {
        // A null result counts as a failure and moves to the next fetcher, but it adds nothing to
        // the exception list.
        if (data != null) {
            this.callback.onDataReady(data);
        } else {
            this.loadNextOrFail();
        }

    }
}
