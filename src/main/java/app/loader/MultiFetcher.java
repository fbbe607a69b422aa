package app.loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tries each fetcher in order and acts as their callback. The first non-null data goes to the
 * caller, and an error is reported only after the last fetcher fails.
 */
public final class MultiFetcher implements com.bumptech.glide.load.data.e_2, com.bumptech.glide.load.data.d_2 {
    public final i0.c_2 pool;
    public final List fetchers;
    public int currentIndex;
    public com.bumptech.glide.h_2 priority;
    public com.bumptech.glide.load.data.d_2 callback;
    public List exceptions;
    public boolean cancelled;

    /**
     * An empty list is rejected because b() and c() always read the fetcher at index 0.
     */
    public MultiFetcher(ArrayList fetchers, i0.c_2 pool) {
        this.pool = pool;
        if (fetchers.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        } else {
            this.fetchers = fetchers;
            this.currentIndex = 0;
        }
    }

    public final void a() {
        List exceptions = this.exceptions;
        if (exceptions != null) {
            pool.g(exceptions);
        }

        this.exceptions = null;
        Iterator iterator = this.fetchers.iterator();

        while (iterator.hasNext()) {
            com.bumptech.glide.load.data.e_2 fetcher = (com.bumptech.glide.load.data.e_2) iterator.next();
            fetcher.a();
        }

    }

    public final Class b() {
        return ((com.bumptech.glide.load.data.e_2) this.fetchers.get(0)).b();
    }

    public final m4.a_2 c() {
        return ((com.bumptech.glide.load.data.e_2) this.fetchers.get(0)).c();
    }

    public final void cancel() {
        this.cancelled = true;

        com.bumptech.glide.load.data.e_2 fetcher;
        for (Iterator iterator = this.fetchers.iterator(); iterator.hasNext(); fetcher.cancel()) {
            fetcher = (com.bumptech.glide.load.data.e_2) iterator.next();
        }

    }

    public final void d(com.bumptech.glide.h_2 priority, com.bumptech.glide.load.data.d_2 callback) {
        this.priority = priority;
        this.callback = callback;
        this.exceptions = (List) this.pool.k();
        ((com.bumptech.glide.load.data.e_2) this.fetchers.get(this.currentIndex)).d(priority, this);
        // A cancel that arrived while the current fetcher was starting is passed on to all
        // fetchers again.
        if (this.cancelled) {
            this.cancel();
        }

    }

    /**
     * Does nothing once cancelled, so no callback fires after cancel().
     */
    public final void loadNextOrFail() {
        if (!this.cancelled) {
            // Moves on while another fetcher remains. With 3 fetchers, indexes 0 and 1 advance and
            // index 2 reports the failure.
            if (this.currentIndex < this.fetchers.size() - 1) {
                ++this.currentIndex;
                this.d(this.priority, this.callback);
            } else {
                g1.s_2.e(this.exceptions);
                // The exceptions are copied so the reported error keeps them after the list goes
                // back to the pool.
                this.callback.h(new o4.e0_2("Fetch failed", new ArrayList(this.exceptions)));
            }

        }
    }

    public final void h(Exception exception) {
        List exceptions = this.exceptions;
        g1.s_2.e(exceptions);
        exceptions.add(exception);
        this.loadNextOrFail();
    }

    /**
     * Null data counts as a miss. It moves on like a failure but records no exception.
     */
    public final void k(Object data) {
        if (data != null) {
            this.callback.k(data);
        } else {
            this.loadNextOrFail();
        }

    }
}
