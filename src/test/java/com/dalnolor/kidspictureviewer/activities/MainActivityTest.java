/*
 * Covers home, MainActivity, with no executor override, so loads are waited for with await. It
 * also holds helpers that the other activity tests call. startHome opens home the way the launcher
 * does, await polls while idling the main looper, paths lists the grid's files, started names the
 * next started activity, and answerPin fills the PIN dialog. Tests check that missing files are
 * dropped, taps open the viewer or slideshow, and a refresh broadcast reloads. They also check the
 * unlock offer at the eleventh picture, and that the PIN guards menu items only while the lock is
 * enforced.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.Pictures;
import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.views.ThumbnailGridAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The field is static so that FolderChooserTest's tearDown can destroy the launch screen
     * startHome built.
     */
    static ActivityController<LaunchActivity> launch;
    private KidsPictureViewer app;

    @Before
    public void setUp() {
        app = Pictures.setUp();
        // Recomputes the cached licence flag. With no licence package installed the copy runs
        // unlicensed, as the unlock test needs.
        AppUtils.checkLicense(app);
    }

    @After
    public void tearDown() {
        launch.destroy();
    }

    static MainActivity startHome(KidsPictureViewer app) throws Exception {
        AppUtils.getInstance().setFirstTime(app, false);
        launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent intent = shadowOf(launch.get()).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Home has loaded once loadTask is back to null.
        await(() -> home.loadTask == null);
        return home;
    }

    static void await(BooleanSupplier done) throws Exception {
        // Polls every 10 ms and fails after 20 seconds. Idling the main looper each round delivers
        // results that background work posts to the main thread.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static String paths(MainActivity home) {
        String paths = "";
        for (int i = 0; i < home.photoAdapter.getCount(); i++) {
            paths += home.photoAdapter.getEntry(i).getFilePath() + " ";
        }
        return paths;
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the short class name, such as .activities.SettingsActivity, or null when nothing
        // was started, so tests can assert that nothing started.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private File picture(String name, int color) throws Exception {
        return Pictures.write(new File(Environment.getExternalStorageDirectory(), "Pictures/" + name), color);
    }

    private static int pixel(GridView grid, int position) {
        ImageView view = (ImageView) grid.getChildAt(position).findViewById(R.id.main_grid_item_img);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reports 0 while a cell still shows the shared placeholder, so waiting for real colours
        // means waiting for the real thumbnails.
        return bitmap == ThumbnailGridAdapter.placeholder ? 0 : bitmap.getPixel(1, 1);
    }

    @Test
    public void homeShowsChosenPicturesOpensThemAndReloads() throws Exception {
        File blue = picture("blue.png", Color.BLUE);
        File red = picture("red.png", Color.RED);
        Pictures.choose(app, blue, "Sky");
        // gone.png is chosen but never written, so three rows go in.
        Pictures.choose(app, new File(blue.getParent(), "gone.png"), null);
        Pictures.choose(app, red, "Apple");
        MainActivity home = startHome(app);
        assertEquals(blue + " " + red + " ", paths(home));
        // Only two rows remain, so loading deleted the row whose file is missing rather than just
        // hiding it.
        assertEquals(2, DatabaseUtils.queryNumEntries(home.database, "Photos"));
        GridView grid = (GridView) home.findViewById(R.id.main_grid);
        await(() -> grid.getChildCount() == 2 && pixel(grid, 0) == Color.BLUE && pixel(grid, 1) == Color.RED);

        // Position 1 is red.png, and the viewer gets its path and description as extras.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(".activities.PhotoViewerActivity", viewer.getComponent().getShortClassName());
        assertEquals(red.getPath(), viewer.getStringExtra("extra_photo_data"));
        assertEquals("Apple", viewer.getStringExtra("extra_photo_desciription"));
        home.findViewById(R.id.main_btn_slideshow).performClick();
        Intent slideshow = shadowOf(home).getNextStartedActivity();
        assertEquals(".activities.SlideshowActivity", slideshow.getComponent().getShortClassName());
        // The slideshow button starts from the first picture, position 0.
        assertEquals(0, slideshow.getIntExtra("extra_start_position", -1));

        File added = picture("green.png", Color.GREEN);
        Pictures.choose(app, added, null);
        // The refresh broadcast makes home reload, and the newly chosen picture is appended last.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainActivity.ACTION_REFRESH_PHOTOS));
        ShadowLooper.idleMainLooper();
        await(() -> home.loadTask == null);
        assertEquals(blue + " " + red + " " + added + " ", paths(home));
    }

    @Test
    public void aCellRecycledFromSelectionModeShowsNoTickAndLeavesTapsToTheGrid() throws Exception {
        Pictures.choose(app, picture("a.png", Color.RED), null);
        MainActivity home = startHome(app);
        GridView grid = (GridView) home.findViewById(R.id.main_grid);
        // Building a cell while selection mode is on gives it a visible tick box, and reusing it
        // with the mode off must clear that state.
        home.photoAdapter.setSelectionMode(true, home.database);
        View cell = home.photoAdapter.getView(0, null, grid);
        home.photoAdapter.setSelectionMode(false, null);
        assertSame(cell, home.photoAdapter.getView(0, cell, grid));
        assertEquals(View.GONE, cell.findViewById(R.id.main_grid_item_cb).getVisibility());
        // performClick returns false when the image has no click listener, which leaves taps to
        // the grid's item click.
        assertFalse(cell.findViewById(R.id.main_grid_item_img).performClick());
    }

    @Test
    public void unlicensedCopyOffersTheUnlockFromTheEleventhPicture() throws Exception {
        for (int i = 0; i < 11; i++) {
            Pictures.choose(app, picture(i + ".png", Color.GREEN), null);
        }
        MainActivity home = startHome(app);
        GridView grid = (GridView) home.findViewById(R.id.main_grid);
        // Position 9, the tenth picture, still opens the viewer. Position 10, the eleventh, starts
        // nothing and shows the unlock dialog instead.
        grid.performItemClick(null, 9, 0);
        assertEquals(".activities.PhotoViewerActivity", started(home));
        grid.performItemClick(null, 10, 0);
        assertNull(started(home));
        assertTrue(home.unlockDialog.isShowing());
        assertEquals(app.getString(R.string.unlock_msg3), shadowOf(home.unlockDialog).getMessage().toString());
    }

    /** Types the PIN into the showing PIN dialog and presses its OK button. */
    static AlertDialog answerPin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Uses the most recent alert dialog, so the PIN dialog must be that one and still showing.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.pin)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static String menuWithPin(MainActivity home, int item, String pin) {
        // Clearing toasts first means the later toast check sees only this attempt.
        ShadowToast.reset();
        shadowOf(home).clickMenuItem(item);
        // The dialog answered must be home's own PIN dialog.
        assertSame(home.pinDialog, answerPin(pin));
        return started(home);
    }

    @Test
    public void menuActionsAskForThePinOnlyWhileTheLockIsEnforced() throws Exception {
        Pictures.choose(app, picture("a.png", Color.RED), null);
        // A PIN is stored but the lock isn't enabled yet, so the first actions run without asking.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("child_lock_pin", "1234").commit();
        MainActivity home = startHome(app);
        ViewAnimator switcher = (ViewAnimator) home.findViewById(R.id.main_switcher);
        shadowOf(home).clickMenuItem(R.id.main_menu_settings);
        assertEquals(".activities.SettingsActivity", started(home));
        // Edit mode is entered without a PIN. The grid tap then opens the editor, switcher child
        // 1, instead of starting the viewer.
        shadowOf(home).clickMenuItem(R.id.main_menu_edit);
        ((GridView) home.findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
        assertNull(started(home));
        assertEquals(1, switcher.getDisplayedChild());

        AppUtils.setChildLockEnabled(app, true);
        int[] items = {R.id.main_menu_settings, R.id.menu_refresh, R.id.main_menu_edit, R.id.main_menu_exit};
        for (int item : items) {
            // A wrong PIN blocks each of the four items: nothing starts, edit mode stays, home
            // keeps running, and the incorrect-PIN toast shows.
            assertNull(menuWithPin(home, item, "4321"));
            assertEquals(app.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, switcher.getDisplayedChild());
        assertFalse(home.isFinishing());
        assertEquals(".activities.SettingsActivity", menuWithPin(home, items[0], "1234"));
        assertEquals(".activities.FolderChooserActivity", menuWithPin(home, items[1], "1234"));
        // With the right PIN, the edit item leaves edit mode and returns the switcher to the grid.
        assertNull(menuWithPin(home, items[2], "1234"));
        assertEquals(0, switcher.getDisplayedChild());
        assertNull(menuWithPin(home, items[3], "1234"));
        assertTrue(home.isFinishing());
        // Exit finishes home with result code 999.
        assertEquals(999, shadowOf(home).getResultCode());
    }
}
