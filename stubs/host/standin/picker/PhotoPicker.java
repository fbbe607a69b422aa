package standin.picker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands for the system photo picker (MediaStore.ACTION_PICK_IMAGES) and the media provider behind
 * the URIs it hands back (content://media/picker/...): the user's photos are files added here; the
 * provider answers their display name, size and MIME type and opens them for reading; {@link #pick}
 * plays the user choosing photos in the picker the app opened, returning their URIs as the picker's
 * activity result.
 */
public final class PhotoPicker extends ContentProvider {
    public static final String AUTHORITY = "media";
    private static final Map<Uri, File> PHOTOS = new LinkedHashMap<>();

    /** Registers the provider with the host; call once per test (Robolectric's environment is fresh). */
    public static void install() {
        PHOTOS.clear();
        Robolectric.setupContentProvider(PhotoPicker.class, AUTHORITY);
    }

    /** Adds a photo to the user's gallery and returns the URI the picker hands out for it. */
    public static Uri add(String displayName, byte[] content) {
        try {
            File dir = Files.createTempDirectory("photos").toFile();
            dir.deleteOnExit();
            File file = new File(dir, displayName);
            Files.write(file.toPath(), content);
            file.deleteOnExit();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/picker/0/com.android.providers.media.photopicker/media/"
                    + (1000 + PHOTOS.size()));
            PHOTOS.put(uri, file);
            // What openFile gives, as a stream: Robolectric's ParcelFileDescriptor can't be closed
            // on this JDK without opening java.io to it.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStreamSupplier(uri, () -> open(file));
            return uri;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user picks the given photos in the picker the activity opened last: answers that
     * request with RESULT_OK (the URIs as the result's data and clip data, as the picker does).
     * Returns the picker intent the app sent.
     */
    public static Intent pick(Activity activity, Uri... photos) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !MediaStore.ACTION_PICK_IMAGES.equals(request.intent.getAction())) {
            throw new IllegalStateException("the app opened no photo picker: " + (request == null ? null : request.intent));
        }
        int max = request.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 1);
        // The real picker stops the user at the limit in its own screen; this stub throws when
        // asked to pick more photos than the limit.
        if (photos.length > max) {
            throw new IllegalStateException("the picker lets the user pick at most " + max);
        }
        Intent result = new Intent();
        if (photos.length > 0) {
            result.setData(photos[0]);
            ClipData clip = ClipData.newRawUri(null, photos[0]);
            for (int i = 1; i < photos.length; i++) {
                clip.addItem(new ClipData.Item(photos[i]));
            }
            result.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request.intent, photos.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        return request.intent;
    }

    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = PHOTOS.get(uri);
        if (file == null) {
            return null;
        }
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE};
        List<Object> row = new ArrayList<>();
        for (String column : columns) {
            row.add(column.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? file.getName()
                    : column.equals(MediaStore.MediaColumns.SIZE) ? (Object) file.length()
                    : column.equals(MediaStore.MediaColumns.MIME_TYPE) ? getType(uri) : null);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = PHOTOS.get(uri);
        // The type comes only from the file name here: ".png" gives image/png and any other name
        // gives image/jpeg. The real media provider reports the photo's actual type, such as
        // image/gif or image/webp.
        return file == null ? null : file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = PHOTOS.get(uri);
        if (file == null || !mode.equals("r")) {
            throw new FileNotFoundException(uri + " (" + mode + ")");
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
