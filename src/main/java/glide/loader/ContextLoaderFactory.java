/*
 * Passes the context to its superclass, with InputStream as the data class when model is 1 and
 * ParcelFileDescriptor otherwise.
 */
package glide.loader;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import app.tasks.UriLoaderFactory;

import java.io.InputStream;

public final class ContextLoaderFactory extends UriLoaderFactory {
    public ContextLoaderFactory(Context loadData, int model) {
        super(loadData, model != 1 ? ParcelFileDescriptor.class : InputStream.class);
    }
}
