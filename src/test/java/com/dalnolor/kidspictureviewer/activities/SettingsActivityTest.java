/*
 * Tests for the settings screen. Field initializers build and set up a fresh SettingsActivity for
 * every test, and tearDown destroys it and turns the tracker back on. The tests check that each
 * expected preference key exists and the duration defaults to 5, that the duration seek bar stores
 * 3 plus its progress and shows that value, and that the child lock checkbox refuses to turn on
 * until a PIN is stored.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnolor.kidspictureviewer.AppTracker;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Reads the same default preferences the screen writes to, so assertions see what the screen
     * stored.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final ActivityController<SettingsActivity> controller =
            Robolectric.buildActivity(SettingsActivity.class).setup();
    private final SettingsActivity settings = controller.get();

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Turns the tracker back on so later tests start with it enabled.
        AppTracker.setEnabled(true);
    }

    @Test
    public void opensWithEveryEntry() {
        for (String key : new String[]{"child_lock_pin", "child_lock_pin_hint", "childLockEnabled",
                "back_button_locked", "auto_add", "folder_auto_add", "camera_auto_add", "camera_shown",
                "slideshow_duration", "photo_select_description"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        // Reading with a default of 0 and getting 5 shows that the screen stored the duration
        // default when it opened.
        assertEquals(5, prefs.getInt("slideshow_duration", 0));
    }

    @Test
    public void slideshowDurationBarStoresThreePlusProgress() {
        // Builds the preference's row view so its seek bar and value label can be driven directly.
        View row = settings.findPreference("slideshow_duration").getView(null, settings.getListView());
        SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
        // Progress is the duration minus 3: the default 5 gives 2, and max 27 gives 30.
        assertEquals(2, bar.getProgress());
        assertEquals(27, bar.getMax());
        bar.setProgress(5);
        // Progress 5 stores 3 + 5 = 8, and the label shows the same number.
        assertEquals(8, prefs.getInt("slideshow_duration", 0));
        assertEquals("8", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());
        bar.setProgress(bar.getMax());
        assertEquals(30, prefs.getInt("slideshow_duration", 0));
    }

    @Test
    public void childLockStaysOffUntilAPinIsSet() {
        PreferenceScreen screen = settings.getPreferenceScreen();
        CheckBoxPreference lock = (CheckBoxPreference) settings.findPreference("childLockEnabled");
        int row = 0;
        // Finds the lock's position in the screen's adapter, so the click below goes through the
        // same path as a tap.
        while (screen.getRootAdapter().getItem(row) != lock) {
            row++;
        }
        screen.onItemClick(settings.getListView(), null, row, row);
        // With no PIN stored, the tap only shows a toast explaining a PIN is needed.
        assertEquals(settings.getString(R.string.child_lock_needs_pin), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming shows that the refused state holds once the screen is shown again.
        controller.pause().resume();
        assertFalse(lock.isChecked());
        assertFalse(AppUtils.isChildLockEnabled(settings));

        // Stores a PIN directly, as the PIN entry would.
        prefs.edit().putString("child_lock_pin", "4321").commit();
        screen.onItemClick(settings.getListView(), null, row, row);
        controller.pause().resume();
        assertTrue(lock.isChecked());
        assertTrue(AppUtils.isChildLockEnforced(settings));
    }
}
