package glide.loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import app.timeout.TxTimeoutTask;

import java.util.ArrayDeque;

import app.options.LoadOption;
import app.options.MacPart;

import app.cache.UrlCache;

import app.loader.BleClient;
import app.loader.LoadData;
import app.loader.ManagerCallback;
import app.loader.ModelLoader;

public final class StreamUrlLoader implements ModelLoader {

    /**
     * Defaults to 2500 under the key Glide uses for its HTTP URL loader timeout.
     */
    public static final LoadOption timeoutOption = LoadOption.of(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final UrlCache cache;

    public StreamUrlLoader(UrlCache cache) {
        this.cache = cache;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, MacPart options) {
        BleClient url = (BleClient) model;
        UrlCache cache = this.cache;
        BleClient model2 = url;
        if (cache != null) {
            ManagerCallback keyGenerator = ManagerCallback.obtain(url);
            // Looks the model up in the cache so that equal models reuse one cached instance.
            Object model3 = ((TxTimeoutTask) cache.entries).get(keyGenerator);
            // Return the lookup key to the shared pool
            ArrayDeque keyPool = ManagerCallback.pool;
            synchronized (keyPool) {
                // The pooled key is handed back right after the lookup. It must not be used again
                // here.
                keyPool.offer(keyGenerator);
            }
            model2 = (BleClient) model3;
            if (model2 == null) {
                // A fresh key is obtained for the insert, because the first one may already be
                // reused from the pool.
                ManagerCallback newKey = ManagerCallback.obtain(url);
                ((TxTimeoutTask) cache.entries).put(newKey, url);
                model2 = url;
            }
        }
        // options must hold an Integer for timeoutOption, or the cast fails.
        return new LoadData(model2, new HttpUrlFetcher(model2, ((Integer) options.get(timeoutOption)).intValue()));
    }

    @Override
    public final boolean handles(Object model) {
        BleClient model2 = (BleClient) model;
        return true;
    }
}
