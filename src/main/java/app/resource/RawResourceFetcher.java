/*
 * Supplies the animation loader with streams read from a raw resource id.
 */
package app.resource;

import android.content.Context;

import com.github.penfeizhou.animation.loader.StreamLoader;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public final class RawResourceFetcher extends StreamLoader {

    public final Context appContext;
    public final int resId;

    public RawResourceFetcher(Context context, int resId) {
        super();
        // The application context is kept so that the fetcher does not hold an Activity alive.
        this.appContext = context.getApplicationContext();
        this.resId = resId;
    }

    @NotNull
    @Override
    public final InputStream getInputStream() {
        // Opens a new stream on each call, and the caller must close it.
        return this.appContext.getResources().openRawResource(this.resId);
    }
}
