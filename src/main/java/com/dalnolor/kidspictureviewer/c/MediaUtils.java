/*
 * Static Android media helpers. They check whether sound recording is possible, resolve a content
 * Uri to a file path, request garbage collection, and delete MediaStore audio rows whose data
 * paths match the given files.
 */
package com.dalnolor.kidspictureviewer.c;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

public class MediaUtils {

    /**
     * does the PackageManager report a microphone and an activity that can record sound?
     */
    public static boolean hasMicrophone(Context context) {
        boolean isMicAvailable = false;
        PackageManager pm = context.getPackageManager();
        isMicAvailable = pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        final Intent mAudioIntent = new Intent(
                android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        List<ResolveInfo> avail = pm.queryIntentActivities(mAudioIntent, PackageManager.MATCH_DEFAULT_ONLY);
        
        // Both the microphone feature and at least one activity for RECORD_SOUND_ACTION are
        // required; either one alone gives false.
        return isMicAvailable && avail != null && avail.size() > 0;
    }

    // get file path from content resolver
    public static String getDataPath(Context context, Uri uri) {
        // Only the first row is read; with no rows the result stays the empty string.
        String res = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (cursor.moveToNext()) {
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    public static void collectGarbage() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        Runtime.getRuntime().freeMemory();
    }

    public static void deleteAudioFiles(String[] paths, Context context) {
        String[] columns = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE
        };

        // Null or empty input returns before any query is made.
        if (paths == null || paths.length == 0) {
            return;
        }
        // One "DATA=?" term per path, joined by OR, lets the paths array itself serve as the
        // selection arguments in the same order; two paths give "_data=? OR _data=?".
        String where = "";
        for (String file : paths) {
            if (!where.equals("")) {
                where += " OR ";
            }
            where += MediaStore.Audio.Media.DATA + "=?";
        }
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor c = context.getContentResolver().query(uri, columns, where, paths, null);

        // Each matching row is deleted through its own content Uri, built from that row's id.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            context.getContentResolver().delete(deleteUri, null, null);
            c.moveToNext();
        }
        c.close();
    }
}
