/*
 * On each media-store change, rows whose _data starts with photoPath are looked up. On the first
 * hit, and only when folder auto-add is enabled, the row becomes a Photo inserted into the
 * activity's database, and the folder list is reloaded. After any hit the observer unregisters
 * itself, so this work happens at most once.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.b.Photo;

/**
 * Watches for the image at photoPath and adds it to the database once it is there.
 */
class FolderPhotoObserver extends ContentObserver {
    final FolderChooserActivity activity;
    private final String photoPath;

    FolderPhotoObserver(FolderChooserActivity activity, Handler handler, String photoPath) {
        super(handler);
        this.activity = activity;
        this.photoPath = photoPath;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The older callback forwards a null URI; the query below does not use the URI anyway.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // This is a prefix LIKE, so longer names starting with the path also match; only the first
        // returned row is used.
        Cursor cursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"date_added", "_data", "_id", "description", "bucket_id", "bucket_display_name"}, "_data LIKE ?", new String[]{this.photoPath + "%"}, null);
        if (cursor.moveToNext()) {
            if (AppUtils.isFolderAutoAddEnabled(this.activity)) {
                Photo pic = new Photo(cursor);
                pic.insert(this.activity.database);
                cursor.close();
                this.activity.reloadFolders();
            } else {
                cursor.close();
            }
            // Unregistering happens whether or not the photo was added, so a disabled auto-add
            // also ends the watch. With no match, the observer stays registered for the next
            // change.
            this.activity.getContentResolver().unregisterContentObserver(this);
            return;
        }
        cursor.close();
    }
}
