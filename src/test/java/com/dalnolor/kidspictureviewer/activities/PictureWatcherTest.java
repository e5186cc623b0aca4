/*
 * Tests for the background watcher that moves new media-store pictures into the chosen Photos
 * table. put inserts a media-store row dated a given number of seconds after start. add does the
 * same, then runs the main looper so the watcher's change handling completes, and returns the
 * Photos row count from home's database. The first test starts the watcher from the boot broadcast
 * and checks folder filtering, duplicate scans and the auto_add switch. The second test checks
 * that one change notice for the whole table picks up pictures in both watched folders.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.Pictures;
import com.dalnolor.kidspictureviewer.b.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureWatcherTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a freshly set-up app.
     */
    private final KidsPictureViewer app = Pictures.setUp();
    private MainActivity home;
    /**
     * Seconds since the epoch, the unit of date_added; it must be set before put is called.
     */
    private long start;

    /** Adds a picture to the media store, seconds after the watcher started. */
    private void put(File file, int seconds) throws IOException {
        ContentValues values = new ContentValues();
        // With start at 1000, put(file, 5) stores 1005, so the picture counts as added after the
        // watcher began.
        values.put("date_added", start + seconds);
        Pictures.addToMediaStore(app, Pictures.write(file, Color.GREEN), values);
    }

    /** Adds a picture and lets the watcher see it; gives the chosen count. */
    private long add(File file, int seconds) throws IOException {
        put(file, seconds);
        ShadowLooper.idleMainLooper();
        // home.database is only set in the first test, so add works there alone.
        return DatabaseUtils.queryNumEntries(home.database, "Photos");
    }

    @Test
    public void bootStartsWatcherThatAddsNewPicturesOfWatchedFoldersOnce() throws IOException {
        // AsyncTasks run on the calling thread, so their work is done once the looper goes idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_time", false).commit();
        // With first_time false, the activity that launch starts is used to build home, so home's
        // own database receives the additions.
        Intent intent = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // The boot broadcast must have started the watcher service; its intent is captured to run
        // it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PictureWatcherService.class.getName(), service.getComponent().getClassName());
        start = System.currentTimeMillis() / 1000;
        // The service is created and given one start command with flags 0 and start id 1.
        Robolectric.buildService(PictureWatcherService.class, service).create().startCommand(0, 1);

        // The app's private external folder is not watched, so the count stays 0.
        assertEquals(0, add(new File(app.getExternalFilesDir(null), "elsewhere.png"), 5));
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/new.png");
        // A picture under DCIM/Camera is watched and becomes the only chosen picture.
        assertEquals(1, add(picture, 5));
        assertEquals(1, home.photoItems.size());
        assertEquals(picture.getPath(), ((Photo) home.photoItems.get(0)).getFilePath());
        // The scanner indexing the same file again is a second change.
        assertEquals(1, add(picture, 6));

        // With auto_add off, a new picture in the Pictures folder must leave the count at 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_add", false).commit();
        assertEquals(1, add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.png"), 9));
    }

    @Test
    public void oneChangeOfTheWholeTableAddsTheNewPicturesOfBothFolders() throws IOException {
        start = System.currentTimeMillis() / 1000;
        // Both pictures are dated after start but are added before the watcher runs, so only the
        // later notice can make the watcher see them.
        put(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "older.png"), 20);
        put(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "newer.png"), 30);
        Robolectric.buildService(PictureWatcherService.class).create().startCommand(0, 1);
        // A single notice on the whole external images table must make the watcher look at both
        // folders.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        // With no home activity in this test, the app's database is read, and releaseDatabase
        // below is called once the count is read.
        SQLiteDatabase db = app.getDatabase();
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "Photos"));
        app.releaseDatabase();
    }
}
