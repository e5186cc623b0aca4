/*
 * On each media-store change, the service's watched directories are queried for images newer than
 * the date_added watermark kept in the service's prefs. Each image whose path has no match in
 * Photos is inserted. The watermark advances row by row, so a pass stopped midway resumes after
 * the last handled row. If PinVerifier.hasAccess fails or auto-add is off, the watermark jumps to
 * now instead, so images added meanwhile are skipped by later passes. After each folder with new
 * rows, the database is released and MainActivity.ACTION_REFRESH_PHOTOS is broadcast locally.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnolor.common.pin.PinVerifier;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.b.Photo;

// Adds pictures that appeared in the watched folders since the last stored "date_added"
class PictureWatcherObserver extends ContentObserver {
    final PictureWatcherService service;

    PictureWatcherObserver(PictureWatcherService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The older callback forwards a null URI, which the loop below replaces with the external
        // images URI.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (!PinVerifier.hasAccess(this.service.getApplicationContext()) || !AppUtils.isAutoAddEnabled(this.service.getApplicationContext())) {
            // MediaStore's date_added is in seconds
            this.service.prefs.edit().putLong("date_added", System.currentTimeMillis() / 1000).commit();
            return;
        }
        try {
            // Read once, so rows of the second folder older than the first folder's are still new.
            long since = this.service.prefs.getLong("date_added", 0);
            int i = 0;
            while (i < this.service.mediaDirectories.length) {
                String path = this.service.mediaDirectories[i];
                // After the first folder, uri is non-null, so every folder is queried against the
                // same URI: either the one the change reported or the external images table.
                if (uri == null) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // Prefix match: path "/a/b" also matches "/a/bc/x.jpg". Only rows newer than the
                // watermark at the start of this pass are returned, oldest first.
                Cursor cursor = this.service.getContentResolver().query(uri, new String[]{"date_added", "_data", "_id", "description", "bucket_id"}, "date_added > ? AND _data LIKE ?", new String[]{String.valueOf(since), path + "%"}, "date_added");
                if (cursor.getCount() > 0) {
                    // The database is taken only for folders with new rows, and each such folder
                    // then calls setBusy(false) and releaseDatabase once.
                    KidsPictureViewer app = (KidsPictureViewer) this.service.getApplication();
                    SQLiteDatabase db = app.getDatabase();
                    while (cursor.moveToNext()) {
                        // The watermark is committed before the insert. Because rows come oldest
                        // first, within a folder it holds the newest date handled: rows at 100,
                        // 105, 105 leave 105, and the next change asks for date_added > 105.
                        this.service.prefs.edit().putLong("date_added", cursor.getLong(0)).commit();
                        // The file path itself is the LIKE pattern, so an existing Photos row for
                        // that path means the image is not inserted twice.
                        Cursor picsCursor = db.query("Photos", null, "_data LIKE ?", new String[]{cursor.getString(1)}, null, null, null);
                        if (picsCursor.getCount() <= 0) {
                            new Photo(cursor).insert(db);
                        }
                        picsCursor.close();
                    }
                    app.setBusy(false);
                    app.releaseDatabase();
                    // Listeners get one refresh broadcast per folder that had new rows.
                    LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(new Intent(MainActivity.ACTION_REFRESH_PHOTOS));
                }
                cursor.close();
                i++;
            }
        } catch (Exception ex) {
            // Any failure ends the whole pass; rows already handled keep their advanced watermark.
            AppUtils.logException("auto add failed", "PictureWatcherService", ex);
        }
    }
}
