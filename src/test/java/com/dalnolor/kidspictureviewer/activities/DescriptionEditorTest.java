/*
 * Exercises home's edit mode for one picture. Edit mode is entered behind the PIN when the lock is
 * on, and tapping a picture opens the editor with its preview and description. Saving stores
 * trimmed text. A recording returned by a recorder app is moved into the app folder and its
 * media-store row is removed. The description then holds the moved file's path, which the play
 * button feeds to a MediaPlayer it starts and stops. Setup chooses a red picture without a
 * description and a blue one described as Dog.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.Pictures;
import com.dalnolor.kidspictureviewer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode decodes real bitmaps, so the preview's pixel colour can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DescriptionEditorTest {
    private KidsPictureViewer app;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        app = Pictures.setUp();
        // AsyncTasks run inline, so thumbnail and preview loads are done by the time the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_time", false).commit();
        Pictures.choose(app, Pictures.write(new File(app.getExternalFilesDir(null), "a.png"), Color.RED), null);
        // Chosen second, b.png sits at grid position 1, the picture every test edits.
        Pictures.choose(app, Pictures.write(new File(app.getExternalFilesDir(null), "b.png"), Color.BLUE), "Dog");
    }

    /** Opens home as the launcher does, asks for edit mode and taps the second picture. */
    private void editSecondPicture(String pin) {
        Intent intent = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(home).clickMenuItem(R.id.main_menu_edit);
        // The PIN dialog only appears while the lock is enforced, so callers pass null when none
        // is set.
        if (pin != null) {
            MainActivityTest.answerPin(pin);
        }
        // Idling settles the dialog before the tap on position 1, and the later idle lets the
        // editor and its preview load.
        ShadowLooper.idleMainLooper();
        ((GridView) home.findViewById(R.id.main_grid)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
    }

    private String storedDescription() {
        // Matching the end of the path finds the b.png row wherever the files folder is, and the
        // query needs that row to exist.
        return DatabaseUtils.stringForQuery(home.database, "SELECT description FROM Photos WHERE _data LIKE '%b.png'", null);
    }

    private Uri record(File file) {
        PackageManager pm = app.getPackageManager();
        // A microphone feature and an activity that resolves RECORD_SOUND_ACTION let the record
        // button launch a recorder.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), new ResolveInfo());
        editSecondPicture(null);
        home.findViewById(R.id.main_btn_record).performClick();
        Intent sent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, sent.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        // The recorder's answer is a media-store audio row whose data column points at the given
        // file.
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(home).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
        return uri;
    }

    @Test
    public void editModeBehindPinShowsPictureAndSavesTrimmedText() {
        // Enabling the lock with a PIN makes entering edit mode ask for 1234.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("childLockEnabled", true)
                .putString("child_lock_pin", "1234").commit();
        editSecondPicture("1234");
        // Child 1 of the switcher is the editor, shown in place of the grid.
        assertEquals(1, ((ViewAnimator) home.findViewById(R.id.main_switcher)).getDisplayedChild());
        EditText description = (EditText) home.findViewById(R.id.main_description);
        assertEquals("Dog", description.getText().toString());
        ImageView preview = (ImageView) home.findViewById(R.id.main_preview_img);
        assertEquals(Color.BLUE, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1));
        // Both buttons stay disabled in this test, which declares no microphone and no recorder
        // app.
        assertFalse(home.findViewById(R.id.main_btn_record).isEnabled());
        assertFalse(home.findViewById(R.id.main_btn_play).isEnabled());

        // The leading spaces and the trailing newline are stripped before the row is written.
        description.setText("  Grandma's dog \n");
        home.findViewById(R.id.main_btn_save).performClick();
        assertEquals("Grandma's dog", storedDescription());
        Intent slideshow = shadowOf(home).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        // Saving opens the slideshow at the edited picture, position 1.
        assertEquals(1, slideshow.getIntExtra("extra_start_position", -1));
    }

    @Test
    public void recordingIsMovedIntoAppFolderAndPlaysUntilStopped() throws Exception {
        File recording = new File(app.getExternalFilesDir(null), "voice.3gp");
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        Uri uri = record(recording);

        File moved = new File(app.getAppFolder(), "voice.3gp");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(moved.toPath()));
        // The move leaves behind neither the original file nor its media-store row.
        assertFalse(recording.exists());
        assertEquals(0, app.getContentResolver().query(uri, null, null, null, null).getCount());
        assertEquals(moved.getPath(), storedDescription());

        // Registering the moved path with a 1000 ms duration and no preparation delay lets
        // MediaPlayer prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(moved.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        home.findViewById(R.id.main_btn_play).performClick();
        assertTrue(home.mediaPlayer.isPlaying());
        // A second tap stops playback and drops the player reference.
        home.findViewById(R.id.main_btn_play).performClick();
        assertNull(home.mediaPlayer);
    }

    @Test
    public void recordingThatCannotBeCopiedLeavesNoDescription() {
        // The file is never written, so moving it fails.
        record(new File(app.getExternalFilesDir(null), "missing.3gp"));
        assertEquals(home.getString(R.string.main_e_prepare_recording_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) home.findViewById(R.id.main_description)).getText().toString());
        assertFalse(home.findViewById(R.id.main_btn_play).isEnabled());
        // The failure must reach the stored picture as well as the screen, so its description
        // stays null.
        assertNull(home.selectedPhoto.getDescription());
    }
}
