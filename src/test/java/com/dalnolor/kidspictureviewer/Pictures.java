package com.dalnolor.kidspictureviewer;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture: picture files, the media store stand-in that holds them, and the chosen pictures.
 */
public final class Pictures {
    private Pictures() {
    }

    /**
     * Registers the media store stand-in and grants the storage permission, as a device would.
     */
    public static KidsPictureViewer setUp() {
        KidsPictureViewer app = (KidsPictureViewer) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return app;
    }

    /**
     * Writes a small PNG picture of one colour.
     */
    public static File write(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Adds a file to the media store stand-in; extra values may be null.
     */
    public static Uri addToMediaStore(Context context, File file, ContentValues extra) {
        ContentValues values = extra == null ? new ContentValues() : new ContentValues(extra);
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Stores a picture as chosen, with a description (or null), as the chooser does.
     */
    public static void choose(KidsPictureViewer app, File file, String description) {
        SQLiteDatabase db = app.getDatabase();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("description", description);
        values.put("bucket_id", file.getParent().toLowerCase().hashCode());
        db.insert("Photos", null, values);
        app.releaseDatabase();
    }
}
