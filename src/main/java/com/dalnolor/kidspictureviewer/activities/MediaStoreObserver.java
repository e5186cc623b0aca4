/*
 * ContentObserver that runs on each image-store change and looks for an image whose path begins
 * with photoPath. On a match it either adds the photo to the app's database and reloads the list,
 * or shows a toast naming the photo's bucket. After a match it unregisters itself, so it reacts at
 * most once. With no match it stays registered and waits for the next change.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.b.Photo;

/**
 * Watches the image store for the image at photoPath.
 */
class MediaStoreObserver extends ContentObserver {
    final MainActivity activity;
    private final String photoPath;

    MediaStoreObserver(MainActivity activity, Handler handler, String photoPath) {
        super(handler);
        this.activity = activity;
        this.photoPath = photoPath;
    }

    @Override
    public void onChange(boolean selfChange) {
        // This older callback has no URI, so it is forwarded to share one path with the newer
        // callback. The uri is never used below.
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        ContentResolver cr = activity.getContentResolver();
        // Matches any image whose path starts with photoPath; rows come in no set order.
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DESCRIPTION, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                MediaStore.Images.Media.DATA + " LIKE ?", new String[]{photoPath + "%"}, null);
        // Only the first matching row is read, and any further matches are ignored.
        if (c.moveToNext()) {
            if (AppUtils.isCameraAutoAdd(activity)) {
                Photo photo = new Photo(c);
                photo.insert(activity.database);
                c.close();
                activity.loadTask = (PhotoLoadTask2) new PhotoLoadTask2(activity).execute(0);
            } else {
                // The bucket name is read from the cursor before the cursor is closed on the next
                // line.
                Toast.makeText(activity, activity.getString(R.string.camera_photo_added, c.getString(c.getColumnIndex("bucket_display_name"))), Toast.LENGTH_LONG).show();
                c.close();
            }
            cr.unregisterContentObserver(this);
        } else {
            c.close();
        }
    }

}
