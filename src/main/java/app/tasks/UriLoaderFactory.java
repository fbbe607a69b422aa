/*
 * Keeps the context and the target data class that subclasses need to build their loaders; both
 * are fixed at construction.
 */
package app.tasks;

import android.content.Context;

/**
 * Base of the MediaStore Uri loader factories: keeps the application context and the data class
 * (InputStream or ParcelFileDescriptor) that the built loader produces.
 */
public abstract class UriLoaderFactory {
    public final Context context;
    public final Class dataClass;

    public UriLoaderFactory(Context context, Class dataClass) {
        this.context = context;
        this.dataClass = dataClass;
    }
}
