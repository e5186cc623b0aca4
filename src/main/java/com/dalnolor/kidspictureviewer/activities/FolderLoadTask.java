/*
 * Builds the folder list for FolderChooserActivity in the background. It first counts stored
 * photos per bucket from the app's Photos table, then walks distinct media-store buckets from a
 * given offset. For each bucket it looks up the name, folder path and image count, and publishes
 * the result as a Bucket. On the UI thread each published bucket gets its stored count as
 * position, is appended to the activity's list and is checked if flagged. When the scan ends, the
 * activity's loadTask is cleared.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dalnolor.kidspictureviewer.b.Bucket;

import java.io.File;
import java.util.HashMap;

class FolderLoadTask extends AsyncTask<Integer, Bucket, Void> {
    final FolderChooserActivity activity;
    /**
     * Bucket id to number of rows in Photos. It is filled completely before the first
     * publishProgress, so addFolder only reads a finished map.
     */
    private HashMap bucketCounts;
    /**
     * Number of bucket rows passed so far, starting at the given offset; exposed by getIndex.
     */
    int index;

    public FolderLoadTask(FolderChooserActivity activity) {
        this.bucketCounts = new HashMap();
        this.activity = activity;
    }

    protected Void scanFolders(Integer... offset) {
        Cursor countCursor = this.activity.database.rawQuery("SELECT bucket_id,count(bucket_id) FROM Photos GROUP BY bucket_id", null);
        while (countCursor.moveToNext()) {
            this.bucketCounts.put(countCursor.getLong(0), countCursor.getInt(1));
        }
        countCursor.close();
        Cursor cursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{" DISTINCT (bucket_id)"}, null, null, null);
        // move(offset) from before-first lands on row offset - 1, so the following moveToNext
        // starts at row offset: offset 0 reads from the first bucket, offset 5 skips five. An
        // offset past the end reads nothing.
        this.index = offset[0];
        cursor.move(this.index);
        while (cursor.moveToNext()) {
            Bucket bucket;
            // Counted for every bucket row, including buckets that end up not published.
            this.index++;
            long bucket_id = cursor.getLong(0);
            Cursor photos = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_display_name", "_data"}, "bucket_id=?", new String[]{String.valueOf(bucket_id)}, null);
            if (photos.moveToNext()) {
                String file = photos.getString(1);
                // The folder path is the first image's _data up to its last separator, e.g.
                // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
                bucket = new Bucket(bucket_id, photos.getString(0), file.substring(0, file.lastIndexOf(File.separator)));
                // count is the number of images in that bucket in the media store, not in Photos.
                bucket.count = photos.getCount();
            } else {
                // A bucket whose lookup returns no rows is skipped and not published.
                bucket = null;
            }
            if (bucket != null) {
                publishProgress(bucket);
            }
            photos.close();
        }
        cursor.close();
        return null;
    }

    public int getIndex() {
        return this.index;
    }

    protected void finishScan(Void result) {
        super.onPostExecute(result);
        // A null loadTask on the activity marks the scan as finished.
        this.activity.loadTask = null;
    }

    protected void addFolder(Bucket... folders) {
        super.onProgressUpdate(folders);
        Bucket folder = folders[0];
        if (this.bucketCounts.containsKey(folder.bucketId)) {
            // position takes the bucket's row count from the Photos table; buckets with no stored
            // photos keep their default.
            folder.position = (Integer) this.bucketCounts.get(folder.bucketId);
        }
        this.activity.folders.add(folder);
        this.activity.folderAdapter.notifyDataSetChanged();
        if (folder.checked) {
            // The new folder was just appended, so its list index is size - 1.
            this.activity.folderList.setItemChecked(this.activity.folders.size() - 1, true);
        }
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return scanFolders(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishScan(result);
    }

    @Override
    protected void onProgressUpdate(Bucket... values) {
        addFolder(values);
    }
}
