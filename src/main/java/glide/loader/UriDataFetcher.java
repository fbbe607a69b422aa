/*
 * Wraps a second DataFetcher chosen at load time. loadData builds it from one of two ModelLoaders,
 * stores it in delegate and hands the load to it, while cleanup and cancel forward to whatever
 * delegate is set. cancelled and delegate are volatile, so a cancel from another thread is seen by
 * loadData and the reverse. A failure to build reaches the callback instead of being thrown.
 */
package glide.loader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileNotFoundException;

import app.loader.LoadData;
import app.loader.ModelLoader;

/**
 * Loads a MediaStore Uri on API 29+: through its file path while the app keeps legacy external
 * storage, otherwise through the Uri itself (the original, when media location access is granted).
 */
@RequiresApi(29)
public final class UriDataFetcher implements DataFetcher {
    public final Context context;
    public final ModelLoader fileLoader;
    public final ModelLoader uriLoader;
    public final Uri uri;
    public final int width;
    public final int height;
    public final Options options;
    public final Class dataClass;
    public volatile boolean cancelled;
    public volatile DataFetcher delegate;

    public UriDataFetcher(Context context, ModelLoader fileLoader, ModelLoader uriLoader, Uri uri, int width, int height, Options options, Class dataClass) {
        // Keeps the application context, so the fetcher does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.options = options;
        this.dataClass = dataClass;
    }

    @Override
    public void loadData(Priority priority, DataCallback callback) {
        try {
            DataFetcher local = buildDelegateFetcher();
            if (local == null) {
                callback.onLoadFailed(new IllegalArgumentException("Failed to build fetcher for: " + uri));
                return;
            }
            // delegate is published before the cancelled check. A cancel that ran before this line
            // is caught here, and one that runs after it finds delegate and cancels it itself.
            delegate = local;
            if (cancelled) {
                cancel();
            } else {
                local.loadData(priority, callback);
            }
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
        }
    }

    private DataFetcher buildDelegateFetcher() throws FileNotFoundException {
        LoadData result;
        if (Environment.isExternalStorageLegacy()) {
            // With legacy storage, the path from the DATA column is handed to fileLoader as a
            // File.
            result = fileLoader.buildLoadData(queryForFilePath(uri), width, height, options);
        } else {
            // Without ACCESS_MEDIA_LOCATION the plain Uri is used. With it, setRequireOriginal
            // asks MediaStore for the unredacted original.
            boolean mediaLocationGranted = context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED;
            result = uriLoader.buildLoadData(mediaLocationGranted ? MediaStore.setRequireOriginal(uri) : uri, width, height, options);
        }
        // A loader that returns no LoadData yields null, which loadData reports as an
        // IllegalArgumentException.
        return result != null ? result.fetcher : null;
    }

    private File queryForFilePath(Uri uri) throws FileNotFoundException {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            // A null cursor, or one with no rows, means there is no entry for the Uri.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException("Failed to media store entry for: " + uri);
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            if (TextUtils.isEmpty(path)) {
                throw new FileNotFoundException("File path was empty in media store for: " + uri);
            }
            return new File(path);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void cleanup() {
        // Reads the volatile field once, so the null check and the call use the same fetcher.
        DataFetcher local = delegate;
        if (local != null) {
            local.cleanup();
        }
    }

    @Override
    public void cancel() {
        // Set first, so a loadData still building its delegate sees it after publishing.
        cancelled = true;
        DataFetcher local = delegate;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class getDataClass() {
        return dataClass;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
