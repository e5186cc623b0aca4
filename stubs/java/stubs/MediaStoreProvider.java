/*
 * Stand-in for the Android system media store (authority "media"), used by the start and the
 * tests because Robolectric has none. It is not part of the app.
 *
 * Two tables, images and audio, with the same columns, kept in an in-memory SQLite database that
 * starts empty: every row comes from insert. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] TABLES = {"images", "audio"};
    private static final Uri[] TABLE_URIS = {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes: 0 images, 1 audio; +2 for a row URI (.../<id>).
        MATCHER.addURI("media", "external/images/media", 0);
        MATCHER.addURI("media", "external/audio/media", 1);
        MATCHER.addURI("media", "external/images/media/#", 2);
        MATCHER.addURI("media", "external/audio/media/#", 3);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            // Only these eight columns exist here, so a projection or selection that names another
            // media-store column, such as mime_type, width or size, fails with an SQL error,
            // whereas the system media store has those columns.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _data TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, description TEXT, title TEXT)");
        }
        return true;
    }

    /**
     * Only the external images and audio URIs match here, so INTERNAL_CONTENT_URI and other tables
     * such as video throw IllegalArgumentException, whereas the system media store serves them.
     */
    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /** Adds "_id = <id>" to the selection when the URI names one row. */
    private static String where(Uri uri, int code, String selection) {
        if (code < 2) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = match(uri);
        Cursor c = db.query(TABLES[code % 2], projection, where(uri, code, selection),
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code >= 2) {
            throw new IllegalArgumentException("Insert needs a table URI: " + uri);
        }
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        if (!v.containsKey("date_added")) {
            v.put("date_added", now);
        }
        if (!v.containsKey("date_modified")) {
            v.put("date_modified", now);
        }
        String data = v.getAsString("_data");
        if (data != null) {
            File file = new File(data);
            File parent = file.getParentFile();
            if (code == 0 && parent != null && !v.containsKey("bucket_id")) {
                v.put("bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
            }
            if (code == 0 && parent != null && !v.containsKey("bucket_display_name")) {
                v.put("bucket_display_name", parent.getName());
            }
            if (!v.containsKey("title")) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                v.put("title", dot > 0 ? name.substring(0, dot) : name);
            }
        }
        long id = db.insertOrThrow(TABLES[code], null, v);
        Uri row = ContentUris.withAppendedId(TABLE_URIS[code], id);
        // One notification, on the row URI: it reaches observers of the table URI that watch
        // descendants, as on a device.
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = db.delete(TABLES[code % 2], where(uri, code, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = db.update(TABLES[code % 2], values, where(uri, code, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        String kind = code % 2 == 0 ? "image" : "audio";
        return code < 2 ? "vnd.android.cursor.dir/" + kind : "vnd.android.cursor.item/" + kind;
    }
}
