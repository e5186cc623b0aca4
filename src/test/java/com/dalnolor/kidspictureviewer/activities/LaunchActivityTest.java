/*
 * Checks LaunchActivity's three paths. The first run shows the child-lock choice and opens home
 * only after a button stores that choice. Later runs open home straight away, for a result. Exit
 * mode, reached by a fresh start or by a new intent, shows just the exit text and starts nothing.
 * Home's exit result, delivered to a waiting launch screen, must end it.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.Intent;
import android.view.View;

import com.dalnolor.kidspictureviewer.AppTracker;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.Pictures;
import com.dalnolor.kidspictureviewer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final KidsPictureViewer app = Pictures.setUp();
    /**
     * Each controller is kept so that tearDown can destroy every one started in a test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroying resets LaunchActivity's static flags.
        for (ActivityController<?> c : started) {
            c.destroy();
        }
        // Leaves AppTracker enabled for whatever test runs next.
        AppTracker.setEnabled(true);
    }

    private LaunchActivity launch(Intent intent) {
        started.add(Robolectric.buildActivity(LaunchActivity.class, intent).setup());
        // Idling runs the work the launch screen posts, such as starting home.
        ShadowLooper.idleMainLooper();
        return (LaunchActivity) started.get(started.size() - 1).get();
    }

    private static IntentForResult assertOpensHome(LaunchActivity a) {
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // Robolectric records a start-for-result in both queues. Draining the plain queue keeps
        // later null checks from seeing this same start.
        shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.intent.getComponent().getClassName());
        // Home is opened for a result rather than plainly, so its exit result can come back to the
        // launch screen.
        assertEquals(998, next.requestCode);
        return next;
    }

    private static void assertShown(LaunchActivity a, int id, boolean shown) {
        // Hidden layouts are INVISIBLE, not GONE.
        assertEquals(shown ? View.VISIBLE : View.INVISIBLE, a.findViewById(id).getVisibility());
    }

    @Test
    public void firstRunOffersTheChoiceAndEachButtonStoresItAndOpensHome() {
        LaunchActivity first = launch(null);
        assertShown(first, R.id.childLockLayout, true);
        assertShown(first, R.id.loadingLayout, false);
        // Nothing starts until a button is pressed.
        assertNull(shadowOf(first).getNextStartedActivity());
        first.findViewById(R.id.btnStandAlone).performClick();
        assertFalse(AppUtils.getInstance().isFirstTime(app));
        assertFalse(AppUtils.isChildLockEnabled(app));
        assertOpensHome(first);

        // Turning first-time back on lets the second launch offer the choice again.
        AppUtils.getInstance().setFirstTime(app, true);
        LaunchActivity again = launch(null);
        again.findViewById(R.id.btnEnableChildLock).performClick();
        assertFalse(AppUtils.getInstance().isFirstTime(app));
        assertTrue(AppUtils.isChildLockEnabled(app));
        assertOpensHome(again);
    }

    @Test
    public void laterRunGoesStraightHomeAndItsExitEndsTheApp() {
        AppUtils.getInstance().setFirstTime(app, false);
        LaunchActivity launch = launch(null);
        assertShown(launch, R.id.childLockLayout, false);
        IntentForResult next = assertOpensHome(launch);
        // Pausing and stopping matches the launch screen being covered by home.
        started.get(0).pause().stop();

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next.intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(home).clickMenuItem(R.id.main_menu_exit));
        assertTrue(home.isFinishing());

        shadowOf(launch).receiveResult(next.intent, shadowOf(home).getResultCode(), null);
        // Coming back to the front after home's exit result, the launch screen finishes instead of
        // opening home again.
        started.get(0).restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void exitModeShowsOnlyTheExitText() {
        AppUtils.getInstance().setFirstTime(app, false);
        Intent exit = new Intent(app, LaunchActivity.class).putExtra("mode", "EXIT");
        LaunchActivity direct = launch(exit);
        // A running launch screen (singleTop) gets it through onNewIntent.
        LaunchActivity running = launch(null);
        assertOpensHome(running);
        // Pausing before the new intent and resuming after it follows the lifecycle a singleTop
        // activity goes through.
        started.get(1).pause().newIntent(exit).resume();
        ShadowLooper.idleMainLooper();
        for (LaunchActivity a : new LaunchActivity[]{direct, running}) {
            assertShown(a, R.id.textViewExit, true);
            assertShown(a, R.id.childLockLayout, false);
            assertShown(a, R.id.loadingLayout, false);
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
