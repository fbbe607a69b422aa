/*
 * Glide model loader that turns a GlideUrl into load data fetched by HttpUrlFetcher. When a
 * ModelCache is given, it first deduplicates the URL through it.
 */
package glide.loader;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;

import app.loader.LoadData;
import app.loader.ModelLoader;

public final class StreamUrlLoader implements ModelLoader {

    /**
     * Timeout in milliseconds handed to HttpUrlFetcher. 2500 applies when the request options do
     * not set it.
     */
    public static final Option<Integer> timeoutOption = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    public final ModelCache cache;

    public StreamUrlLoader(ModelCache cache) {
        this.cache = cache;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        GlideUrl url = (GlideUrl) model;
        ModelCache cache = this.cache;
        GlideUrl model2 = url;
        if (cache != null) {
            // Cached under size 0 x 0, so every request size shares one entry. The first request
            // stores the URL itself, and later equal URLs reuse that instance.
            model2 = (GlideUrl) cache.get(url, 0, 0);
            if (model2 == null) {
                cache.put(url, 0, 0, url);
                model2 = url;
            }
        }
        return new LoadData(model2, new HttpUrlFetcher(model2, ((Integer) options.get(timeoutOption)).intValue()));
    }

    @Override
    public final boolean handles(Object model) {
        GlideUrl model2 = (GlideUrl) model;
        return true;
    }
}
