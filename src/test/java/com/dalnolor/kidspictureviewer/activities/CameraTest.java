/*
 * Drives the camera flow end to end. Home is opened from LaunchActivity as on a device, and its
 * camera menu item starts CameraActivity for a result. The saved file comes back to home, which
 * reacts once the media store indexes it. Preferences are read whenever the options menu is
 * prepared, so flipping a preference and rebuilding the menu must change what is shown.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.Pictures;
import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.b.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private KidsPictureViewer app;
    private MainActivity home;

    @Before
    public void setUp() {
        app = Pictures.setUp();
        // Runs AsyncTask work on the calling thread, so loads finish before the next line and no
        // polling is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With first_time false, LaunchActivity skips the first-run choice and starts home at
        // once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_time", false).commit();
        // Gives Robolectric's camera service one camera, id 0, for CameraActivity to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent intent = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(Activity activity, int item) {
        // Forces onPrepareOptionsMenu to run again, so visibility reflects the preferences as they
        // are now, not as they were when the menu was first built.
        activity.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getOptionsMenu().findItem(item).isVisible();
    }

    private void setPref(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    /** Takes a picture from home's menu, returns it to home and lets the media store index it. */
    private File takePictureAndIndexIt() {
        shadowOf(home).clickMenuItem(R.id.main_menu_camera);
        Intent sent = shadowOf(home).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, sent).setup().get();
        camera.findViewById(R.id.save).performClick();
        // Save must finish the camera with RESULT_OK and a file inside the public DCIM folder.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        File file = new File(result.getData().getPath());
        assertTrue(file.exists());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), file.getParentFile());
        shadowOf(home).receiveResult(sent, Activity.RESULT_OK, result);
        // An unrelated entry is indexed first, and each insert is idled on its own. Home therefore
        // has to pick out the taken picture by its path rather than react to any new media.
        Pictures.addToMediaStore(app, new File(app.getExternalFilesDir(null), "other.png"), null);
        ShadowLooper.idleMainLooper();
        Pictures.addToMediaStore(app, file, null);
        ShadowLooper.idleMainLooper();
        return file;
    }

    @Test
    public void cameraItemFollowsTheSettingAtHomeAndInTheFolderList() {
        assertTrue(shown(home, R.id.main_menu_camera));
        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        Intent intent = shadowOf(home).getNextStartedActivity();
        FolderChooserActivity chooser = Robolectric.buildActivity(FolderChooserActivity.class, intent).setup().get();
        assertTrue(shown(chooser, R.id.folder_chooser_camera));

        setPref("camera_shown", false);
        // The chooser was built while the item was shown, so hiding it after a rebuild proves the
        // setting is read on each menu preparation.
        assertFalse(shown(home, R.id.main_menu_camera));
        assertFalse(shown(chooser, R.id.folder_chooser_camera));
    }

    @Test
    public void takenPictureIsAddedWithAutoAddElseItsFolderIsNamed() {
        setPref("camera_auto_add", false);
        takePictureAndIndexIt();
        // Without auto-add, home only names the folder the picture landed in, DCIM, and stores no
        // row.
        assertEquals(home.getString(R.string.camera_photo_added, "DCIM"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(home.database, "Photos"));

        setPref("camera_auto_add", true);
        File picture = takePictureAndIndexIt();
        // With auto-add, the taken file becomes the single stored row and the only grid item,
        // matched by its path.
        assertEquals(1, DatabaseUtils.queryNumEntries(home.database, "Photos"));
        assertEquals(1, home.photoItems.size());
        assertEquals(picture.getPath(), ((Photo) home.photoItems.get(0)).getFilePath());
    }
}
