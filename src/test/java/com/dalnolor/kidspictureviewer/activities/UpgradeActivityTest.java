/*
 * Tests for the upgrade screen reached from home. Each test instance builds a fresh app and home
 * activity. openUpgrade asks home for the upgrade page and builds UpgradeActivity from the intent
 * that home started. assertSentToStore checks that a view intent for the licence package's store
 * page was started, that the screen finished, and that the tracker's session is flagged. tearDown
 * removes any installed licence, rechecks the licence and clears the session flag, so no state
 * leaks between tests.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.dalnolor.kidspictureviewer.activities.MainActivityTest.answerPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    /**
     * Package name of the paid licence; it is both the store link's target and the package whose
     * install makes the app licensed.
     */
    private static final String LICENSE = "com.dalnolor.kidspictureviewer.license";

    private final KidsPictureViewer app = Pictures.setUp();
    private final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();

    @After
    public void tearDown() {
        home.destroy();
        shadowOf(app.getPackageManager()).removePackage(LICENSE);
        AppUtils.checkLicense(app);
        AppTracker.setSessionStarted(false);
    }

    private UpgradeActivity openUpgrade() {
        AppUtils.openUpgradePage(home.get());
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return upgrade;
    }

    private static void assertSentToStore(UpgradeActivity upgrade) {
        Intent store = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + LICENSE, store.getDataString());
        assertTrue(upgrade.isFinishing());
        assertTrue(AppTracker.isSessionStarted());
    }

    @Test
    public void withoutPinTheStoreOpensAtOnceAndTheLicenceIsCheckedOnReturn() {
        AppUtils.setChildLockEnabled(app, true);
        // Counts dialogs shown so far, so the test can show that none was added.
        int dialogs = ShadowDialog.getShownDialogs().size();
        UpgradeActivity upgrade = openUpgrade();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The lock is on but no PIN is stored, so the store opens without asking.
        assertSentToStore(upgrade);
        assertFalse(AppUtils.isLicensedVersion(app));

        PackageInfo licence = new PackageInfo();
        licence.packageName = LICENSE;
        shadowOf(app.getPackageManager()).installPackage(licence);
        // Installing the licence alone does not change the answer; the state is only rechecked
        // later.
        assertFalse(AppUtils.isLicensedVersion(app));
        // Returning to home rechecks the licence and clears the session flag, so the copy now
        // counts as licensed.
        home.pause().resume();
        assertFalse(AppTracker.isSessionStarted());
        assertTrue(AppUtils.isLicensedVersion(app));
    }

    @Test
    public void withPinOnlyTheRightPinOpensTheStore() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("child_lock_pin", "1234").commit();
        AppUtils.setChildLockEnabled(app, true);
        UpgradeActivity upgrade = openUpgrade();
        // A wrong PIN gives a toast and a new PIN dialog, and nothing is started, so the screen
        // stays open and no session begins.
        AlertDialog first = answerPin("1111");
        assertEquals(app.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertFalse(upgrade.isFinishing());
        assertFalse(AppTracker.isSessionStarted());

        answerPin("1234");
        assertSentToStore(upgrade);
        // No licence was installed, so returning home leaves the copy unlicensed.
        home.pause().resume();
        assertFalse(AppUtils.isLicensedVersion(app));
    }
}
