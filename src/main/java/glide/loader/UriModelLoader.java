/*
 * Glide model loader for Uri models that wraps each request in a UriDataFetcher, keyed by the Uri
 * alone. The fetcher gets both delegate loaders, the requested size, the options and the data
 * class.
 */
package glide.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;

import app.key.ObjectKey;

import app.loader.LoadData;
import app.loader.ModelLoader;

public final class UriModelLoader implements ModelLoader {
    public final Context context;

    public final Class dataClass;
    public final ModelLoader primaryLoader;
    public final ModelLoader secondaryLoader;


    public UriModelLoader(Context context, ModelLoader primaryLoader, ModelLoader secondaryLoader, Class dataClass) {
        // Keeps the application context, which lives as long as the process, rather than the
        // context the caller passed.
        this.context = context.getApplicationContext();
        this.primaryLoader = primaryLoader;
        this.secondaryLoader = secondaryLoader;
        this.dataClass = dataClass;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        // The cache key holds only the Uri, so differing width, height or options do not create
        // separate cache entries.
        return new LoadData(new ObjectKey(uri), new UriDataFetcher(this.context, this.primaryLoader, this.secondaryLoader, uri, width, height, options, this.dataClass));
    }

    @Override
    public final boolean handles(Object model) {
        Uri uri = (Uri) model;
        // Handles a Uri only on API level 29 or later, and only a MediaStore Uri.
        return Build.VERSION.SDK_INT >= 29 && MediaStoreUtil.isMediaStoreUri(uri);
    }
}
