/*
 * Robolectric tests for the slideshow. Each test chooses generated red pictures described "picture
 * i", lets home load them, and opens the slideshow with the intent from home's slideshow button.
 * The test then answers the speech engine's start-up itself, so descriptions can be read back with
 * spoken(). Every controller built is kept in started and torn down after the test. The tests
 * cover timed paging and wrapping, autoplay off, overlapping slideshows, a description that is not
 * a recording, the locked back key, and the upgrade prompt at the eleventh picture.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.Pictures;
import com.dalnolor.kidspictureviewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalnolor.kidspictureviewer.activities.MainActivityTest.answerPin;
import static com.dalnolor.kidspictureviewer.activities.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideshowActivityTest {
    private KidsPictureViewer app;
    /**
     * Holds home and the slideshows so tearDown can destroy them, which stops their timers and
     * speech between tests.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = Pictures.setUp();
        // Refreshes the app's licence state before each test.
        AppUtils.checkLicense(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Advances the main looper's fake clock by millis and runs everything that falls due;
     * PhotoViewerActivityTest uses it too.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    /** Chooses the pictures, lets home load them and returns the intent its slideshow button sends. */
    private Intent slideshowIntent(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Pictures.choose(app, Pictures.write(new File(app.getFilesDir(), i + ".png"), Color.RED), "picture " + i);
        }
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(home);
        await(() -> home.get().loadTask == null);
        home.get().findViewById(R.id.main_btn_slideshow).performClick();
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** Opens the slideshow; the speech engine, another program, answers at once. */
    private SlideshowActivity open(Intent intent) {
        ActivityController<SlideshowActivity> show = Robolectric.buildActivity(SlideshowActivity.class, intent).setup();
        started.add(show);
        // Reporting success at once lets the slideshow speak straight away; the idle then runs
        // what it queued.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        return show.get();
    }

    /**
     * Texts handed to the most recently created speech engine, in order.
     */
    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void showsAndSpeaksEachPictureAdvancingEverySlideDurationAndWrapping() throws Exception {
        // A 3 s duration means a page change every 3000 ms of looper time.
        prefs().putInt("slideshow_duration", 3).commit();
        SlideshowActivity show = open(slideshowIntent(3));
        assertEquals(0, show.pager.getCurrentItem());
        assertEquals(Arrays.asList("picture 0"), spoken());
        // Waits for the first page to have its bitmap, so the timing below starts from a loaded
        // slide.
        await(() -> show.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page != null
                && ((SlideFragment) page).photo == show.pictures.get(0) && ((SlideFragment) page).bitmap != null));

        // At 2900 ms the first page is still showing, and at 3000 ms it changes to page 1.
        idle(2900);
        assertEquals(0, show.pager.getCurrentItem());
        idle(100);
        assertEquals(1, show.pager.getCurrentItem());
        // Paging itself takes a few ms of the looper's clock, hence the slack.
        idle(3100);
        assertEquals(2, show.pager.getCurrentItem());
        idle(3100);
        // Three pictures wrap: after page 2 comes page 0 again, and each visit speaks its
        // description, so "picture 0" is spoken twice.
        assertEquals(0, show.pager.getCurrentItem());
        assertEquals(Arrays.asList("picture 0", "picture 1", "picture 2", "picture 0"), spoken());
    }

    @Test
    public void autoplayOffStaysOnThePictureAndAnOverlappingNewSlideshowKeepsSpeaking() throws Exception {
        prefs().putInt("slideshow_duration", 1).commit();
        // With autoplay off, 1500 ms is longer than the 1 s duration, yet the first page stays.
        Intent intent = slideshowIntent(3).putExtra("extra_play_slideshow", false);
        SlideshowActivity first = open(intent);
        idle(1500);
        assertEquals(0, first.pager.getCurrentItem());

        // The child reopens the slideshow: the first one is destroyed after the second starts.
        ActivityController<?> firstController = started.remove(1);
        firstController.pause();
        SlideshowActivity second = open(intent);
        // Destroying the first slideshow only after the second has opened must not silence the
        // second's speech engine, which is the one spoken() reads.
        firstController.stop().destroy();
        second.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // The second slideshow spoke its first page on opening and the manually chosen page after
        // it.
        assertEquals(Arrays.asList("picture 0", "picture 1"), spoken());
    }

    @Test
    public void aDescriptionThatIsNoRecordingLeavesNoPlayerToStop() throws Exception {
        PackageManager pm = app.getPackageManager();
        // A microphone and a sound recorder make the slideshow treat descriptions as possible
        // recordings.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), new ResolveInfo());
        // Playing "picture 0" as a data source fails, as a description that is no recording file
        // would.
        ShadowMediaPlayer.addException(DataSource.toDataSource("picture 0"), new IOException("no such file"));
        // Like a device, a player that was never prepared refuses pause and stop.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ActivityController<SlideshowActivity> show = Robolectric.buildActivity(SlideshowActivity.class, slideshowIntent(2)).setup();
        // The test passes only if pausing, stopping and destroying never call pause or stop on the
        // unprepared player, which would trip ASSERT.
        show.pause().stop().destroy();
    }

    /**
     * Sends a full key press, down then up, and runs the looper so any dialog or finish takes
     * effect.
     */
    private static void pressBack(SlideshowActivity show) {
        show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAsksForThePinWhileTheChildLockIsEnforcedAndBackIsLocked() throws Exception {
        // A PIN is set and the lock is on, but back is not locked, so back should close at once
        // without a dialog.
        prefs().putString("child_lock_pin", "1234").putBoolean("childLockEnabled", true)
                .putBoolean("back_button_locked", false).commit();
        Intent intent = slideshowIntent(2);
        SlideshowActivity unlocked = open(intent);
        pressBack(unlocked);
        assertTrue(unlocked.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With back locked, back brings up the PIN dialog: a wrong PIN gives a toast and keeps the
        // slideshow open, and the right PIN closes it.
        prefs().putBoolean("back_button_locked", true).commit();
        SlideshowActivity show = open(intent);
        pressBack(show);
        answerPin("1111");
        assertEquals(app.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(show.isFinishing());
        pressBack(show);
        answerPin("1234");
        assertTrue(show.isFinishing());
    }

    @Test
    public void unlicensedCopyOffersTheUpgradeOnReachingTheEleventhPicture() throws Exception {
        prefs().putInt("slideshow_duration", 1).commit();
        // Eleven pictures give pages 0 to 10, and the duration is 1 s.
        SlideshowActivity show = open(slideshowIntent(11));
        show.pager.setCurrentItem(9); // the child swipes to the 10th picture
        ShadowLooper.idleMainLooper();
        // Reaching the 10th picture by hand shows no upgrade prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // About 1 s later the timer moves on to page 10, the 11th picture, and the upgrade dialog
        // appears.
        idle(1050);
        assertEquals(10, show.pager.getCurrentItem());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.unlock_msg), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.unlock_msg2), ((TextView) shadowOf(dialog).getView()).getText().toString());
        // Only the opening page and the swiped-to page were spoken; the 11th picture's description
        // was not.
        assertEquals(Arrays.asList("picture 0", "picture 9"), spoken());
    }
}
