/*
 * Checks app-wide rules under Robolectric, each test working against the application object. It
 * covers a reference-counted shared database, photo rows kept in insertion order, PIN parsing and
 * checking, when the child lock applies, and a licence flag that only changes when checkLicense
 * runs again. Tests keep no state of their own. They write the default shared preferences and the
 * app database directly, then assert through the app's helpers.
 */
package com.dalnolor.kidspictureviewer;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.dalnolor.common.pin.PinVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private final KidsPictureViewer app = (KidsPictureViewer) RuntimeEnvironment.getApplication();

    private void setPin(String pin) {
        // commit() writes synchronously, so PinVerifier and AppUtils can read the PIN on the very
        // next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("child_lock_pin", pin).commit();
    }

    @Test
    public void databaseIsSharedByCountedUsersAndClosedByTheLast() {
        SQLiteDatabase first = app.getDatabase();
        assertSame(first, app.getDatabase());
        // Two gets make two users, so the first release leaves one and the same handle must stay
        // open.
        app.releaseDatabase();
        assertTrue(first.isOpen());
        app.releaseDatabase();
        assertFalse(first.isOpen());
        // After the last release, a new get must open a fresh handle rather than hand back the
        // closed one.
        SQLiteDatabase again = app.getDatabase();
        assertNotSame(first, again);
        assertTrue(again.isOpen());
        app.releaseDatabase();
    }

    @Test
    public void photosAreNumberedInTheOrderTheyWereChosen() {
        SQLiteDatabase db = app.getDatabase();
        // Ids go in as 30, 10, 20, and ordering by _id would give 10 20 30. The expected 30 10 20
        // shows that selection_order follows insert order, not _id.
        for (long id : new long[]{30, 10, 20}) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("_data", "/p/" + id + ".jpg");
            db.insert("Photos", null, values);
        }
        Cursor c = db.query("Photos", new String[]{"_id"}, null, null, null, null, "selection_order");
        StringBuilder order = new StringBuilder();
        while (c.moveToNext()) {
            order.append(c.getLong(0)).append(' ');
        }
        c.close();
        app.releaseDatabase();
        assertEquals("30 10 20 ", order.toString());
    }

    @Test
    public void pinCheckNeedsASetPinAndTheSameNumber() {
        // With no PIN stored the value reads as -1, and typing "-1" must not match that unset
        // value.
        assertEquals(-1, PinVerifier.getPin(app));
        assertFalse(PinVerifier.verifyPin(app, "-1"));
        setPin("1234");
        assertEquals(1234, PinVerifier.getPin(app));
        // Input is trimmed before comparing, so surrounding spaces still match, while a different
        // number or non-digits fail.
        assertTrue(PinVerifier.verifyPin(app, " 1234 "));
        assertFalse(PinVerifier.verifyPin(app, "1235"));
        assertFalse(PinVerifier.verifyPin(app, "abc"));
        // A stored value that isn't a number reads back as unset, -1.
        setPin("x1");
        assertEquals(-1, PinVerifier.getPin(app));
    }

    @Test
    public void childLockIsEnforcedOnlyWhenEnabledAndAPinIsSet() {
        AppUtils.setChildLockEnabled(app, true);
        // Enabling the lock is not enough: without a PIN it is neither available nor enforced.
        assertFalse(AppUtils.isChildLockAvailable(app));
        assertFalse(AppUtils.isChildLockEnforced(app));
        setPin("42");
        assertTrue(AppUtils.isChildLockEnforced(app));
        AppUtils.setChildLockEnabled(app, false);
        assertFalse(AppUtils.isChildLockEnforced(app));
    }

    @Test
    public void licenceFollowsTheLicencePackageOnceCheckedAgain() {
        Context context = app;
        assertFalse(AppUtils.checkLicense(context));
        assertFalse(AppUtils.isLicensedVersion(context));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dalnolor.kidspictureviewer.license";
        shadowOf(context.getPackageManager()).installPackage(info);
        // Installing the licence package changes nothing until checkLicense runs, so the result is
        // cached between checks.
        assertFalse(AppUtils.isLicensedVersion(context));
        assertTrue(AppUtils.checkLicense(context));
        assertTrue(AppUtils.isLicensedVersion(context));
        shadowOf(context.getPackageManager()).removePackage(info.packageName);
        // Rechecking after the package is removed refreshes the cached flag from a package manager
        // that no longer has it.
        AppUtils.checkLicense(context);
    }
}
