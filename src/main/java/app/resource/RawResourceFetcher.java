package app.resource;

import android.content.Context;

import f9.h_2;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public final class RawResourceFetcher extends h_2 {

    public final Context appContext;
    public final int resId;

    public RawResourceFetcher(Context context, int resId) {
        super();
        // Holds the application context rather than the caller's, so the fetcher does not keep an
        // activity alive.
        this.appContext = context.getApplicationContext();
        this.resId = resId;
    }

    @NotNull
    @Override
    public final InputStream L() {
        // Each call opens a new stream, which the caller must close.
        return this.appContext.getResources().openRawResource(this.resId);
    }
}
